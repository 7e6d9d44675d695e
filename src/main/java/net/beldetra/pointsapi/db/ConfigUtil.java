package net.beldetra.pointsapi.db;

import net.beldetra.pointsapi.PointsAPI;

import org.bukkit.ChatColor;

/**
 * Static accessors over the plugin config. Nothing is cached: every call reads the live config, so
 * a config reload takes effect on the next call.
 */
public class ConfigUtil {

	// Returns how much points will be gained/lost on kill or death
	public static int getOnDeath() {
		
		// getInt gives 0 for a missing or non-numeric key, and then kills and deaths move no
		// points.
		return PointsAPI.plugin.getConfig().getInt("points-gained-or-lost-on-kill-or-death");
		
	}
	
	// Returns if MySQL is enabled or not
	public static boolean getMySQLEnabled() {
		
		return PointsAPI.plugin.getConfig().getBoolean("sql.enabled");
		
	}
	
	public static String getMySQLHost() {
		
		return PointsAPI.plugin.getConfig().getString("sql.host");
		
	}
	
	public static String getMySQLUsername() {
		
		return PointsAPI.plugin.getConfig().getString("sql.username");
		
	}
	
	public static String getMySQLPassword() {
		
		return PointsAPI.plugin.getConfig().getString("sql.password");
		
	}
	
	public static String getMySQLPort() {
		
		// The port is kept as a string. SQLUtil.getPort parses it and falls back to 3306.
		return PointsAPI.plugin.getConfig().getString("sql.port");
		
	}
	
	public static String getMySQLTablePrefix() {
		
		return PointsAPI.plugin.getConfig().getString("sql.table-prefix");
		
	}
	
	public static String getMySQLDatabaseName() {
		
		return PointsAPI.plugin.getConfig().getString("sql.db-name");
		
	}
	
	// Returns the plugin's prefix
	public static String getPrefix() {
		
		// '&' codes become section-sign colour codes, so "&a[Points] " turns green. A missing key
		// makes getString return null, and this call then throws.
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.prefix"));
		
	}
	
	// Returns message when positive amount of points given
	public static String getGainedMsg() {
		
		// Fills %cnl% and %cnu% with the currency names. %points% and %bal% are left for callers
		// to replace.
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.gained-credits").replace("%cnl%", getCurrency_Name_LowerCase()).replace("%cnu%", getCurrency_Name_UpperCase()));
		
	}
	
	// Returns message when negative amount of points given
	public static String getLostMsg() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.lost-credits").replace("%cnl%", getCurrency_Name_LowerCase()).replace("%cnu%", getCurrency_Name_UpperCase()));
		
	}
	
	// Get the chat setup
	public static String getChatMsg() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("chat.chat"));
		
	}
	
	// Get if per world chat is enabled
	public static boolean getPWC() {
		
		return PointsAPI.plugin.getConfig().getBoolean("chat.per-world-chat");
		
	}
	
	// Get if chat is enabled
	public static boolean getChatEnabled() {
		
		return PointsAPI.plugin.getConfig().getBoolean("chat.enabled");
		
	}
	
	// Get the response for when you don't have permissions
	public static String getNoPermissionMsg() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.no-permission"));
		
	}
	
	// Get if /bal is enabled
	public static boolean getBalanceCmdEnabled() {
		
		return PointsAPI.plugin.getConfig().getBoolean("balance-command.enabled");
		
	}
	
	// Returns name of currency
	public static String getCurrency_Name_LowerCase() {
		
		// Used inside the gained/lost messages, so changing this key changes those messages too.
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.currency-name-lowercase"));
		
	}
	
	public static String getCurrency_Name_UpperCase() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.currency-name-uppercase"));
		
	}
	
	// Returns shortened name of currency
	public static String getCurrency_Name_LowerCase_Shortened() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.currency-name-lowercase-shortened"));
		
	}
	
	public static String getCurrency_Name_UpperCase_Shortened() {
		
		return ChatColor.translateAlternateColorCodes('&', PointsAPI.plugin.getConfig().getString("messages.currency-name-uppercase-shortened"));
		
	}
	
	// Get if ops are unlimited
	public static boolean getOpsUnlimited() {
		
		return PointsAPI.plugin.getConfig().getBoolean("ops.unlimited");
		
	}
	
	// Get the amount the ops have
	public static int getOpsUnlimitedAmount() {
		
		// Read as an int, so a missing key gives 0.
		return PointsAPI.plugin.getConfig().getInt("ops.amount");
		
	}
	
}

/*
 * Serves as the plugin entry point and a static points store. onEnable sets the shared plugin
 * instance, writes default config keys, registers the listeners and the /points executor, and runs
 * SQL table setup when MySQL is enabled. Every operation except reload comes in String, Player and
 * UUID forms. Reads and writes go to SQLUtil when SQLUtil.isEnabled is true, and otherwise to the
 * config key "points.<id>". Flat-file writes save the config and then call reload. Adding, taking
 * and registering are built on getPoints and setPoints.
 */
package net.beldetra.pointsapi;

import java.io.IOException;
import java.util.UUID;

import net.beldetra.pointsapi.cmd.PointsCommand;
import net.beldetra.pointsapi.db.ConfigUtil;
import net.beldetra.pointsapi.db.mysql.SQLUtil;
import net.beldetra.pointsapi.events.PointsAPIReloadEvent;
import net.beldetra.pointsapi.listeners.PointsListener;
import net.beldetra.pointsapi.listeners.ReloadListener;
import net.beldetra.pointsapi.metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PointsAPI extends JavaPlugin {

	
	/**
	 * Set in onEnable, so it stays null until then; flat-file paths, unsetPoints and reload all
	 * dereference it, so those must not run before the plugin is enabled.
	 */
	public static PointsAPI plugin;
	 
    public void onEnable() {
    	
    	plugin = this;
    	
    	// With copyDefaults on, the saveConfig below writes any default keys missing from the file
    	// to disk and keeps values already there.
    	getConfig().options().copyDefaults(true);
        saveConfig();
      
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.registerEvents(new PointsListener(),  this);
        pm.registerEvents(new ReloadListener(),  this);
        getCommand("points").setExecutor(new PointsCommand());
        
        // Only the SQL strategy needs setup here; flat-file balances live in the plugin config,
        // which is already loaded.
        if (SQLUtil.isEnabled()){
        	System.out.println("[PointsAPI] MySQL is enabled!");
        	System.out.println("[PointsAPI] Using database strategy: Sql");
        	SQLUtil.createDefaultTable();
        	System.out.println("[PointsAPI] Setup complete!");
        } else {
        	System.out.println("[PointsAPI] FlatFile is enabled!");
        	System.out.println("[PointsAPI] Using database strategy: Flatfile");
        	System.out.println("[PointsAPI] Setup complete!");
        }

    	System.out.println("[PointsAPI] Loading Metrics/MCStats...");
	    // An IOException from Metrics is only logged, and enabling continues.
	    try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    	System.out.println("[PointsAPI] Loaded Metrics/MCStats successfully!");
	    } catch (IOException e) {
	    	System.err.println("[PointsAPI] Cannot load Metrics/MCStats: " + e.getMessage());
	    }
        
        System.out.println("[PointsAPI] ######################################");
        System.out.println("[PointsAPI] ##### POINTSAPI HAS BEEN ENABLED #####");
        System.out.println("[PointsAPI] #####        BY PLUGINDEV        #####");
        System.out.println("[PointsAPI] ######################################");
        
    }
    
    public void onDisable() {

        // Writes the in-memory config, including flat-file balances, to disk on shutdown.
        saveConfig();
       
    }
    
    /**
     * In SQL mode the text must be UUID text, because UUID.fromString throws
     * IllegalArgumentException otherwise; in flat-file mode it is used as-is as the key suffix,
     * and getInt gives 0 for a missing key.
     */
    public static int getPoints(String player){
    	
    	if (SQLUtil.isEnabled()){
    		return SQLUtil.getPoints(UUID.fromString(player));
    	}
    	return plugin.getConfig().getInt("points." + player);
    	
    }
    
    /**
     * Only this form applies the ops-unlimited rule: when it is on, an op or a holder of
     * points.unlimited or points.* gets ConfigUtil.getOpsUnlimitedAmount instead of the stored
     * balance, in both storage modes.
     */
    public static int getPoints(Player player){
    	
    	if (SQLUtil.isEnabled()){
    		if (ConfigUtil.getOpsUnlimited()){
    			if (player.isOp() || player.hasPermission("points.unlimited") || player.hasPermission("points.*")){
    				return ConfigUtil.getOpsUnlimitedAmount();
    			} else {
    				return SQLUtil.getPoints(player.getUniqueId());
    			}
    		} else {
    			return SQLUtil.getPoints(player.getUniqueId());
    		}
    	} else {
    		if (ConfigUtil.getOpsUnlimited()){
    			if (player.isOp() || player.hasPermission("points.unlimited") || player.hasPermission("points.*")){
    				return ConfigUtil.getOpsUnlimitedAmount();
    			} else {
    				return plugin.getConfig().getInt("points." + player.getUniqueId().toString());
    			} 
    		} else {
    			return plugin.getConfig().getInt("points." + player.getUniqueId().toString());
    		}
    	}
    	
    }
    
    /**
     * No ops-unlimited check here, so a privileged player's stored value is returned;
     * PointsCommand reads and writes through these UUID forms.
     */
    public static int getPoints(UUID player){
    	if (SQLUtil.isEnabled()){
    		return SQLUtil.getPoints(player);
    	}
    	return plugin.getConfig().getInt("points." + player.toString());
    	
    }
    
    /**
     * With MySQL enabled the table is asked through SQLUtil.isRegistered, and the string must be
     * UUID text. In flat-file mode the config file is checked.
     */
    public static boolean hasPointsSet(String player){
    	
    	if (SQLUtil.isEnabled()){
    		return SQLUtil.isRegistered(UUID.fromString(player));
    	}
    	return plugin.getConfig().contains("points." + player);
    	
    }
    
    public static boolean hasPointsSet(Player player){
    	
    	if (SQLUtil.isEnabled()){
    		return SQLUtil.isRegistered(player.getUniqueId());
    	}
    	// contains is true for a stored 0 as well, so a player given 0 by registerPlayer counts as
    	// set.
    	return plugin.getConfig().contains("points." + player.getUniqueId().toString());
    	
    }
    
    public static boolean hasPointsSet(UUID player){
    	
    	if (SQLUtil.isEnabled()){
    		return SQLUtil.isRegistered(player);
    	}
    	return plugin.getConfig().contains("points." + player.toString());
    	
    }
    
    /**
     * The guard uses hasPointsSet, which asks the table in SQL mode, but the removal itself only
     * touches the config key.
     */
    public static void unsetPoints(String player){
    	
    	if (hasPointsSet(player)){
    		// Setting a config path to null removes the key, so later getInt calls give 0 and
    		// contains gives false.
    		plugin.getConfig().set("points." + player, null);
    		plugin.saveConfig();
    		// Saved before reload because reloadConfig re-reads the file and would drop unsaved
    		// in-memory edits.
    		reload();
    	}
    	
    }
    
    public static void unsetPoints(Player player){
    	
    	if (hasPointsSet(player)){
    		plugin.getConfig().set("points." + player.getUniqueId().toString(), null);
    		plugin.saveConfig();
    		reload();
    	}
    	
    }
    
    public static void unsetPoints(UUID player){
    	
    	if (hasPointsSet(player)){
    		plugin.getConfig().set("points." + player.toString(), null);
    		plugin.saveConfig();
    		reload();
    	}
    	
    }
    
    public static void setPoints(String player, int points){
    	
    	if (SQLUtil.isEnabled()){
    		SQLUtil.setPoints(UUID.fromString(player), points);
    	} else {
    		// Removes any old key first (saving and reloading if it existed), then writes, saves
    		// and reloads again, so one flat-file set can save and reload twice.
    		unsetPoints(player);
        	plugin.getConfig().set("points." + player, points);
        	plugin.saveConfig();
        	reload();
    	}
    	
    }
    
    /**
     * With ops-unlimited on, a privileged player gets the unlimited amount stored instead of
     * points. Because getPoints(Player) also returns that amount, adding or taking leaves their
     * balance unchanged.
     */
    public static void setPoints(Player player, int points){
    	
    	if (SQLUtil.isEnabled()){
    		if (ConfigUtil.getOpsUnlimited()){
    			if (player.isOp() || player.hasPermission("points.unlimited") || player.hasPermission("points.*")){
    				SQLUtil.setPoints(player.getUniqueId(), ConfigUtil.getOpsUnlimitedAmount());
    			} else {
    				SQLUtil.setPoints(player.getUniqueId(), points);
    			}
    		} else {
    			SQLUtil.setPoints(player.getUniqueId(), points);
    		}
    	} else {
    		unsetPoints(player);
    		if (ConfigUtil.getOpsUnlimited()){
    			if (player.isOp() || player.hasPermission("points.unlimited") || player.hasPermission("points.*")){
    				plugin.getConfig().set("points." + player.getUniqueId().toString(), ConfigUtil.getOpsUnlimitedAmount());
    			} else {
    	        	plugin.getConfig().set("points." + player.getUniqueId().toString(), points);
    			} 
    		} else {
	        	plugin.getConfig().set("points." + player.getUniqueId().toString(), points);
    		}
        	plugin.saveConfig();
        	reload();
    	}
    	
    }
    
    public static void setPoints(UUID player, int points){
    	
    	if (SQLUtil.isEnabled()){
    		SQLUtil.setPoints(player, points);
    	} else {
    		unsetPoints(player);
        	plugin.getConfig().set("points." + player.toString(), points);
        	plugin.saveConfig();
        	reload();
    	}
    	
    }
    
    /**
     * Read-modify-write with int arithmetic, so a sum past Integer.MAX_VALUE wraps: MAX_VALUE + 1
     * is stored as Integer.MIN_VALUE.
     */
    public static void addPoints(String player, int points){
    	setPoints(player, getPoints(player) + points);
    }
    
    public static void addPoints(Player player, int points){
    	setPoints(player, getPoints(player) + points);
    }
    
    public static void addPoints(UUID player, int points){
    	setPoints(player, getPoints(player) + points);
    }
    
    /**
     * The difference is not clamped: a balance of 5 minus 8 is stored as -3.
     */
    public static void takePoints(String player, int points){
    	setPoints(player, getPoints(player) - points);
    }
    
    public static void takePoints(Player player, int points){
    	setPoints(player, getPoints(player) - points);
    }
    
    public static void takePoints(UUID player, int points){
    	setPoints(player, getPoints(player) - points);
    }
    
    /**
     * Stores an explicit 0, which makes hasPointsSet true for this player from then on.
     */
    public static void registerPlayer(String player){
    	setPoints(player, 0);
    }
    
    public static void registerPlayer(Player player){
    	setPoints(player, 0);
    }
    
    public static void registerPlayer(UUID player){
    	setPoints(player, 0);
    }

   /**
    * Discards unsaved in-memory config changes, which is why every flat-file writer saves before
    * calling it. It then fires PointsAPIReloadEvent so registered listeners can react.
    */
   public static void reload() {
	   plugin.reloadConfig();
	   Bukkit.getPluginManager().callEvent(new PointsAPIReloadEvent());
   }
 
}

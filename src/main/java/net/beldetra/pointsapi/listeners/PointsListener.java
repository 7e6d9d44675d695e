/*
 * Handles Bukkit events that move and show point balances: a join registers the player in storage,
 * chat is rebuilt with the sender's balance, a player death takes the configured amount and a
 * killer receives it, and typed balance commands get a reply. Join picks SQLUtil or PointsAPI's
 * flatfile store by whether MySQL is enabled, while the other handlers go only through PointsAPI.
 * Before reading a balance, every handler registers a player who has none. Settings are read fresh
 * from ConfigUtil on each event, so config changes apply without re-registering the listener.
 */
package net.beldetra.pointsapi.listeners;

import net.beldetra.pointsapi.PointsAPI;
import net.beldetra.pointsapi.db.ConfigUtil;
import net.beldetra.pointsapi.db.mysql.SQLUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PointsListener implements Listener {
		
	// On player join, it makes sure they are registered on the database or they will not be able to use points
	// If they don't have points set in flatfile, they are also registered
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		
		Player player = event.getPlayer();
		
		if(SQLUtil.isEnabled()) {
		
		// registerPlayer repeats this isRegistered check, so the outer check only saves one call.
		if(!SQLUtil.isRegistered(player.getUniqueId())) {
			
			SQLUtil.registerPlayer(player.getUniqueId());
			
		}
		
		} else {
			
			if(!PointsAPI.hasPointsSet(player)) {
				
				PointsAPI.registerPlayer(player);
				
			}
			
		}
		
	}
	
	// Edits the chat to include points balance
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent event) {
		
		// A line another plugin cancelled (a muted player, say) is left cancelled and not shown.
		if(ConfigUtil.getChatEnabled() && !event.isCancelled()) {
			
			Player player = event.getPlayer();
			
			if(!PointsAPI.hasPointsSet(player)) {
				
				PointsAPI.registerPlayer(player);
				
			}
			
			String name = player.getDisplayName();
			
			String message = event.getMessage();
			
			// The original line is cancelled and resent below as the formatted text, so the
			// default chat format never shows.
			event.setCancelled(true);
			
			// Placeholders are filled in this order, so a player typing "%points%" in their
			// message sees it left as typed, because the message goes in last.
			String chatMessage = ConfigUtil.getChatMsg().replace("%points%", PointsAPI.getPoints(player) + "").replace("%displayname%", name).replace("%message%", message);
			
			if(ConfigUtil.getPWC()) {
				
				for(Player all : Bukkit.getOnlinePlayers()) {
					
					// Worlds are matched by name, and the console still receives each line, so it
					// sees chat from every world.
					if(all.getWorld().getName().equals(player.getWorld().getName())) {
						
						all.sendMessage(chatMessage);
						
					}
					
				}
				
				Bukkit.getConsoleSender().sendMessage(chatMessage);
				
			} else {
				
				if(!ConfigUtil.getPWC()) {
					
					Bukkit.broadcastMessage(chatMessage);
					
				}
				
			}
			
		}
		
	}
	
	// On player death/kill
	@EventHandler
	public void onDeath(EntityDeathEvent event) {
		
		LivingEntity entity = event.getEntity();
		
		if(entity instanceof Player) {
			
			Player player = (Player) entity;
			
			Player killer = player.getKiller();
			
			// getKiller gives null for deaths not caused by a player, and null fails instanceof,
			// so those go to die.
			if(killer instanceof Player) {
				
				dieByPlayer(player, killer);
					
			} else {
				
				die(player);
				
			}
			
		}
		
	}
	
	// On command typed, for /balance and /bal and /money, replies with amount of credits
	@EventHandler
	public void onCommandProcess(PlayerCommandPreprocessEvent event) {
		
		Player player = event.getPlayer();
		
		String msg = event.getMessage().toLowerCase();
		
		// Only the bare command matches, case-insensitively; "/bal Steve" or "/bal " falls through
		// to normal command handling.
		if(msg.equalsIgnoreCase("/balance") || msg.equalsIgnoreCase("/bal") || msg.equalsIgnoreCase("/money")) {
			
			if(!ConfigUtil.getBalanceCmdEnabled()) {
				
				// Returning before setCancelled leaves the command to run normally when the reply
				// is disabled.
				return;
				
			}
			
			event.setCancelled(true);
			
			if(!PointsAPI.hasPointsSet(player)) {
				
				PointsAPI.registerPlayer(player);
				
			}
			
			player.sendMessage(ConfigUtil.getPrefix() + "You have " + PointsAPI.getPoints(player) + " " + ConfigUtil.getCurrency_Name_LowerCase() + ".");
			
		}
		
	}
	
	// This method checks if a player has enough credits on death
	public void die(Player player) {
		
		if(!PointsAPI.hasPointsSet(player)) {
			PointsAPI.registerPlayer(player);
		}
		
		int points = PointsAPI.getPoints(player);
		
		if(points >= ConfigUtil.getOnDeath()) {
			
			PointsAPI.takePoints(player, ConfigUtil.getOnDeath());
			
			player.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getLostMsg().replace("%points%", ConfigUtil.getOnDeath() + "").replace("%bal%", PointsAPI.getPoints(player) + ""));
			
		} else {
			
			// The balance is read for the message before the reset below. With an amount of 10 and
			// a balance of 4, the message reports 4 lost and a balance of 0.
			player.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getLostMsg().replace("%points%", PointsAPI.getPoints(player) + "").replace("%bal%", 0 + ""));
			
			PointsAPI.setPoints(player, 0);
			
		}
		
	}
	
	// This method checks if player has enough credits on kill/death
	public void dieByPlayer(Player died, Player killer) {
		
		if(!PointsAPI.hasPointsSet(died)) {
			PointsAPI.registerPlayer(died);
		}
		
		if(!PointsAPI.hasPointsSet(killer)) {
			PointsAPI.registerPlayer(killer);
		}
		
		int diedPointsBefore = PointsAPI.getPoints(died);
		
		// The killer gains points only when the victim can pay the full amount. With an amount of
		// 10, a victim at 25 drops to 15 and the killer gains 10, while a victim at 6 drops to 0
		// and the killer gains nothing.
		if(diedPointsBefore >= ConfigUtil.getOnDeath()) {
			
			PointsAPI.takePoints(died, ConfigUtil.getOnDeath());
			
			PointsAPI.addPoints(killer, ConfigUtil.getOnDeath());
			
			died.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getLostMsg().replace("%points%", ConfigUtil.getOnDeath() + "").replace("%bal%", PointsAPI.getPoints(died) + ""));

			killer.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getGainedMsg().replace("%points%", ConfigUtil.getOnDeath() + "").replace("%bal%", PointsAPI.getPoints(killer) + ""));
			
		} else {
			
			died.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getLostMsg().replace("%points%", PointsAPI.getPoints(died) + "").replace("%bal%", 0 + ""));
			
			killer.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getGainedMsg().replace("%points%", 0 + "").replace("%bal%", PointsAPI.getPoints(killer) + ""));
			
			PointsAPI.setPoints(died, 0);
			
		}
		
	}
	
}

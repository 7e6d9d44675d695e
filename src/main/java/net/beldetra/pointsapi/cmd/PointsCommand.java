/*
 * Handles /points for non-player senders and for players holding points.* or points.points. With
 * no arguments it prints help. Otherwise it dispatches set, add/give, deduct/take, reset and
 * reload, plus balance for players only. The balance-changing subcommands check the argument
 * count, then pass the target name, a CmdPointType and the amount text to update. update checks
 * the number, resolves the name to a UUID, makes sure a balance is stored, and applies the change
 * through PointsAPI's UUID methods. It then notifies an online target and the sender. onCommand
 * has a single return of true, so Bukkit never prints the usage text.
 */
package net.beldetra.pointsapi.cmd;

import java.util.UUID;

import net.beldetra.pointsapi.MathUtils;
import net.beldetra.pointsapi.PointsAPI;
import net.beldetra.pointsapi.db.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PointsCommand  implements CommandExecutor{

	/**
	 * The non-player branch mirrors the player branch but has no permission check and no balance
	 * subcommand.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
        // Compares the command's name rather than label, so any alias of points reaches the same
        // handling.
        if(cmd.getName().equalsIgnoreCase("points")){
        	if (sender instanceof Player){
        		Player player = (Player) sender;
        		// One permission check covers every subcommand, reload included.
        		if (player.hasPermission("points.*") || player.hasPermission("points.points")){
        			// The /balance help line appears only when ConfigUtil.getBalanceCmdEnabled is
        			// true.
        			if (args.length == 0){
        				sender.sendMessage(ConfigUtil.getPrefix() + "§lPointsAPI §eby plugindev");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points set <username> <amount> - Set points");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points add|give <username> <amount> - Add points");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points deduct|take <username> <amount> - Deduct points");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points reset <username> - Reset points");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points balance - See your points (admin version)");
        				sender.sendMessage(ConfigUtil.getPrefix() + "/points reload - Reload settings and configurations");
        				if (ConfigUtil.getBalanceCmdEnabled()){
        					sender.sendMessage(ConfigUtil.getPrefix() + "/balance|bal|money - User-friendly /balance");
        				}
        			} else {
        				// Any extra argument after balance produces no output. The value shown
        				// comes from the UUID form of getPoints, so ops-unlimited is not applied.
        				if (args[0].equalsIgnoreCase("balance")){
        					if (args.length == 1){
        						sender.sendMessage(ConfigUtil.getPrefix() + "You have " + PointsAPI.getPoints(player.getUniqueId()) + " " + ConfigUtil.getCurrency_Name_LowerCase() + ".");
        					}
        				} else if (args[0].equalsIgnoreCase("set")){
        					// Argument counts above three match none of these branches and send
        					// nothing: "/points set Steve 5 x" is silently ignored.
        					if (args.length == 1){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 2){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 3){
        						update(sender, args[1], CmdPointType.SET, args[2]);
        					}
        				} else if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("give")){
        					if (args.length == 1){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 2){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 3){
        						update(sender, args[1], CmdPointType.ADD, args[2]);
        					}
        				} else if (args[0].equalsIgnoreCase("deduct") || args[0].equalsIgnoreCase("take")){
        					if (args.length == 1){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 2){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
        					} else if (args.length == 3){
        						update(sender, args[1], CmdPointType.DEDUCT, args[2]);
        					}
        				} else if (args[0].equalsIgnoreCase("reset")){
        					if (args.length == 1){
        						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username!");
        					} else if (args.length == 2){
        						// Passes the text "0" so reset clears the number check in update
        						// like the other subcommands.
        						update(sender, args[1], CmdPointType.RESET, "0");
        					}
        				} else if (args[0].equalsIgnoreCase("reload")){
        					// Reload re-reads the config from disk and fires PointsAPIReloadEvent
        					// before the confirmation is sent.
        					PointsAPI.reload();
        					sender.sendMessage(ConfigUtil.getPrefix() + "Reloaded the plugin successfully!");
        				} else {
        					sender.sendMessage(ConfigUtil.getPrefix() + "§cUnknown PointsAPI command. Try /points for help.");
        				}
        			}
        		} else {
        			player.sendMessage(ConfigUtil.getPrefix() + ConfigUtil.getNoPermissionMsg());
        		}
        	} else {
        		//if not player
        		if (args.length == 0){
    				// The console help omits the balance line, since balance is not handled for
    				// non-player senders.
    				sender.sendMessage(ConfigUtil.getPrefix() + "§lPointsAPI §eby plugindev");
    				sender.sendMessage(ConfigUtil.getPrefix() + "/points set <username> <amount> - Set points");
    				sender.sendMessage(ConfigUtil.getPrefix() + "/points add|give <username> <amount> - Add points");
    				sender.sendMessage(ConfigUtil.getPrefix() + "/points deduct|take <username> <amount> - Deduct points");
    				sender.sendMessage(ConfigUtil.getPrefix() + "/points reset <username> - Reset points");
    				sender.sendMessage(ConfigUtil.getPrefix() + "/points reload - Reload settings and configurations");
        		} else {
    				if (args[0].equalsIgnoreCase("set")){
    					if (args.length == 1){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 2){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 3){
    						// Same handling as the player branch, with no permission gate for
    						// non-player senders.
    						update(sender, args[1], CmdPointType.SET, args[2]);
    					}
    				} else if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("give")){
    					if (args.length == 1){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 2){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 3){
    						update(sender, args[1], CmdPointType.ADD, args[2]);
    					}
    				} else if (args[0].equalsIgnoreCase("deduct") || args[0].equalsIgnoreCase("take")){
    					if (args.length == 1){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 2){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username and an amount!");
    					} else if (args.length == 3){
    						update(sender, args[1], CmdPointType.DEDUCT, args[2]);
    					}
    				} else if (args[0].equalsIgnoreCase("reset")){
    					if (args.length == 1){
    						sender.sendMessage(ConfigUtil.getPrefix() + "§cPlease specify a username!");
    					} else if (args.length == 2){
    						update(sender, args[1], CmdPointType.RESET, "0");
    					}
    				} else if (args[0].equalsIgnoreCase("reload")){
    					// Any non-player sender can trigger a reload.
    					PointsAPI.reload();
    					sender.sendMessage(ConfigUtil.getPrefix() + "Reloaded the plugin successfully!");
    				} else {
    					sender.sendMessage(ConfigUtil.getPrefix() + "§cUnknown PointsAPI command. Try /points for help.");
    				}
    			}
        	}
        }
        return true;

	}
	
	/**
	 * Applies one balance change for a player name given as text. Nothing is changed unless amount
	 * passes the number check first.
	 */
	public void update(CommandSender sender, String name, CmdPointType type, String amount){
		// Integer.parseInt runs only after MathUtils.isInteger accepts the text.
		if (MathUtils.isInteger(amount)){
			int points = Integer.parseInt(amount);
			// The lookup is by name, so the target need not be online.
			UUID uuid = Bukkit.getServer().getOfflinePlayer(name).getUniqueId();
			if (uuid != null){
	        	// Writes an explicit 0 for targets with no stored balance, so add and deduct start
	        	// from a stored value.
	        	if (!PointsAPI.hasPointsSet(uuid)){
	        		PointsAPI.registerPlayer(uuid);
	        	}
	        	// ADD and DEDUCT read the stored value and write the result. Since the target was
	        	// registered above, the read starts from a stored number: a new player given "add
	        	// Steve 5" ends at 0 + 5 = 5.
	        	if (type == CmdPointType.ADD){
	        		PointsAPI.addPoints(uuid, points);
	        	} else if (type == CmdPointType.DEDUCT){
	        		PointsAPI.takePoints(uuid, points);
	        	} else if (type == CmdPointType.SET){
	        		PointsAPI.setPoints(uuid, points);
	        	} else if (type == CmdPointType.RESET){
	        		// RESET ignores points and writes 0; its amount text is always "0" anyway.
	        		PointsAPI.setPoints(uuid, 0);
	        	}
	        	// Only a target who is online gets the notice; offline targets receive no message.
	        	for (Player all : Bukkit.getOnlinePlayers()){
	        		if (all.getUniqueId().toString().equalsIgnoreCase(uuid.toString())){
	        			all.sendMessage(ConfigUtil.getPrefix() + "Your " + ConfigUtil.getCurrency_Name_UpperCase() + " have been updated.");
	        		}
	        	}
	        	// The confirmation repeats the name exactly as typed, not a resolved or corrected
	        	// name.
	        	sender.sendMessage(ConfigUtil.getPrefix() + "You have updated " + name + "'s account balance.");
			} else {
				// Reached only when the lookup returns a null UUID.
				sender.sendMessage(ConfigUtil.getPrefix() + "§cThat player name is not a valid Minecraft username!");
			}
		} else {
			sender.sendMessage(ConfigUtil.getPrefix() + "§cThat is not a number!");
		}
	}
	
}

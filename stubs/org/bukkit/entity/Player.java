/*
 * Stand-in for Bukkit's Player (stubs/): a player made by the stand-in server's console. An op has
 * every permission and a non-op none; what the player receives is printed as "[NAME] text".
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements LivingEntity, CommandSender, OfflinePlayer {

	private final String name;
	private final UUID uuid;
	private final World world;
	private final boolean op;
	private Player killer;

	public Player(String name, UUID uuid, World world, boolean op) {
		this.name = name;
		this.uuid = uuid;
		this.world = world;
		this.op = op;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void kickPlayer(String message) {
		System.out.println(name + " was kicked: " + message);
		Bukkit.getServer().quit(this);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}

/*
 * Stand-in for Bukkit's Server (stubs/), and the host around it: no Minecraft, only what the plugin
 * calls. It reads plugin.yml from the classpath, creates the main class with the data folder
 * plugins/<name>, registers its commands and enables it. Then it reads console lines:
 *   join NAME [WORLD] [op]   NAME joins in WORLD (default world); an op has every permission
 *   chat NAME TEXT...        NAME types TEXT, a command when it starts with /
 *   die NAME [KILLER]        NAME dies, killed by the online player KILLER when given
 *   stop                     the plugin is disabled and the server exits
 *   anything else            a console command, such as: points set Steve 10
 * A player's messages are printed as "[NAME] text", the console's as they are.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = System.out::println;
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		boolean running = true;
		while (running) {
			String line = in.readLine();
			try {
				running = server.dispatch(line == null ? "stop" : line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}

	// Loads and enables the plugin, with plugins/ under the given folder
	public Server(File folder) throws ReflectiveOperationException {
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(command.toString(), new PluginCommand(command.toString()));
		}
		String name = description.get("name").toString();
		plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(new PluginDescriptionFile(name, description.get("version").toString()), new File(folder, "plugins" + File.separator + name));
		plugin.onEnable();
	}

	// Runs one console line; false once the server has stopped
	public boolean dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words.length > 1 ? words[1] : "");
		if (words[0].equals("stop")) {
			plugin.onDisable();
			HandlerList.unregisterAll();
			return false;
		} else if (words[0].equals("join") && words.length > 1) {
			boolean op = words.length > 2 && words[words.length - 1].equals("op");
			World world = new World(words.length > (op ? 3 : 2) ? words[2] : "world");
			player = new Player(words[1], getOfflinePlayer(words[1]).getUniqueId(), world, op);
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if ((words[0].equals("chat") || words[0].equals("die")) && player == null) {
			console.sendMessage("No player " + (words.length > 1 ? words[1] : "") + " is online.");
		} else if (words[0].equals("chat") && words.length > 2) {
			chat(player, line.trim().split("\\s+", 3)[2]);
		} else if (words[0].equals("die")) {
			player.setKiller(words.length > 2 ? players.get(words[2]) : null);
			pluginManager.callEvent(new EntityDeathEvent(player));
		} else if (!words[0].isEmpty()) {
			runCommand(console, line.trim());
		}
		return true;
	}

	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				runCommand(player, text.substring(1));
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				broadcastMessage("<" + player.getDisplayName() + "> " + text);
			}
		}
	}

	private void runCommand(CommandSender sender, String text) {
		String[] words = text.split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	// The UUID an offline-mode server gives a name, whether or not the player is online
	public OfflinePlayer getOfflinePlayer(String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		return () -> uuid;
	}

	public String getVersion() {
		return "stand-in server (stubs/)";
	}

	public void quit(Player player) {
		players.remove(player.getDisplayName());
	}
}

package net.beldetra.pointsapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plugin in the stand-in server, in a folder of its own, and captures what each console
 * line prints. Metrics are opted out unless a test writes its own PluginMetrics/config.yml.
 */
public abstract class ServerTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream console = System.out;
	
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	
	private Server server;
	
	@Before
	public void optOutOfMetrics() throws IOException {
		write("PluginMetrics/config.yml", "opt-out: true\n");
	}
	
	// Writes a file under plugins/ before the server starts
	protected void write(String path, String text) throws IOException {
		File file = new File(folder.getRoot(), "plugins/" + path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
	
	protected String read(String path) throws IOException {
		return Files.readString(new File(folder.getRoot(), "plugins/" + path).toPath());
	}
	
	// Starts the server and returns what enabling printed
	protected String start() throws Exception {
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		server = new Server(folder.getRoot());
		return take();
	}
	
	// Runs one console line and returns what it printed
	protected String run(String line) {
		if (!server.dispatch(line)) {
			server = null;
		}
		return take();
	}
	
	private String take() {
		String text = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return text;
	}
	
	protected static UUID uuid(String name) {
		return Bukkit.getServer().getOfflinePlayer(name).getUniqueId();
	}
	
	protected static int points(String name) {
		return PointsAPI.getPoints(uuid(name));
	}
	
	// Changes a setting the way an admin does: in config.yml, then /points reload
	protected String reloadWith(String path, Object value) {
		PointsAPI.plugin.getConfig().set(path, value);
		PointsAPI.plugin.saveConfig();
		return run("points reload");
	}
	
	@After
	public void stop() {
		if (server != null) {
			run("stop");
		}
		System.setOut(console);
	}
	
}

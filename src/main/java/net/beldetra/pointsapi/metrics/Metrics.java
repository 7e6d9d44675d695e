package net.beldetra.pointsapi.metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reports the plugin's use to a statistics service in the background. The settings are kept in
 * plugins/PluginMetrics/config.yml: opt-out, the guid that identifies this server, and the url
 * that reports go to.
 */
public class Metrics {

	// A report is sent every 15 minutes
	private static final long PERIOD = 15 * 60 * 1000;
	
	private final JavaPlugin plugin;
	
	private final YamlConfiguration config;
	
	public Metrics(JavaPlugin plugin) throws IOException {
		
		this.plugin = plugin;
		
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics" + File.separator + "config.yml");
		
		config = YamlConfiguration.loadConfiguration(file);
		
		// Only missing settings are filled in, so the guid stays the same across restarts.
		config.addDefault("opt-out", false);
		config.addDefault("guid", UUID.randomUUID().toString());
		config.addDefault("url", "http://report.mcstats.org/plugin/" + plugin.getDescription().getName());
		config.options().copyDefaults(true);
		config.save(file);
		
	}
	
	// Unless opted out, reports at once and then every period, on a timer thread of its own
	public void start() {
		
		if(config.getBoolean("opt-out")) {
			return;
		}
		
		new Timer("PointsAPI Metrics", true).scheduleAtFixedRate(new TimerTask() {
			
			public void run() {
				
				try {
					post();
				} catch(Exception e) {
					// A failed report is dropped, and the next one is sent when the period is up.
				}
				
			}
			
		}, 0, PERIOD);
		
	}
	
	private void post() throws IOException {
		
		String data = "guid=" + encode(config.getString("guid"))
				+ "&plugin=" + encode(plugin.getDescription().getName())
				+ "&version=" + encode(plugin.getDescription().getVersion())
				+ "&server=" + encode(Bukkit.getVersion())
				+ "&players=" + Bukkit.getOnlinePlayers().size();
		
		HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("url")).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		try(OutputStream out = connection.getOutputStream()) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		}
		
		// Reading the status waits for the service's answer before the connection is dropped.
		connection.getResponseCode();
		connection.disconnect();
		
	}
	
	private static String encode(String text) {
		
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
		
	}
	
}

package net.beldetra.pointsapi.db.mysql;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.PreparedStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.UUID;

import net.beldetra.pointsapi.MathUtils;
import net.beldetra.pointsapi.db.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public class SQLUtil {
	
/**
 * One shared connection. Each operation opens it and closes it again within its own synchronized
 * call.
 */
private static Connection conn;

private static String disabled = "MySQL is disabled!";
	
	// Return the table prefix
	public static String getTablePrefix() {
		
		return ConfigUtil.getMySQLTablePrefix();
		
	}
	
	// Return the username
	public static String getUsername() {
		
		return ConfigUtil.getMySQLUsername();
		
	}
	
	// Returns whether or not MySQL is enabled
	public static boolean isEnabled() {
		
		return ConfigUtil.getMySQLEnabled();
		
	}
	
	// Return the password
	public static String getPassword() {
		
		return ConfigUtil.getMySQLPassword();
		
	}
	
	// Return the port, falling back to 3306 if the configured one is not a number
	public static int getPort() {
		
		// A port of "3307" gives 3307. Anything MathUtils.isInteger rejects gives the MySQL
		// default of 3306.
		if(MathUtils.isInteger(ConfigUtil.getMySQLPort())) {
			
			return Integer.parseInt(ConfigUtil.getMySQLPort());
			
		} else {
			
			return 3306;
			
		}
		
	}
	
	// Return the database
	public static String getDatabase() {
		
		return ConfigUtil.getMySQLDatabaseName();
		
	}
	
	// Returns the host
	public static String getHost() {
		
		return ConfigUtil.getMySQLHost();
		
	}
	
	// Returns the MySQL connection
	public static Connection getConnection() {
		
		return conn;
		
	}
	
	public static synchronized void openConnection() {
		
		if(isEnabled()) {
		
		try {
			conn = (Connection) DriverManager.getConnection("jdbc:mysql://" + getHost() + ":" + getPort() + "/" + getDatabase(), getUsername(), getPassword());
		} catch(Exception e) {
			Bukkit.broadcastMessage("[POINTSAPI] Error --- Could not connect to MySQL database, destroying users...");
			generateException(e);
			// Every online player is kicked, not just the player whose action needed the database.
			for(Player all : Bukkit.getOnlinePlayers()) {
				
				all.kickPlayer("PointsAPI could not connect to the database. In order to prevent glitches, you have been kicked.");
				
			}
		}
		
		} else {
			generateException(disabled);
		}
		
	}
	
	public static synchronized void closeConnection() {
		
		if(isEnabled()) {
		
		try {
			// If conn was never opened, this throws. The catch below then only logs it.
			if(!conn.isClosed()) {
				conn.close();
			}
		} catch(Exception e) {
			generateException(e);
		}
		
		} else {
			generateException(disabled);
		}
		
	}
	
	// Creates the points table if it doesn't exist yet
	public static synchronized void createDefaultTable() {
		
		if(isEnabled()) {
		
		openConnection();
		
		// The table is the prefix plus "points", so prefix "pa_" gives pa_points. uuid has no
		// unique key, so registerPlayer checks isRegistered before inserting.
		String query = "CREATE TABLE IF NOT EXISTS `" + getTablePrefix() + "points` (`id` bigint(11) AUTO_INCREMENT, `uuid` varchar(255) NOT NULL, `balance` int(11), PRIMARY KEY (`id`) );";
		
		try {
			
			PreparedStatement pre = (PreparedStatement) conn.prepareStatement(query);
			
			pre.execute();
			
			pre.close();
			
		} catch(Exception e) {
			generateException(e);
		}
		
		closeConnection();
		
		} else {
			generateException(disabled);
		}
		
	}
	
	// Gets a player's points by their UUID
	public static synchronized int getPoints(UUID uuid) {
		
		if(isEnabled()) {
		
		openConnection();
		
		String query = "SELECT balance FROM " + getTablePrefix() + "points WHERE uuid='" + uuid.toString() + "' LIMIT 1";
		
		try {
			
			PreparedStatement pre = (PreparedStatement) conn.prepareStatement(query);
			
			ResultSet set = pre.executeQuery();
			
			// With no matching row, next() returns false and the player has no balance yet: 0.
			int balance = set.next() ? set.getInt(1) : 0;
			
			// Closed here because the return skips the close further down.
			closeConnection();
			
			return balance;
			
		} catch(Exception e) {
			generateException(e);
		}
		
		closeConnection();
		
		} else {
			generateException(disabled);
		}
		
		// -1 means MySQL is disabled or the lookup failed.
		return -1;
		
	}
	
	// Sets a player's points through their UUID
	public static synchronized void setPoints(UUID uuid, int balance) {
		
		if(isEnabled()) {
		
		// Registering first guarantees the UPDATE below has a row to change.
		if(!isRegistered(uuid)) {
			registerPlayer(uuid);
		}
		
		openConnection();
		
		String query = "UPDATE " + getTablePrefix() + "points SET balance='" + balance + "' WHERE uuid='" + uuid.toString() + "'";
		
		try {
			
			PreparedStatement pre = (PreparedStatement) conn.prepareStatement(query);
			
			pre.execute();
			
			pre.close();
			
		} catch(Exception e) {
			generateException(e);
		}
		
		closeConnection();
		
		} else {
			generateException(disabled);
		}
		
	}
	
	// Gives a player the specified amount of points given by UUID
	public static synchronized void givePoints(UUID uuid, int amount) {
		
		// Balance 10 plus 5 stores 15. The read and the write both happen under the class lock.
		setPoints(uuid, getPoints(uuid) + amount);
		
	}
	
	// Takes a specified amount of points given by UUID
	public static synchronized void deductPoints(UUID uuid, int amount) {
		
		// No floor here: balance 3 minus 5 stores -2.
		setPoints(uuid, getPoints(uuid) - amount);		
		
	}
	
	// Returns whether or not a specified player is registered in the database
	public static synchronized boolean isRegistered(UUID uuid) {
		
		if(isEnabled()) {
		
		openConnection();
		
		// COUNT(*) always returns one row, so next() succeeds.
		String query = "SELECT COUNT(*) FROM " + getTablePrefix() + "points WHERE uuid='" + uuid.toString() + "' LIMIT 1";
		
		try {
			
			PreparedStatement pre = (PreparedStatement) conn.prepareStatement(query);
			
			ResultSet set = pre.executeQuery();
			
			set.next();
			
			int count = set.getInt(1);
			
			closeConnection();
			
			// Any row counts as registered, duplicate rows too.
			if(count < 1) {
				return false;
			} else {
				return true;
			}
			
		} catch(Exception e) {
			generateException(e);
		}
		
		closeConnection();
		
		} else {
			generateException(disabled);
		}
		
		return false;
		
	}
	
	// Registers player in database
	public static synchronized void registerPlayer(UUID uuid) {
		
		if(isEnabled()) {
		
		// isRegistered opens and closes its own connection before the insert opens one again.
		if(isRegistered(uuid)) {
			
			return;
			
		}
		
		openConnection();
		
		// New rows start with a balance of 0.
		String query = "INSERT INTO " + getTablePrefix() + "points (uuid, balance) VALUES ('" + uuid.toString() + "', '0')";
		
		try {
			
			PreparedStatement pre = (PreparedStatement) conn.prepareStatement(query);
			
			pre.execute();
			
			pre.close();
			
		} catch(Exception e) {
			generateException(e);
		}
		
		closeConnection();
		
		} else {
			generateException(disabled);
		}
		
	}
	
	// Generates exception if an exception occurs
	public static void generateException(Exception e) {
		
		// Only the message is printed, with no stack trace. getMessage may be null.
		System.out.println("[PointsAPI] There was an error in MySQL. Here is the Java error: " + e.getMessage());
		
	}
	
	// Generates exception if an exception occurs from PointsAPI
	public static void generateException(String message) {
		
		System.out.println("[PointsAPI] There was an error in MySQL. Here is the error: " + message);
		
	}
	
}

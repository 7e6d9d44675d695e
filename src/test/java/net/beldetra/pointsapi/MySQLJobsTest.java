package net.beldetra.pointsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.beldetra.pointsapi.db.mysql.SQLUtil;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs that store points, with sql.* pointed at MariaDB on this machine and an empty table.
 */
public class MySQLJobsTest extends ServerTestBase {

	/**
	 * table-prefix pointsapi_test_ followed by points; enableCreatesTheTable asserts that the
	 * enabled plugin made a table with this name.
	 */
	private static final String TABLE = "pointsapi_test_points";
	
	private String enabled;
	
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
	}
	
	@Before
	public void enableWithMySQL() throws Exception {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			// The database outlives each temporary folder, so the drop is what gives every test an
			// empty table.
			statement.execute("DROP TABLE IF EXISTS " + TABLE);
		}
		write("PointsAPI/config.yml", "sql:\n  enabled: true\n  host: 127.0.0.1\n  port: 3306\n  username: root\n  password: ''\n  db-name: test\n  table-prefix: pointsapi_test_\n");
		enabled = start();
	}
	
	@Test
	public void enableCreatesTheTable() throws SQLException {
		assertTrue(enabled.contains("[PointsAPI] Using database strategy: Sql"));
		try (Connection connection = connect()) {
			assertTrue(connection.getMetaData().getTables(null, null, TABLE, null).next());
		}
	}
	
	@Test
	public void joinAddsARowWithZero() {
		run("join Steve");
		assertTrue(SQLUtil.isRegistered(uuid("Steve")));
		assertEquals(0, SQLUtil.getPoints(uuid("Steve")));
	}
	
	@Test
	public void commandsKeepTheRunningBalanceInTheTable() throws IOException {
		run("points set Steve 20");
		run("points add Steve 5");
		run("points give Steve 5");
		assertEquals(30, SQLUtil.getPoints(uuid("Steve")));
		run("points deduct Steve 40");
		// 20 + 5 + 5 = 30, then deducting 40 gives -10: the table keeps negative balances.
		assertEquals(-10, SQLUtil.getPoints(uuid("Steve")));
		run("points reset Steve");
		assertEquals(0, SQLUtil.getPoints(uuid("Steve")));
		// Steve's UUID never appears in config.yml, so in this mode balances go to the table only.
		assertFalse(read("PointsAPI/config.yml").contains(uuid("Steve").toString()));
	}
	
	@Test
	public void balanceAndChatReadWithoutResetting() {
		run("join Steve");
		run("points set Steve 12");
		assertEquals("[Steve] §a[Points] You have 12 points.\n", run("chat Steve /bal"));
		assertTrue(run("chat Steve hi").contains("[Steve] §7[12] §fSteve: hi\n"));
		// Showing the balance and prefixing a chat line leave the stored 12 unchanged.
		assertEquals(12, SQLUtil.getPoints(uuid("Steve")));
	}
	
	@Test
	public void deathAndKillMovePoints() {
		run("join Steve");
		run("join Alex");
		run("points set Steve 25");
		run("die Steve");
		run("die Steve Alex");
		assertEquals(5, SQLUtil.getPoints(uuid("Steve")));
		// Steve dies once (25 to 15), then is killed by Alex (15 to 5, Alex 0 to 10).
		assertEquals(10, SQLUtil.getPoints(uuid("Alex")));
	}
	
	@Test
	public void apiTakesUuidTextAndGivingToANewPlayerStartsAtZero() {
		String steve = uuid("Steve").toString();
		assertFalse(PointsAPI.hasPointsSet(steve));
		PointsAPI.setPoints(steve, 4);
		PointsAPI.addPoints(steve, 3);
		SQLUtil.deductPoints(uuid("Steve"), 1);
		assertTrue(PointsAPI.hasPointsSet(steve));
		assertEquals(6, PointsAPI.getPoints(steve));
		SQLUtil.givePoints(uuid("Alex"), 5);
		// Alex has no row, yet giving 5 leaves him at 5, as if starting from 0.
		assertEquals(5, SQLUtil.getPoints(uuid("Alex")));
	}
	
	@Test
	public void changesAndLookupsFromTwoThreadsLoseNothing() throws InterruptedException {
		UUID steve = uuid("Steve");
		SQLUtil.registerPlayer(steve);
		AtomicBoolean alwaysRegistered = new AtomicBoolean(true);
		Runnable giveAndLookUp = () -> {
			for (int i = 0; i < 20; i++) {
				SQLUtil.givePoints(steve, 1);
				// compareAndSet only moves true to false, so one false lookup on either thread is
				// kept for the assert.
				alwaysRegistered.compareAndSet(true, PointsAPI.hasPointsSet(steve));
			}
		};
		Thread other = new Thread(giveAndLookUp);
		other.start();
		giveAndLookUp.run();
		other.join();
		// Two threads each give 1 twenty times, so 40 means no increment was lost.
		assertEquals(40, SQLUtil.getPoints(steve));
		assertTrue(alwaysRegistered.get());
	}
	
	@Test
	public void unreachableDatabaseIsLoggedAndKicksPlayers() {
		run("join Steve");
		// Nothing is expected on port 1, so the reload cannot connect; Steve must see the error
		// and be kicked.
		String out = reloadWith("sql.port", 1);
		assertTrue(out.contains("[Steve] [POINTSAPI] Error --- Could not connect to MySQL database, destroying users..."));
		assertTrue(out.contains("Steve was kicked: PointsAPI could not connect to the database."));
		assertTrue(Bukkit.getOnlinePlayers().isEmpty());
	}
	
}

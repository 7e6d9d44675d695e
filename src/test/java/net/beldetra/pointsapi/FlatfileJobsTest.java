/*
 * PointsAPI is driven in flatfile storage through console lines on the server that ServerTestBase
 * starts, and each test checks what a line prints or the balances stored afterwards. enable() runs
 * after the base class's setup, so the plugin starts in a fresh temporary folder with metrics
 * opted out. Players are online only after a "join" line, and points() reads a balance by the
 * name's offline-mode UUID. reloadWith edits config.yml and runs /points reload, so only later
 * lines see a changed setting.
 */
package net.beldetra.pointsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import net.beldetra.pointsapi.db.mysql.SQLUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the plugin in flatfile mode, the default, from the stand-in server's console.
 */
public class FlatfileJobsTest extends ServerTestBase {

	private String enabled;
	
	// Another plugin's listener that cancels a muted line before PointsAPI formats it
	public static class Mute implements Listener {
		@EventHandler
		public void onChat(AsyncPlayerChatEvent event) {
			// Only the exact text muted is cancelled; any other line passes through unchanged.
			event.setCancelled(event.getMessage().equals("muted"));
		}
	}
	
	@Before
	public void enable() throws Exception {
		enabled = start();
	}
	
	@Test
	public void enableWritesEveryDefaultAndStopSaves() throws IOException {
		assertTrue(enabled.contains("[PointsAPI] Using database strategy: Flatfile"));
		assertTrue(enabled.contains("[PointsAPI] Loaded Metrics/MCStats successfully!"));
		assertTrue(enabled.contains("POINTSAPI HAS BEEN ENABLED"));
		String config = read("PointsAPI/config.yml");
		for (String key : new String[] {"points-gained-or-lost-on-kill-or-death: 10", "table-prefix:", "no-permission:", "currency-name-uppercase-shortened:", "per-world-chat: false", "balance-command:", "amount:"}) {
			assertTrue(key, config.contains(key));
		}
		// Deleting the file first means whatever is read after stop was written by the plugin
		// while disabling, which shows that stop saves the config.
		new File(folder.getRoot(), "plugins/PointsAPI/config.yml").delete();
		run("stop");
		assertTrue(read("PointsAPI/config.yml").contains("chat: '&7[%points%] &f%displayname%: %message%'"));
	}
	
	@Test
	public void helpForConsoleAndOpsAndNoneForOthers() {
		String console = run("points");
		assertTrue(console.contains("§a[Points] /points set <username> <amount> - Set points"));
		assertFalse(console.contains("/points balance"));
		run("join Steve world op");
		String op = run("chat Steve /points");
		assertTrue(op.contains("[Steve] §a[Points] /points balance - See your points (admin version)"));
		assertTrue(op.contains("[Steve] §a[Points] /balance|bal|money - User-friendly /balance"));
		run("join Alex");
		// Alex is not op, so the command is refused with one line and his balance stays at 0.
		assertEquals("[Alex] §a[Points] §cYou do not have permission to do that!\n", run("chat Alex /points set Alex 5"));
		assertEquals(0, points("Alex"));
	}
	
	@Test
	public void ownBalance() {
		run("join Steve world op");
		run("points set Steve 7");
		assertEquals("[Steve] §a[Points] You have 7 points.\n", run("chat Steve /points balance"));
	}
	
	@Test
	public void setTellsTargetAndSenderAndStoresInConfig() throws IOException {
		run("join Steve");
		String out = run("points set Steve 25");
		// The target's line carries the [Steve] prefix of a player message; the sender's line
		// comes from the console without one.
		assertTrue(out.contains("[Steve] §a[Points] Your Points have been updated.\n"));
		assertTrue(out.contains("\n§a[Points] You have updated Steve's account balance.\n"));
		assertFalse(out.contains("There was an error in MySQL"));
		assertEquals(25, points("Steve"));
		// Flatfile balances are kept in config.yml keyed by the player's UUID, here as the line
		// UUID: 25.
		assertTrue(read("PointsAPI/config.yml").contains(uuid("Steve") + ": 25"));
	}
	
	@Test
	public void addAndGive() {
		run("points add Alex 5");
		run("points give Alex 4");
		// add and give both add: 0 + 5 + 4 = 9.
		assertEquals(9, points("Alex"));
	}
	
	@Test
	public void deductAndTakeMayGoBelowZero() {
		run("points set Alex 5");
		run("points deduct Alex 4");
		run("points take Alex 3");
		// deduct and take both subtract with no floor: 5 - 4 - 3 = -2.
		assertEquals(-2, points("Alex"));
	}
	
	@Test
	public void reset() {
		run("points set Alex 5");
		run("points reset Alex");
		assertEquals(0, points("Alex"));
	}
	
	@Test
	public void reloadRereadsConfigAndFiresTheEvent() throws IOException {
		// The file is changed on disk before the reload, so "0 coins" below shows up only if
		// reload rereads config.yml.
		write("PointsAPI/config.yml", read("PointsAPI/config.yml").replace("currency-name-lowercase: points", "currency-name-lowercase: coins"));
		String out = run("points reload");
		assertTrue(out.contains("[PointsAPI] Using database strategy: Flatfile"));
		assertTrue(out.endsWith("§a[Points] Reloaded the plugin successfully!\n"));
		run("join Steve");
		assertEquals("[Steve] §a[Points] You have 0 coins.\n", run("chat Steve /bal"));
	}
	
	@Test
	public void commandErrorsChangeNothing() {
		run("points set Steve 3");
		assertEquals("§a[Points] §cPlease specify a username and an amount!\n", run("points set Steve"));
		assertEquals("§a[Points] §cPlease specify a username and an amount!\n", run("points give"));
		assertEquals("§a[Points] §cPlease specify a username!\n", run("points reset"));
		assertEquals("§a[Points] §cThat is not a number!\n", run("points deduct Steve x"));
		assertEquals("§a[Points] §cUnknown PointsAPI command. Try /points for help.\n", run("points steal Steve 3"));
		run("join Steve world op");
		// A decimal such as 2.5 is refused like any other text that is not a whole number.
		assertEquals("[Steve] §a[Points] §cThat is not a number!\n", run("chat Steve /points add Steve 2.5"));
		assertEquals("[Steve] §a[Points] §cUnknown PointsAPI command. Try /points for help.\n", run("chat Steve /points steal"));
		assertEquals(3, points("Steve"));
	}
	
	@Test
	public void joinRegistersZeroAndKeepsABalanceSetBefore() throws IOException {
		run("points set Alex 8");
		run("join Alex");
		run("join Bob");
		assertTrue(read("PointsAPI/config.yml").contains(uuid("Bob") + ": 0"));
		// Joining does not overwrite the 8 set while Alex was offline, while Bob, who had no
		// entry, gets 0 written.
		assertEquals(8, points("Alex"));
	}
	
	@Test
	public void chatShowsPointsToAllOrToTheWorldAndConsole() {
		run("join Steve");
		run("join Alex world_nether");
		run("points set Steve 4");
		// The format &7[%points%] &f%displayname%: %message% gives §7[4] §fSteve: hello; it goes
		// to Steve, to Alex although he is in world_nether, then to the console.
		assertEquals("[Steve] §7[4] §fSteve: hello\n[Alex] §7[4] §fSteve: hello\n§7[4] §fSteve: hello\n", run("chat Steve hello"));
		Bukkit.getPluginManager().registerEvents(new Mute(), PointsAPI.plugin);
		assertEquals("", run("chat Steve muted"));
		reloadWith("chat.per-world-chat", true);
		// With per-world chat on, Alex in the other world no longer gets the line but the console
		// still does.
		assertEquals("[Steve] §7[4] §fSteve: hi\n§7[4] §fSteve: hi\n", run("chat Steve hi"));
		reloadWith("chat.enabled", false);
		assertTrue(run("chat Steve hey").contains("[Alex] <Steve> hey"));
	}
	
	@Test
	public void balanceCommandsAnswerUnlessDisabled() {
		run("join Alex world op");
		run("points set Alex 6");
		for (String command : new String[] {"/balance", "/bal", "/money"}) {
			assertEquals("[Alex] §a[Points] You have 6 points.\n", run("chat Alex " + command));
		}
		reloadWith("balance-command.enabled", false);
		assertEquals("[Alex] Unknown command. Type \"/help\" for help.\n", run("chat Alex /bal"));
		assertFalse(run("chat Alex /points").contains("/balance|bal|money"));
	}
	
	@Test
	public void deathLosesAndKillMovesTheAmount() {
		run("join Steve");
		run("join Alex");
		run("points set Steve 25");
		assertTrue(run("die Steve").contains("[Steve] §a[Points] §cYou lost 10 points! You now have 15 points.\n"));
		// Killed by Alex, Steve loses another 10 (15 to 5) and Alex gains 10 (0 to 10).
		assertTrue(run("die Steve Alex").contains("[Alex] §a[Points] §aYou gained 10 points! You now have 10 points.\n"));
		assertEquals(5, points("Steve"));
		assertEquals(10, points("Alex"));
	}
	
	@Test
	public void deathOrKillWithFewerPointsThanTheLoss() {
		run("join Steve");
		run("join Alex");
		run("points set Steve 7");
		run("points set Alex 3");
		// The loss stops at the balance: Steve has 7 and the setting is 10, so he loses 7 and ends
		// at 0.
		assertTrue(run("die Steve").contains("[Steve] §a[Points] §cYou lost 7 points! You now have 0 points.\n"));
		// Alex, with 3, is killed by Steve; the asserts below require Alex to end at 0 and Steve
		// to stay at 0.
		run("die Alex Steve");
		assertEquals(0, points("Alex"));
		assertEquals(0, points("Steve"));
	}
	
	@Test
	public void unlimitedOpsReadAsTheAmount() {
		run("join Steve world op");
		run("join Alex");
		reloadWith("ops.unlimited", true);
		// With ops.unlimited on, an op's balance reads as 1000000 though none was set, while the
		// non-op Alex still reads 0.
		assertEquals("[Steve] §a[Points] You have 1000000 points.\n", run("chat Steve /bal"));
		assertEquals("[Alex] §a[Points] You have 0 points.\n", run("chat Alex /bal"));
	}
	
	@Test
	public void apiReadsAndWritesTheConfig() {
		run("join Steve");
		Player steve = Bukkit.getOnlinePlayers().iterator().next();
		PointsAPI.setPoints(steve, 5);
		PointsAPI.addPoints(uuid("Steve"), 3);
		PointsAPI.takePoints(uuid("Steve").toString(), 1);
		// Player, UUID and UUID-text calls all reach one balance: 5 + 3 - 1 = 7.
		assertEquals(7, PointsAPI.getPoints(steve));
		PointsAPI.registerPlayer("Alex");
		assertTrue(PointsAPI.hasPointsSet("Alex"));
		PointsAPI.unsetPoints("Alex");
		assertFalse(PointsAPI.hasPointsSet("Alex"));
		// In flatfile mode SQLUtil.getPoints gives -1 for Steve even though his config balance is
		// 7.
		assertEquals(-1, SQLUtil.getPoints(uuid("Steve")));
	}
	
}

package net.beldetra.pointsapi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Metrics report to a receiver on this machine, never elsewhere.
 */
public class MetricsTest extends ServerTestBase {

	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	
	private HttpServer receiver;
	
	@Before
	public void startReceiver() throws IOException {
		// Port 0 lets the system pick a free port, which useReceiver reads back.
		receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// -1 sends the status with no body; Metrics reads that status before disconnecting.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		receiver.start();
	}
	
	private void useReceiver(boolean optOut) throws IOException {
		// No guid is written, so Metrics adds and saves one, which the last assert checks.
		write("PluginMetrics/config.yml", "opt-out: " + optOut + "\nurl: http://127.0.0.1:" + receiver.getAddress().getPort() + "/\n");
	}
	
	@Test
	public void enableReportsNameAndVersion() throws Exception {
		useReceiver(false);
		start();
		String report = reports.poll(10, TimeUnit.SECONDS);
		assertNotNull(report);
		assertTrue(report, report.contains("&plugin=PointsAPI&version=1.0&"));
		assertTrue(read("PluginMetrics/config.yml").contains("guid: "));
	}
	
	@Test
	public void optOutSendsNothing() throws Exception {
		useReceiver(true);
		start();
		assertNull(reports.poll(2, TimeUnit.SECONDS));
	}
	
	@After
	public void stopReceiver() {
		receiver.stop(0);
	}
	
}

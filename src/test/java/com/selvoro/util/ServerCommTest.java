/*
 * Checks that ServerComm.connect sends its parameters as an HTTP form POST to the set URL. A local
 * server records each request's method, content type and body, then answers with 500 and no body.
 * The test passes even though the server answers with an error status.
 */
package com.selvoro.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServerCommTest {

	@Test
	public void connectPostsFormParametersWithoutWaiting() throws Exception {
		// Capacity one, since a single request is expected.
		final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port, which is then read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			ServerComm serverComm = new ServerComm(null);
			serverComm.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
			serverComm.connect("package=a.b&y=1990");
			// The timed poll allows for the request arriving after connect has returned, and
			// yields null if nothing arrives within five seconds.
			assertEquals("POST application/x-www-form-urlencoded package=a.b&y=1990", requests.poll(5, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}
}

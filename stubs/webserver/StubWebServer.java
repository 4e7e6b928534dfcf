// Stand-in for the outside web hosts vendor.example and games.example, which
// can't be had here. It serves the files under stubs/webserver/www/<host>/<path>
// on a free loopback port and points the JVM's http proxy settings at itself,
// so the app's own URLs reach it. Run from the project's root.
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubWebServer {

	private static final Path ROOT = Paths.get("stubs", "webserver", "www").toAbsolutePath();

	// Starts the server once in a JVM; a later call finds the proxy set.
	public static synchronized void start() throws IOException {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", StubWebServer::serve);
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	// A proxy-form request names the host in its URI.
	private static void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Path file = ROOT.resolve(uri.getHost() + uri.getPath()).normalize();
		if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}

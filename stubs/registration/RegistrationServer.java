/*
 * Stand-in for the vendor's device-registration server, which can't be had here. An HTTP server
 * on this machine: a POST of the app's device JSON is kept once per device (its user_email and
 * user_imei) and answered {"success":"1"} when new, {"success":"0"} when already held; a GET
 * lists the devices held as a JSON array.
 * Run: java stubs/registration/RegistrationServer.java [port]   (default 8642, as senddataurl)
 */
package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationServer {

	private final Map<String, String> devices = new LinkedHashMap<>();
	private final HttpServer server;

	public RegistrationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		if ("POST".equals(exchange.getRequestMethod())) {
			String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			String key = field(json, "user_email") + "|" + field(json, "user_imei");
			answer = devices.putIfAbsent(key, json) == null ? "{\"success\":\"1\"}" : "{\"success\":\"0\"}";
		} else {
			answer = "[" + String.join(",", devices.values()) + "]";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		new RegistrationServer(port).start();
		System.out.println("Registration server on http://localhost:" + port + "/");
	}
}

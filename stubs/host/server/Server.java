/*
 * Stand-in for the servers the app talks to (the platform's settings, sign, community, billing,
 * push, banner and notice servers, and the game server). It is not those servers: one plain HTTP
 * server on 127.0.0.1:18080, the address the app's resources name, answers the requests the tree's
 * own clients send, from what they send, keeping its state in memory. Each area adds its routes in
 * a class of its own beside this one.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	/** One request, as the route sees it. */
	public static class Request {
		public String method, path, query;
		public byte[] body;
		public Map<String, String> params = new LinkedHashMap<>();
		public Map<String, String> headers = new HashMap<>();

		public String param(String name) {
			return params.get(name);
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** One answer: status, content type, body and extra headers. */
	public static class Response {
		public int status = 200;
		public String type = "application/json; charset=utf-8";
		public byte[] body = new byte[0];
		public Map<String, List<String>> headers = new HashMap<>();

		public static Response of(int status, String type, String body) {
			Response response = new Response();
			response.status = status;
			response.type = type;
			response.body = body.getBytes(StandardCharsets.UTF_8);
			return response;
		}

		public static Response json(Object json) {
			return of(200, "application/json; charset=utf-8", String.valueOf(json));
		}

		public Response header(String name, String value) {
			headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
			return this;
		}
	}

	public interface Route {
		Response answer(Request request) throws Exception;
	}

	/**
	 * The settings ("constants") that the settings server hands out, by channel; each area puts the
	 * keys its clients read, pointing at this server.
	 */
	public static final Map<String, Map<String, String>> settings = new HashMap<>();

	private static final Map<String, Route> routes = new LinkedHashMap<>();
	private static final List<String> log = new ArrayList<>();
	private static HttpServer http;

	/** Adds a route for every path that starts with PREFIX; the longest prefix wins. */
	public static synchronized void route(String prefix, Route route) {
		routes.put(prefix, route);
	}

	/** Starts the server once; later calls only clear the state that the areas keep. */
	public static synchronized void start() throws IOException {
		if (http == null) {
			// A test sandbox of another configuration may have started its own copy: this one takes over.
			Object other = System.getProperties().get(Server.class.getName());
			if (other instanceof HttpServer)
				((HttpServer) other).stop(0);
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			System.getProperties().put(Server.class.getName(), http);
			http.createContext("/", Server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "stand-in server");
				thread.setDaemon(true);
				return thread;
			}));
			http.start();
		}
		routes.clear();
		log.clear();
		settings.clear();
		register();
	}

	/** Every area's routes. */
	static void register() {
		Platform.routes();
		Community.routes();
		Billing.routes();
		Modules.routes();
		Push.routes();
		Game.routes();
	}

	/** Requests served since the last take, as "METHOD path". */
	public static synchronized List<String> take() {
		List<String> taken = new ArrayList<>(log);
		log.clear();
		return taken;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		request.query = exchange.getRequestURI().getRawQuery();
		request.body = readAll(exchange.getRequestBody());
		exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
		parse(request.query, request.params);
		String type = request.headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded"))
			parse(request.text(), request.params);
		Route route = null;
		String best = null;
		synchronized (Server.class) {
			log.add(request.method + " " + request.path);
			for (Map.Entry<String, Route> entry : routes.entrySet())
				if (request.path.startsWith(entry.getKey()) && (best == null || entry.getKey().length() > best.length())) {
					best = entry.getKey();
					route = entry.getValue();
				}
		}
		Response response;
		try {
			response = route == null ? Response.of(404, "text/plain", "no route for " + request.path) : route.answer(request);
		} catch (Exception e) {
			response = Response.of(500, "text/plain", String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.type);
		response.headers.forEach((name, values) -> exchange.getResponseHeaders().put(name, values));
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response.body);
		}
	}

	static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}

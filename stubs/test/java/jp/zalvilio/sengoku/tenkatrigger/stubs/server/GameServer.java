// Game server stand-in: a plain HTTP/JSON server on 127.0.0.1 that answers the paths the client
// calls (REST entry point and resource downloads), so that the project's code can run here.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Game server stand-in. Starts with {@link #start(int)}; the client reaches it through the
 * system property {@code tenkatrigger.server} = {@code "http://127.0.0.1:<port>"}.
 */
public final class GameServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String REST = "/rest/2.0.0/";
	static final String RESOURCE = "/resource/";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final Master master;
	private final Api api;
	private final ResourceZip resources;
	private volatile boolean maintenance;

	private GameServer(HttpServer http) {
		this.http = http;
		this.master = Master.load();
		this.api = new Api(master);
		this.resources = new ResourceZip(master);
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
	public static GameServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			GameServer server = new GameServer(http);
			http.createContext(REST, server::rest);
			http.createContext(RESOURCE, server::resource);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String restBase() {
		return "http://127.0.0.1:" + port() + REST;
	}

	public String resourceBase() {
		return "http://127.0.0.1:" + port() + RESOURCE;
	}

	public void stop() {
		http.stop(0);
	}

	/** In maintenance every REST path answers {"result":-1}. */
	public void setMaintenance(boolean on) {
		maintenance = on;
	}

	/** The oldest client version served; an older one is answered {"result":-2}. */
	public void setClientVersionMin(String version) {
		master.rules.addProperty("client_version_min", version);
	}

	/** Moves the stand-in's clock on by ms: battles, prisoners and dates go by it. */
	public void pass(long ms) {
		api.clock.addAndGet(ms);
	}

	/**
	 * A master update, as the game's operator publishes one: the rows (a JSON array) go into the
	 * section, each in place of the row with its item_id, and clients load the master again.
	 */
	public void updateMaster(String section, String rows) {
		master.update(section, JsonParser.parseString(rows).getAsJsonArray());
	}

	/** How long a battle lasts: seconds of the stand-in's clock per unit of battlefield length. */
	public void setSecondsPerLength(double seconds) {
		master.rules.addProperty("seconds_per_length", seconds);
	}

	/** The event battlefields' periods end now (a client keeps the dates it has loaded). */
	public void endEvents() {
		for (JsonObject f : master.list("event_field_master")) {
			f.addProperty("end_date", date(System.currentTimeMillis() - 1000));
		}
	}

	public static void main(String[] args) throws Exception {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game server stand-in: " + server.restBase() + " (run the client with -Dtenkatrigger.server=http://127.0.0.1:" + server.port() + ")");
		Thread.currentThread().join();
	}

	/** JSON paths: the body is plain UTF-8 JSON with no Content-Encoding header (the client gunzips any encoding). */
	private void rest(HttpExchange ex) throws IOException {
		Req req = new Req(ex);
		String name = ex.getRequestURI().getPath().substring(REST.length());
		Object answer;
		int status = 200;
		try {
			if (maintenance) {
				answer = obj("result", -1);
			} else if (!master.clientAllowed(ex.getRequestHeaders().getFirst("User-Agent"))) {
				answer = obj("result", -2);
			} else {
				answer = api.handle(name, req);
				if (answer == null) {
					status = 404;
					answer = obj("result", -3);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = obj("result", -3);
		}
		send(ex, status, (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	/** Resource downloads: the image zip and single HD portraits, both chosen by file_name. */
	private void resource(HttpExchange ex) throws IOException {
		Req req = new Req(ex);
		String path = ex.getRequestURI().getPath().substring(RESOURCE.length());
		byte[] body = null;
		String type = "application/zip";
		if (path.equals("hd/resource.zip")) {
			body = resources.zip(req.s("file_name"));
		} else if (path.equals("png/hd/resource.png")) {
			body = resources.portrait(req.s("file_name"));
			type = "image/png";
		}
		if (body == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, body, type);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: query parameters (URL-decoded) and, for POST, the JSON body. */
	static final class Req {
		final Map<String, String> query = new HashMap<>();
		final JsonObject body;

		Req(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
			try (InputStream in = ex.getRequestBody()) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
			}
		}

		/** A parameter from the JSON body, else from the query string; null when absent. */
		String s(String key) {
			if (body.has(key) && !body.get(key).isJsonNull()) {
				return body.get(key).getAsString();
			}
			return query.get(key);
		}

		long l(String key) {
			String v = s(key);
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
		}

		int i(String key) {
			return (int) l(key);
		}
	}

	/** An ordered JSON object from key/value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** The usual envelope {"result":1,"value":...}. */
	static Map<String, Object> ok(Object value) {
		return obj("result", 1, "value", value);
	}

	static String date(long millis) {
		return DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
	}

	static long time(String date) {
		return LocalDateTime.parse(date, DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}

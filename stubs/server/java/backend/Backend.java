// Small replacement of the app's HTTP backend (which cannot be had): a JDK HttpServer on 127.0.0.1
// ports 80 and 8088 that answers the ClientApi paths from the in-memory Data seeded from seed.json.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Both ports serve every path. A route is the path as ClientApi writes it after BASE_URL /
 * BASE_URL_READ, e.g. "/login" or "/data/boss/v1/getBossAppHomePageData" (the "/mobile" prefix is
 * stripped). A handler returns a Map / List / bean (sent as UTF-8 JSON) or a {@link Raw}.
 *
 * To add an area: write a class in this package with
 * {@code static void register(Backend b) { b.on("/some/path", r -> ...); }}
 * and add one line {@code Xxx.register(this);} to the constructor below.
 */
public final class Backend {

	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** A request: method, its parameters (query, urlencoded body or multipart text parts) and uploaded files. */
	public static final class Request {
		public final String method;
		private final Map<String, String> params = new HashMap<>();
		public final Map<String, Upload> files = new HashMap<>();

		Request(String method) {
			this.method = method;
		}

		/** The parameter's value, or null when it is absent. */
		public String param(String name) {
			return params.get(name);
		}

		/** The parameter as an int, or def when it is absent, empty or not a number. */
		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	/** One file part of a multipart/form-data body. */
	public static final class Upload {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Upload(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** A non-JSON answer (e.g. an image). */
	public static final class Raw {
		final String contentType;
		final byte[] data;

		public Raw(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	private static Backend running;

	public final Data data;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private Backend(Data data) {
		this.data = data;
		on("/image", r -> new Raw("image/png", data.image(r.param("id"))));
		Accounts.register(this);
		Home.register(this);
		Orgs.register(this);
		Perf.register(this);
		PerfDetail.register(this);
		Customers.register(this);
		Reminds.register(this);
		Ranks.register(this);
		Works.register(this);
	}

	/** Starts the server once per JVM (seed: system property backend.seed, default stubs/server/seed.json). */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			Backend b = new Backend(Data.load(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json"))));
			// one thread for both ports: handlers read and change Data without locks
			ExecutorService one = Executors.newSingleThreadExecutor();
			// the address the app's host names resolve to (stubs/hosts, given as -Djdk.net.hosts.file)
			InetAddress at = InetAddress.getByName("api-main.example");
			for (int port : new int[] { 80, 8088 }) {
				HttpServer s = HttpServer.create(new InetSocketAddress(at, port), 0);
				s.createContext("/", b::serve);
				s.setExecutor(one);
				s.start();
			}
			running = b;
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend running on " + InetAddress.getByName("api-main.example").getHostAddress() + ", ports 80 and 8088");
	}

	/** A reply map holding "state"; handlers add their fields to it. */
	public static Map<String, Object> state(boolean state) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state);
		return m;
	}

	/** Registers the handler of one path. */
	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/mobile/")) {
				path = path.substring("/mobile".length());
			}
			Handler h = routes.get(path);
			if (h == null) {
				send(ex, 404, "application/json;charset=UTF-8", json(Map.of("state", false, "msg", "no such path: " + path)));
				return;
			}
			Request r = new Request(ex.getRequestMethod());
			readForm(ex.getRequestURI().getRawQuery(), r.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type != null && type.startsWith("multipart/form-data")) {
				readMultipart(body, attribute(type, "boundary"), r);
			} else if (body.length > 0) {
				readForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
			Object answer = h.handle(r);
			if (answer instanceof Raw) {
				Raw raw = (Raw) answer;
				send(ex, raw.data == null ? 404 : 200, raw.contentType, raw.data == null ? new byte[0] : raw.data);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", json(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", json(Map.of("state", false, "msg", String.valueOf(e))));
		}
	}

	private byte[] json(Object o) {
		return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void readForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body into text parameters and files. */
	private static void readMultipart(byte[] body, String boundary, Request r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> starts = new ArrayList<>();
		for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
			starts.add(i);
		}
		for (int n = 0; n + 1 < starts.size(); n++) {
			int from = starts.get(n) + delim.length + 2; // past the boundary's CRLF
			int to = starts.get(n + 1) - 2; // before the CRLF that precedes the next boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headEnd < 0 || headEnd > to) {
				continue;
			}
			Map<String, String> heads = new LinkedHashMap<>();
			for (String line : new String(body, from, headEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
				int c = line.indexOf(':');
				if (c > 0) {
					heads.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
				}
			}
			String disposition = heads.getOrDefault("content-disposition", "");
			String name = attribute(disposition, "name");
			String fileName = attribute(disposition, "filename");
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, to));
			if (fileName != null) {
				r.files.put(name, new Upload(fileName, heads.get("content-type"), value));
			} else if (name != null) {
				r.params.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String header, String key) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				return part.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

/*
 * Stand-in for the app's servers, in one small process on 127.0.0.1 (names mapped by stubs/hosts):
 * HTTP on ports 80 and 81 (content files, sign-in, feedback, exchange, billing) and the game
 * server's socket on 9011. Not the real servers: accounts and orders live in memory, billing never
 * takes money and answers unpaid.
 *
 * Run from the project root:
 *   java -Djdk.net.hosts.file=stubs/hosts -cp target/stub-server:target/classes stubserver.StubServer
 * It prints "stub servers ready" once every port listens, and stops on SIGTERM.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

	/** The app decodes every answer as GB2312. */
	static final Charset GB2312 = Charset.forName("GB2312");

	/** Files served by path: content/hall/gamelist.xml is http://content.example/hall/gamelist.xml. */
	static final File CONTENT = new File("stubs/stubserver/content");

	/** An endpoint: form and query parameters in, the text answer out. */
	interface Route {
		String answer(Map<String, String> params);
	}

	/** Endpoints by path. No two hosts share a path with different answers, so the Host is not needed. */
	static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	private static HttpServer http80;
	private static HttpServer http81;
	private static ExecutorService pool;
	private static GameServer game;

	public static void main(String[] args) throws IOException {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
	}

	public static synchronized void start() throws IOException {
		if (pool != null) {
			return;
		}
		SignIn.register(ROUTES);
		Services.register(ROUTES);
		InetAddress local = InetAddress.getByName("127.0.0.1");
		pool = Executors.newCachedThreadPool();
		http80 = HttpServer.create(new InetSocketAddress(local, 80), 50);
		http81 = HttpServer.create(new InetSocketAddress(local, 81), 50);
		for (HttpServer server : new HttpServer[] { http80, http81 }) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(pool);
			server.start();
		}
		game = new GameServer(new InetSocketAddress(local, 9011));
		game.start();
		System.out.println("stub servers ready");
	}

	public static synchronized void stop() {
		if (pool == null) {
			return;
		}
		http80.stop(0);
		http81.stop(0);
		game.close();
		pool.shutdownNow();
		pool = null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Route route = ROUTES.get(path);
			if (route != null) {
				byte[] body = route.answer(params(ex)).getBytes(GB2312);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=GB2312");
				send(ex, 200, body, 0, body.length);
			} else {
				serveFile(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (ex.getResponseCode() == -1) {
				send(ex, 500, new byte[0], 0, 0);
			}
		} finally {
			ex.close();
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	/** A game's package: http://content.example/hall/games/wuhanmj.apk. */
	private static final Pattern APK = Pattern.compile("/hall/games/(\\w+)\\.apk");

	/**
	 * A file under CONTENT, or a game's package made by apk(), whole or the part that a Range header
	 * asks for (the download resumes so).
	 */
	private static void serveFile(HttpExchange ex, String path) throws IOException {
		Matcher game = APK.matcher(path);
		File file = new File(CONTENT, path);
		byte[] data;
		if (game.matches()) {
			data = apk(game.group(1));
		} else if (path.contains("..") || !file.isFile()) {
			send(ex, 404, new byte[0], 0, 0);
			return;
		} else {
			data = new byte[(int) file.length()];
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				in.readFully(data);
			}
		}
		ex.getResponseHeaders().set("Content-Type", contentType(path));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			send(ex, 200, data, 0, data.length);
			return;
		}
		long from = Long.parseLong(m.group(1));
		long to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
		if (from >= data.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, new byte[0], 0, 0);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(ex, 206, data, (int) from, (int) (to - from + 1));
	}

	/** 8 KB of one line that names the game: a stand-in package, not a real game. */
	private static byte[] apk(String name) {
		byte[] line = ("stand-in apk for " + name + ", not a real game\n").getBytes(StandardCharsets.US_ASCII);
		byte[] data = new byte[8192];
		for (int i = 0; i < data.length; i++) {
			data[i] = line[i % line.length];
		}
		return data;
	}

	/** An apk goes out in 1 KB pieces 250 ms apart, so a download lasts long enough to pause it. */
	private static void sendSlowly(OutputStream out, byte[] data, int offset, int length) throws IOException {
		for (int done = 0; done < length; done += 1024) {
			out.write(data, offset + done, Math.min(1024, length - done));
			out.flush();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".xml")) {
			return "text/xml; charset=GB2312";
		} else if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "text/plain; charset=GB2312";
	}

	private static void send(HttpExchange ex, int status, byte[] data, int offset, int length) throws IOException {
		boolean head = "HEAD".equals(ex.getRequestMethod());
		// -1: no body; 0 would mean a chunked body
		ex.sendResponseHeaders(status, head || length == 0 ? -1 : length);
		if (!head && length > 0) {
			OutputStream out = ex.getResponseBody();
			if (ex.getRequestURI().getPath().endsWith(".apk")) {
				sendSlowly(out, data, offset, length);
			} else {
				out.write(data, offset, length);
			}
			out.close();
		}
	}

	/** Query and x-www-form-urlencoded body together; the app URL-encodes its values as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), map);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), map);
		return map;
	}

	private static void parse(String form, Map<String, String> map) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A parameter, trimmed; "" when missing. */
	static String get(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}
}

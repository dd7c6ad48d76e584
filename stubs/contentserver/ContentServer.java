package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for every server the app talks to: its content host (config, catalogs, adverts, item
 * pages, search page, update download), the picture host and the feedback host. It answers by
 * path whatever host a request names, so the JVM's http.proxyHost/http.proxyPort settings point
 * the app at it with no url changed. Everything is computed from the plain files in data/.
 * Alone, from the project root: java stubs/contentserver/ContentServer.java PORT
 */
public class ContentServer {
	final Path dataDir;
	/** The config the app reads; a test may change a value before the app asks for it. */
	public final Properties config = new Properties();
	/** Each feedback form received, as its decoded fields. */
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	final List<String[]> catalogs;
	/** The rows of items.tsv; a test may change one before the app asks for it again. */
	public final List<String[]> items;
	final List<String[]> adverts;
	HttpServer server;

	public ContentServer(Path dataDir) throws IOException {
		this.dataDir = dataDir;
		try (Reader reader = Files.newBufferedReader(dataDir.resolve("config.properties"), StandardCharsets.UTF_8)) {
			config.load(reader);
		}
		catalogs = readTable("catalogs.tsv");
		items = readTable("items.tsv");
		adverts = readTable("adverts.tsv");
	}

	public static void main(String[] args) throws IOException {
		int port = new ContentServer(Paths.get("stubs/contentserver/data")).start(Integer.parseInt(args[0]));
		System.out.println("content server on 127.0.0.1:" + port);
	}

	/** Starts on the given loopback port (0 for a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private List<String[]> readTable(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
		if (path.equals("/api/config")) {
			reply(exchange, 200, "application/json", configJson());
		} else if (path.equals("/api/catalogs")) {
			reply(exchange, 200, "application/json", catalogsJson());
		} else if (path.equals("/api/adverts")) {
			reply(exchange, 200, "application/json", advertsJson());
		} else if (path.equals("/api/items")) {
			reply(exchange, 200, "application/json", itemPageJson(query));
		} else if (path.startsWith("/i/")) {
			reply(exchange, 200, "image/png", Files.readAllBytes(dataDir.resolve("picture.png")));
		} else if (path.equals("/feedback/insert") && "POST".equals(exchange.getRequestMethod())) {
			feedback.add(decodeForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			reply(exchange, 200, "text/plain", "ok");
		} else if (path.equals("/download/ten.apk")) {
			reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(dataDir.resolve("update.apk")));
		} else if (path.equals("/search.html")) {
			reply(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(dataDir.resolve("search.html")));
		} else {
			reply(exchange, 404, "text/plain", "not found: " + path);
		}
	}

	private String configJson() throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String key : config.stringPropertyNames()) {
			values.put(key, config.getProperty(key));
		}
		values.put("androidApkFileSize", "" + Files.size(dataDir.resolve("update.apk")));
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
		}
		return json.append('}').toString();
	}

	// catalogs.tsv: id, name
	private String catalogsJson() {
		StringBuilder json = new StringBuilder();
		for (String[] catalog : catalogs) {
			json.append(json.length() > 0 ? "," : "").append("{\"id\":").append(quote(catalog[0]))
					.append(",\"name\":").append(quote(catalog[1])).append('}');
		}
		return "{\"catalogs\":[" + json + "]}";
	}

	// adverts.tsv: catalog id, link, image, openInApp, height
	private String advertsJson() {
		StringBuilder json = new StringBuilder();
		for (String[] advert : adverts) {
			json.append(json.length() > 0 ? "," : "").append(quote(advert[0])).append(":{\"link\":").append(quote(advert[1]))
					.append(",\"image\":").append(quote(advert[2])).append(",\"openInApp\":").append(quote(advert[3]))
					.append(",\"height\":").append(quote(advert[4])).append('}');
		}
		return "{" + json + "}";
	}

	// items.tsv: id, catalog id, title, price, old price, sold count, picture, link, shop
	private String itemPageJson(Map<String, String> query) {
		String catalogId = query.getOrDefault("catalog", "");
		String price = query.getOrDefault("price", "");
		int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("pagesize", "10")));
		int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		List<String[]> matching = new ArrayList<String[]>();
		for (String[] item : items) {
			if (item[1].equals(catalogId) && inPriceRange(Double.parseDouble(item[3]), price)) {
				matching.add(item);
			}
		}
		int totalPage = (matching.size() + pageSize - 1) / pageSize;
		StringBuilder json = new StringBuilder();
		for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, matching.size()); i++) {
			String[] item = matching.get(i);
			double discount = Math.round(Double.parseDouble(item[3]) * 100 / Double.parseDouble(item[4])) / 10.0;
			json.append(json.length() > 0 ? "," : "").append("{\"id\":").append(item[0]).append(",\"catalogId\":").append(item[1])
					.append(",\"spName\":").append(quote(item[2])).append(",\"price\":").append(item[3])
					.append(",\"oprice\":").append(item[4]).append(",\"discount\":").append(discount)
					.append(",\"orderedNumber\":").append(item[5]).append(",\"pictureUrl\":").append(quote(item[6]))
					.append(",\"link\":").append(quote(item[7])).append(",\"shopName\":").append(quote(item[8])).append('}');
		}
		String catalogName = "";
		for (String[] catalog : catalogs) {
			if (catalog[0].equals(catalogId)) {
				catalogName = catalog[1];
			}
		}
		return "{\"catalogName\":" + quote(catalogName) + ",\"currentPage\":\"" + page + "\",\"totalCount\":\""
				+ matching.size() + "\",\"totalPage\":\"" + totalPage + "\",\"items\":[" + json + "]}";
	}

	/** "" is no filter, "A-B" is A to B, a single number is that price and up. */
	static boolean inPriceRange(double price, String filter) {
		if (filter.isEmpty()) {
			return true;
		}
		int dash = filter.indexOf('-');
		if (dash == -1) {
			return price >= Double.parseDouble(filter);
		}
		return price >= Double.parseDouble(filter.substring(0, dash)) && price <= Double.parseDouble(filter.substring(dash + 1));
	}

	static Map<String, String> decodeForm(String form) {
		Map<String, String> fields = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq == -1 ? pair : pair.substring(0, eq);
				String value = eq == -1 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				quoted.append('\\').append(ch);
			} else if (ch < 0x20) {
				quoted.append(String.format("\\u%04x", (int) ch));
			} else {
				quoted.append(ch);
			}
		}
		return quoted.append('"').toString();
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

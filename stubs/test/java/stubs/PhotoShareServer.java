// Stand-in for the photo-share service (its server can't be had here): a small HTTP server on this
// machine that does the work HttpToServer expects. stubs/hosts points the code's host names at
// 127.0.0.1; run it alone with the README's command.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PhotoShareServer {

	/** HttpToServer's value for "no position". */
	private static final double NONE = -9999.0d;
	private static final String BASE = "http://share.photoshare.example";
	private static final String[] SERVERS = { "upsv", "ifsv", "ofsv", "ssv", "dsv" };

	/** One uploaded photo and what its share said. */
	public static class Share {
		public long uid;
		public long picId;
		public Map<String, String> fields = new HashMap<String, String>();
		public byte[] media;
		public boolean shared;
		public String description;
		/** The share's command for the bound sites, as sent (CNCMD). */
		public String command;
		public double lat = NONE;
		public double lon = NONE;
	}

	private final HttpServer server;
	private final Map<String, Long> users = new HashMap<String, Long>();
	private final List<Share> shares = new ArrayList<Share>();
	private int registrations;

	public PhotoShareServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/GetServerInfo", this::serverInfo);
		server.createContext("/registerIMEI", this::register);
		server.createContext("/uploadandpost", this::upload);
		server.createContext("/share", this::share);
		server.createContext("/api/getlocation.json", this::locations);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int registrations() {
		return registrations;
	}

	public synchronized List<Share> shares() {
		return new ArrayList<Share>(shares);
	}

	private void serverInfo(HttpExchange ex) throws IOException {
		StringBuilder suc = new StringBuilder("<rsp status=\"OK\"><suc svid=\"1\"");
		for (String name : SERVERS) {
			suc.append(' ').append(name).append("_cn=\"").append(BASE).append('"');
			suc.append(' ').append(name).append("_us=\"").append(BASE).append('"');
		}
		answer(ex, suc.append("/></rsp>").toString());
	}

	private synchronized long userId(String uniqueId) {
		Long id = users.get(uniqueId);
		if (id == null) {
			id = (long) users.size() + 1;
			users.put(uniqueId, id);
		}
		return id;
	}

	private void register(HttpExchange ex) throws IOException {
		synchronized (this) {
			registrations++;
		}
		answer(ex, String.valueOf(userId(form(ex).get("UNIQUEID"))));
	}

	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Share share = new Share();
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (key.equals("MEDIA") && part.substring(0, head).contains("filename=")) {
				share.media = content;
			} else {
				share.fields.put(key, new String(content, StandardCharsets.UTF_8));
			}
		}
		synchronized (this) {
			share.uid = userId(share.fields.get("UNIQUEID"));
			share.picId = shares.size() + 1;
			shares.add(share);
		}
		answer(ex, "<rsp status=\"OK\"><suc uid=\"" + share.uid + "\" picid=\"" + share.picId + "\"/></rsp>");
	}

	private void share(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		synchronized (this) {
			Share share = shares.get(Integer.parseInt(form.get("PICID")) - 1);
			share.shared = true;
			share.description = form.get("DESC");
			share.command = form.get("CNCMD");
			if (form.containsKey("lat")) {
				share.lat = Double.parseDouble(form.get("lat"));
				share.lon = Double.parseDouble(form.get("lon"));
			}
		}
		// Streamed as it is written, in two chunks, as a server that reports as it goes does.
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		out.write("<root>".getBytes(StandardCharsets.UTF_8));
		out.flush();
		out.write("<rsp status=\"OK\"/></root>".getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	/** The shared photos that have a position, nearest first, as places. */
	private void locations(HttpExchange ex) throws IOException {
		Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
		final double lat = Double.parseDouble(query.get("lat"));
		final double lon = Double.parseDouble(query.get("lon"));
		List<Share> found = new ArrayList<Share>();
		for (Share share : shares()) {
			if (share.shared && share.lat != NONE) {
				found.add(share);
			}
		}
		found.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon)));
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : found.size();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < Math.min(limit, found.size()); i++) {
			Share s = found.get(i);
			items.append(i == 0 ? "" : ",").append("{\"id\":\"").append(s.picId)
					.append("\",\"name\":\"").append(json(s.description))
					.append("\",\"address\":\"").append(json(s.fields.get("LOCATION")))
					.append("\",\"distance\":\"").append(Math.round(distance(lat, lon, s.lat, s.lon))).append("\"}");
		}
		answer(ex, "{\"rsp\":{\"status\":\"OK\",\"items\":{\"item\":[" + items + "]}}}");
	}

	/** Metres between two positions on a sphere of the earth's radius. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String json(String text) {
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> decode(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void answer(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		new PhotoShareServer(80);
		System.out.println("photo-share stand-in listening on 127.0.0.1:80");
	}
}

/*
 * Stand-in for every server the app calls by name (stubs/hosts maps their host names to this one server):
 * the event service of the app (admin.eventservice.example/jwebservice, pushFavourite on admin.eventhost.example),
 * Twitter search (search.twitter.com), the news RSS feed (news.example), the Facebook Graph API that the Facebook
 * SDK stand-in calls (graph.facebook.com), the image hosts, and the voucher and social pages the app opens.
 * Each answer is computed from the request and the data sets in stubs/data (one JSON file each, images in img/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final String APP_ID = "2020";
	private static final String USER_ID = "100000000000001";
	private static final String USER_NAME = "Test User";
	private static final String OWNER = "stub-server-owner";
	private static final Path DATA = Paths.get("stubs", "data");
	private static final String[] LIST_KEYS = {"active", "id", "eventtypeid", "name", "description", "datefrom", "dateto", "eventlogo", "timestamp"};
	private static final Set<String> PAGE_HOSTS = Set.of("m.linkedin.com", "m.facebook.com", "mobile.twitter.com", "www.linkedin.com");
	private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

	private static HttpServer server;
	private static Map<String, JsonObject> sets;
	private static String current = "conference";
	private static final List<Map<String, String>> favourites = new ArrayList<Map<String, String>>();
	private static final Map<String, JsonObject> albums = new LinkedHashMap<String, JsonObject>();
	private static final List<JsonObject> photos = new ArrayList<JsonObject>();
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private static final List<JsonObject> feed = new ArrayList<JsonObject>();
	private static int lastId;

	private record Reply(int status, String type, byte[] body) {
	}

	public static synchronized void start() {
		if (server != null || owner() != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("admin.eventservice.example"), 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		// the dispatcher thread takes the daemon flag of the thread that starts it; this thread stays as the
		// owner mark that copies of this class in other class loaders look for
		Thread owner = new Thread(() -> {
			server.start();
			while (true) {
				LockSupport.park();
			}
		}, OWNER);
		owner.setDaemon(true);
		owner.setContextClassLoader(StubServer.class.getClassLoader());
		owner.start();
	}

	public static synchronized void use(String dataSet) {
		Class<?> owner = owner();
		if (owner != null && owner != StubServer.class) {
			call(owner, "use", dataSet);
			return;
		}
		if (!sets().containsKey(dataSet)) {
			throw new IllegalArgumentException("no data set " + dataSet);
		}
		current = dataSet;
		favourites.clear();
		albums.clear();
		photos.clear();
		pictures.clear();
		feed.clear();
		lastId = 0;
	}

	@SuppressWarnings("unchecked")
	public static synchronized List<Map<String, String>> favourites() {
		Class<?> owner = owner();
		if (owner != null && owner != StubServer.class) {
			return (List<Map<String, String>>) call(owner, "favourites");
		}
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : favourites) {
			copy.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(f)));
		}
		return copy;
	}

	// Robolectric loads this class once per sandbox class loader; the copy that started the server answers for all
	private static Class<?> owner() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(OWNER)) {
				try {
					return Class.forName(StubServer.class.getName(), true, t.getContextClassLoader());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}

	private static Object call(Class<?> owner, String method, String... args) {
		try {
			return owner.getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class}).invoke(null, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, JsonObject> sets() {
		if (sets == null) {
			Map<String, JsonObject> loaded = new HashMap<String, JsonObject>();
			try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA, "*.json")) {
				for (Path f : files) {
					loaded.put(f.getFileName().toString().replace(".json", ""), JsonParser.parseString(Files.readString(f)).getAsJsonObject());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			sets = loaded;
		}
		return sets;
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (StubServer.class) {
				r = answer(host, ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Content-Type"), body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, "text/plain", e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private static Reply answer(String host, String method, URI uri, String type, byte[] body) throws IOException {
		String path = uri.getRawPath();
		Map<String, Object> params = form(uri.getRawQuery());
		if (method.equals("POST")) {
			params.putAll(form(type, body));
		}
		Reply r = null;
		switch (host) {
		case "admin.eventservice.example":
			r = eventService(path.split("/"));
			break;
		case "admin.eventhost.example":
			if (path.startsWith("/jwebservice/pushFavourite")) {
				r = pushFavourite(method, params);
			}
			break;
		case "search.twitter.com":
			if (path.equals("/search.json")) {
				r = twitter(params);
			}
			break;
		case "news.example":
			if (path.equals("/rss/") || path.equals("/rss")) {
				r = rss();
			}
			break;
		case "graph.facebook.com":
			return graph(method, path.substring(1).split("/"), params);
		default:
		}
		if (r == null && (PAGE_HOSTS.contains(host) || path.contains("/voucher/activate/") || path.contains("/app/social/"))) {
			r = text(200, "text/html; charset=utf-8", "<html><head><title>" + host + "</title></head><body><h1>" + host + "</h1><p>" + path + "</p></body></html>");
		}
		if (r == null && method.equals("GET")) {
			r = image(path.substring(path.lastIndexOf('/') + 1));
		}
		return r != null ? r : text(404, "text/plain", "Not found: " + host + path);
	}

	// ------------------------------------------------------------------ event service

	private static Reply eventService(String[] p) {
		if (p.length < 4 || !p[1].equals("jwebservice")) {
			return null;
		}
		JsonObject set = p[3].equals(APP_ID) ? sets().get(current) : null;
		switch (p[2]) {
		case "getAppInfo":
			JsonObject info = new JsonObject();
			if (set != null) {
				info.add("info", set.get("info"));
			}
			return json(200, info);
		case "getEventListDev":
			JsonObject list = new JsonObject();
			for (JsonElement e : set != null ? set.getAsJsonArray("events") : new JsonArray()) {
				JsonObject detail = e.getAsJsonObject(), ev = detail.getAsJsonObject("event"), item = new JsonObject();
				for (String key : LIST_KEYS) {
					item.addProperty(key, str(ev, key));
				}
				item.addProperty("eventtypename", detail.has("eventtype") ? str(detail.getAsJsonObject("eventtype"), "name") : "");
				item.addProperty("details", detail.size() > 1 ? "true" : "false");
				list.add(str(ev, "id"), item);
			}
			return json(200, list);
		case "getVenueList":
			return json(200, set != null ? set.get("venues") : new JsonArray());
		case "getEventdetails":
			JsonObject detail = event(p[3]);
			return detail != null ? json(200, detail) : null;
		case "getExhibitorDetails":
			for (JsonObject ev : allEvents()) {
				for (JsonElement x : array(ev, "exhibitors")) {
					if (str(x.getAsJsonObject(), "id").equals(p[3])) {
						JsonArray images = new JsonArray();
						for (JsonElement i : array(x.getAsJsonObject(), "images")) {
							JsonObject img = new JsonObject();
							img.addProperty("description", str(i.getAsJsonObject(), "description"));
							img.addProperty("pic120", str(i.getAsJsonObject(), "thumb"));
							img.addProperty("url", str(i.getAsJsonObject(), "url"));
							images.add(img);
						}
						JsonObject o = new JsonObject();
						o.add("images", images);
						return json(200, o);
					}
				}
			}
			return null;
		default:
			return null;
		}
	}

	private static List<JsonObject> allEvents() {
		List<JsonObject> events = new ArrayList<JsonObject>();
		for (JsonObject s : sets().values()) {
			for (JsonElement e : s.getAsJsonArray("events")) {
				events.add(e.getAsJsonObject());
			}
		}
		return events;
	}

	private static JsonObject event(String id) {
		for (JsonObject e : allEvents()) {
			if (str(e.getAsJsonObject("event"), "id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private static Reply pushFavourite(String method, Map<String, Object> f) {
		String email = str(f.get("email")).trim(), sessionid = str(f.get("sessionid")), eventid = str(f.get("eventid"));
		boolean session = false;
		for (JsonElement g : array(event(eventid), "sessions")) {
			for (JsonElement s : array(g.getAsJsonObject(), "sessions")) {
				session |= str(s.getAsJsonObject(), "id").equals(sessionid);
			}
		}
		String error = !method.equals("POST") ? "POST expected"
				: !md5("KEY_PREFIX_PLACEHOLDER" + eventid).equals(str(f.get("key"))) ? "invalid key"
				: !session ? "unknown session " + sessionid + " for event " + eventid
				: email.isEmpty() ? "email required" : null;
		JsonObject o = new JsonObject();
		o.addProperty("success", error == null);
		if (error != null) {
			o.addProperty("error", error);
			return json(400, o);
		}
		Map<String, String> fav = new LinkedHashMap<String, String>();
		fav.put("email", email);
		fav.put("sessionid", sessionid);
		fav.put("eventid", eventid);
		if (!favourites.contains(fav)) {
			favourites.add(fav);
		}
		return json(200, o);
	}

	// ------------------------------------------------------------------ Twitter search, RSS

	private static Reply twitter(Map<String, Object> params) {
		String q = str(params.get("q")).trim();
		JsonObject o = new JsonObject();
		if (q.isEmpty()) {
			o.addProperty("error", "You must enter a query.");
			return json(400, o);
		}
		// Any rpp is used as given here, with no upper limit such as the 100 that Twitter search
		// had.
		int rpp = str(params.get("rpp")).matches("\\d+") ? Integer.parseInt(str(params.get("rpp"))) : 15;
		JsonArray results = new JsonArray();
		for (JsonObject t : newestFirst(array(sets().get(current), "tweets"))) {
			if (results.size() < rpp && matches(q, str(t, "from_user"), str(t, "text"))) {
				JsonObject r = new JsonObject();
				r.addProperty("profile_image_url", str(t, "profile_image_url"));
				r.addProperty("text", str(t, "text"));
				r.addProperty("from_user", str(t, "from_user"));
				r.addProperty("created_at", rfc822(str(t, "date")));
				results.add(r);
			}
		}
		// Only results and query are sent, without the paging fields, such as page, that Twitter
		// search replies held.
		o.add("results", results);
		o.addProperty("query", q);
		return json(200, o);
	}

	// "from:a OR from:b", or words (all must match) with OR between alternatives
	private static boolean matches(String q, String user, String text) {
		// Only from: and plain words exist here, unlike Twitter search, so a leading minus or
		// quotes are matched as literal text.
		for (String alternative : q.split("\\s+OR\\s+")) {
			boolean all = true;
			for (String term : alternative.trim().split("\\s+")) {
				all &= term.toLowerCase(Locale.ROOT).startsWith("from:") ? user.equalsIgnoreCase(term.substring(5))
						: text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static Reply rss() {
		JsonObject set = sets().get(current), channel = set.has("rss") ? set.getAsJsonObject("rss") : new JsonObject();
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		x.append("<title>").append(xml(str(channel, "title"))).append("</title><link>").append(xml(str(channel, "link"))).append("</link>\n");
		for (JsonObject i : newestFirst(array(channel, "items"))) {
			x.append("<item><title>").append(xml(str(i, "title"))).append("</title><link>").append(xml(str(i, "link")))
					.append("</link><guid isPermaLink=\"true\">").append(xml(str(i, "link")))
					.append("</guid><description><![CDATA[").append(str(i, "description")).append("]]></description><pubDate>")
					.append(rfc822(str(i, "date"))).append("</pubDate></item>\n");
		}
		return text(200, "application/rss+xml; charset=utf-8", x.append("</channel></rss>\n").toString());
	}

	private static List<JsonObject> newestFirst(JsonArray items) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
		return list;
	}

	private static String rfc822(String date) {
		return LocalDateTime.parse(date.replace(' ', 'T')).atOffset(ZoneOffset.UTC).format(RFC822);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ Facebook Graph

	private static Reply graph(String method, String[] seg, Map<String, Object> params) throws IOException {
		String id = seg[0].equals("me") ? USER_ID : seg[0], edge = seg.length > 1 ? seg[1] : "";
		boolean post = method.equals("POST"), user = id.equals(USER_ID);
		if (edge.equals("picture") && seg.length == 2 && !post) {
			Reply r = pictures.containsKey(id) ? new Reply(200, "image/jpeg", pictures.get(id)) : user || posters().contains(id) ? image("avatar.png") : null;
			return r != null ? r : graphError(404, "GraphMethodException", "No picture for " + id);
		}
		// Any non-empty token is accepted here, whereas the Graph API checks that the token is
		// valid.
		if (str(params.get("access_token")).isEmpty()) {
			return graphError(400, "OAuthException", "An active access token must be used to query information about the current user.");
		}
		if (seg.length == 1 && user && !post) {
			// The user has only a fixed id and name here, where the Graph API gives more profile
			// fields.
			JsonObject me = new JsonObject();
			me.addProperty("id", USER_ID);
			me.addProperty("name", USER_NAME);
			return json(200, me);
		}
		if (seg.length != 2) {
			return graphError(404, "GraphMethodException", "Unsupported " + method + " request.");
		}
		String text = str(params.containsKey("message") ? params.get("message") : params.get("caption"));
		if (edge.equals("albums") && user) {
			if (!post) {
				return data(albums.values());
			}
			if (str(params.get("name")).isEmpty()) {
				return graphError(400, "OAuthException", "(#100) Missing album name");
			}
			return idOf(album(str(params.get("name")), text, false));
		}
		if (edge.equals("photos") && (user || albums.containsKey(id))) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : photos) {
				if (user || str(p.getAsJsonObject("album"), "id").equals(id)) {
					list.add(p);
				}
			}
			if (!post) {
				return data(list);
			}
			if (!(params.get("picture") instanceof byte[])) {
				return graphError(400, "OAuthException", "(#324) Requires upload file");
			}
			JsonObject album = user ? album("Mobile Uploads", "", true) : albums.get(id), photo = new JsonObject(), in = new JsonObject();
			photo.addProperty("id", String.valueOf(700000 + ++lastId));
			photo.addProperty("name", text);
			in.addProperty("id", str(album, "id"));
			in.addProperty("name", str(album, "name"));
			photo.add("album", in);
			photo.add("from", from());
			photo.addProperty("picture", "http://graph.facebook.com/" + str(photo, "id") + "/picture");
			photos.add(photo);
			pictures.put(str(photo, "id"), (byte[]) params.get("picture"));
			return idOf(photo);
		}
		if (edge.equals("feed") && user) {
			if (!post) {
				return data(feed);
			}
			if (str(params.get("message")).isEmpty() && str(params.get("link")).isEmpty()) {
				return graphError(400, "OAuthException", "(#100) Missing message or attachment");
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", USER_ID + "_" + ++lastId);
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() instanceof String && !e.getKey().equals("access_token")) {
					p.addProperty(e.getKey(), (String) e.getValue());
				}
			}
			p.add("from", from());
			feed.add(p);
			return idOf(p);
		}
		JsonObject pages = sets().get(current).getAsJsonObject("facebook");
		if (edge.equals("posts") && !post && pages != null && pages.has(id)) {
			JsonObject o = new JsonObject();
			o.add("data", pages.get(id));
			return json(200, o);
		}
		// Edges other than picture, albums, photos, feed and posts all end here with this error,
		// though the Graph API has many more.
		return graphError(404, "GraphMethodException", "Unsupported " + method + " request.");
	}

	private static JsonObject album(String name, String description, boolean existing) {
		for (JsonObject a : albums.values()) {
			if (existing && str(a, "name").equals(name)) {
				return a;
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(700000 + ++lastId));
		a.addProperty("name", name);
		a.addProperty("description", description);
		a.add("from", from());
		albums.put(str(a, "id"), a);
		return a;
	}

	private static List<String> posters() {
		List<String> ids = new ArrayList<String>();
		JsonObject pages = sets().get(current).getAsJsonObject("facebook");
		for (String page : pages != null ? pages.keySet() : Set.<String>of()) {
			for (JsonElement p : pages.getAsJsonArray(page)) {
				if (p.getAsJsonObject().has("from")) {
					ids.add(str(p.getAsJsonObject().getAsJsonObject("from"), "id"));
				}
			}
		}
		return ids;
	}

	private static JsonObject from() {
		JsonObject f = new JsonObject();
		f.addProperty("id", USER_ID);
		f.addProperty("name", USER_NAME);
		return f;
	}

	private static Reply idOf(JsonObject o) {
		JsonObject id = new JsonObject();
		id.addProperty("id", str(o, "id"));
		return json(200, id);
	}

	/**
	 * Lists are sent whole under data, with none of the paging links that the Graph API adds.
	 */
	private static Reply data(Iterable<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject i : items) {
			a.add(i);
		}
		JsonObject o = new JsonObject();
		o.add("data", a);
		return json(200, o);
	}

	private static Reply graphError(int status, String type, String message) {
		JsonObject e = new JsonObject(), o = new JsonObject();
		e.addProperty("type", type);
		e.addProperty("message", message);
		o.add("error", e);
		return json(status, o);
	}

	// ------------------------------------------------------------------ helpers

	private static Reply image(String name) throws IOException {
		Path f = DATA.resolve("img").resolve(name);
		if (name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(f)) {
			return null;
		}
		return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
	}

	private static Map<String, Object> form(String query) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return m;
	}

	// urlencoded, or multipart/form-data: file parts (or non-text parts) as byte[], the others as String
	private static Map<String, Object> form(String type, byte[] body) {
		if (type == null || !type.startsWith("multipart/form-data")) {
			return form(new String(body, UTF_8));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String boundary = type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", "");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
			if (name.find()) {
				String head = part.substring(0, split).toLowerCase(Locale.ROOT), value = part.substring(split + 4);
				byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(ISO_8859_1);
				boolean file = head.contains("filename=") || head.contains("content-type:") && !head.contains("content-type: text/");
				m.put(name.group(1), file ? bytes : new String(bytes, UTF_8));
			}
		}
		return m;
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonArray array(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String str(Object o) {
		return o instanceof String ? (String) o : "";
	}

	private static Reply json(int status, JsonElement e) {
		return text(status, "application/json; charset=utf-8", e.toString());
	}

	private static Reply text(int status, String type, String s) {
		return new Reply(status, type, s.getBytes(UTF_8));
	}
}

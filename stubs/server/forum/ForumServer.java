/*
 * Replacement of the forum web API the app talks to (the real server can't be had here): a small
 * working server in plain JDK Java. It keeps its data in memory, seeded small at start, and
 * computes every answer from that data and the request. See README, "stubs/", and
 * ../shared/API.md for the modes and shapes.
 *
 * Alone:      java -cp target/test-classes forum.ForumServer PORT
 * From tests: ForumServer.start(0), then point the app's "api" pref at base().
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ForumServer {

	/**
	 * Rows per page in page(), and the divisor of giriler's toplamsayfa.
	 */
	static final int PAGE = 5;
	/**
	 * Day.month.year and 24-hour time without seconds, used for every date sent out.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

	/**
	 * friends is kept two-way by friends(a, b); registrationId and deviceId are set only by
	 * c2dmregister.
	 */
	public static class User {
		public final String nick, password, statu;
		public final List<String> friends = new ArrayList<>();
		public String registrationId, deviceId;

		User(String nick, String password, String statu) {
			this.nick = nick;
			this.password = password;
			this.statu = statu;
		}
	}

	/**
	 * votes maps a voter's nick to +1 or -1, so a second vote by the same user replaces the first;
	 * edited stays null until postentry rewrites the text.
	 */
	public static class Entry {
		public final int id;
		public final String title, author;
		public String text;
		public final LocalDateTime date;
		public LocalDateTime edited;
		public final Map<String, Integer> votes = new HashMap<>();

		Entry(int id, String title, String author, String text, LocalDateTime date) {
			this.id = id;
			this.title = title;
			this.author = author;
			this.text = text;
			this.date = date;
		}
	}

	/**
	 * read starts as given and is only ever raised to true, by setreadallmessages for the
	 * recipient.
	 */
	public static class Message {
		public final int id;
		public final String from, to, text;
		public final LocalDateTime date;
		public boolean read;

		Message(int id, String from, String to, String text, LocalDateTime date, boolean read) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.text = text;
			this.date = date;
			this.read = read;
		}
	}

	/**
	 * Holds both announcements (with a title) and their comments (title null); comments are only
	 * added to posts found through announcement(), which searches the announcements list, so they
	 * nest one level deep.
	 */
	public static class Post {
		public final int id;
		public final String title, author, text;
		public final LocalDateTime date;
		public final List<Post> comments = new ArrayList<>();

		Post(int id, String title, String author, String text, LocalDateTime date) {
			this.id = id;
			this.title = title;
			this.author = author;
			this.text = text;
			this.date = date;
		}
	}

	/**
	 * Insertion order is kept, so yoklama and kankasearch list users in seed order.
	 */
	public final Map<String, User> users = new LinkedHashMap<>();
	/**
	 * Token to nick; one nick may hold several tokens, and a user counts as online while it holds
	 * at least one.
	 */
	public final Map<String, String> tokens = new HashMap<>();
	/**
	 * Iterates in id order, which is not date order: seeded rows with higher ids can carry older
	 * dates.
	 */
	public final Map<Integer, Entry> entries = new TreeMap<>();
	/**
	 * Title to image ids; the ids only go into /img/ URLs.
	 */
	public final Map<String, List<Integer>> images = new HashMap<>();
	/**
	 * Place name to {latitude, longitude} in degrees.
	 */
	public final Map<String, double[]> places = new LinkedHashMap<>();
	public final List<Post> announcements = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	/**
	 * Unaccented spelling to Turkish spelling, applied word by word in turkcelestir.
	 */
	final Map<String, String> words = new HashMap<>();
	/**
	 * One counter for entries, image ids, announcements, comments and messages, so no two of them
	 * share an id.
	 */
	private int nextId = 1;
	private HttpServer http;

	/**
	 * The port comes from the first argument; 0 lets the system pick a free one.
	 */
	public static void main(String[] args) throws IOException {
		ForumServer server = start(Integer.parseInt(args[0]));
		System.out.println("forum replacement at " + server.base());
	}

	/**
	 * Seeds before binding, so the first request already sees the data. With port 0, base() reads
	 * back the port actually bound.
	 */
	public static ForumServer start(int port) throws IOException {
		ForumServer server = new ForumServer();
		server.seed();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/api/", server::api);
		server.http.createContext("/img/", server::image);
		server.http.start();
		return server;
	}

	/**
	 * A delay of 0 closes without waiting for exchanges still running.
	 */
	public void stop() {
		http.stop(0);
	}

	/** The value of the app's "api" pref. */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	/**
	 * Absolute URL served by image(); for example "avatar/ali" gives .../img/avatar/ali.png.
	 */
	String img(String name) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/img/" + name + ".png";
	}

	void seed() {
		LocalDateTime now = LocalDateTime.now();
		user("ayse", "ayse123", "yazar");
		user("mehmet", "mehmet123", "yazar");
		user("zeynep", "zeynep123", "çaylak");
		user("ali", "ali123", "yazar");
		friends("ayse", "mehmet");
		friends("ayse", "zeynep");
		String[][] seed = {
				{ "istanbul", "mehmet", "3", "iki kıtada kurulmuş şehir." },
				{ "istanbul", "ayse", "3", "boğazı olan şehir." },
				{ "istanbul", "zeynep", "2", "trafiği bitmeyen şehir." },
				{ "istanbul", "ali", "2", "vapurda simit, martıya da bir parça." },
				{ "kitap", "ayse", "5", "okunacak şey." },
				{ "kitap", "mehmet", "4", "en iyi dost." },
				{ "deniz", "zeynep", "1", "mavi olan." },
				{ "istanbul", "mehmet", "1", "akşamları (bkz: <a href=\"deniz\">deniz</a>) kenarı güzel." },
				{ "istanbul", "ayse", "0", "bugün de kalabalık." },
				{ "deniz", "ali", "0", "bugün çok dalgalı." },
				{ "kahve", "mehmet", "0", "sabahların ilacı." },
				{ "istanbul", "zeynep", "0", "yağmur yağınca başka güzel." } };
		for (int i = 0; i < seed.length; i++) {
			// Each entry is aged by its day count and then by one second less for each later row,
			// so rows with the same day count keep their row order in time: the first of the
			// twelve rows is 12 s older than its day, the last 1 s.
			LocalDateTime d = now.minusDays(Integer.parseInt(seed[i][2])).minusSeconds(seed.length - i);
			entry(seed[i][0], seed[i][1], seed[i][3], d);
		}
		// Drawn after the twelve entries took ids 1 to 12, so istanbul's images are 13, 14 and 15.
		images.put("istanbul", new ArrayList<>(List.of(nextId++, nextId++, nextId++)));
		places.put("istanbul", new double[] { 41.0082, 28.9784 });
		places.put("galata kulesi", new double[] { 41.0256, 28.9742 });
		places.put("kahve", new double[] { 41.0100, 28.9800 });
		places.put("deniz", new double[] { 41.0400, 29.0100 });
		Post p = post("yeni sürüm", "ayse", "uygulamanın yeni sürümü çıktı.", now.minusDays(2));
		// The announcement above took id 16, so its two comments get 17 and 18.
		p.comments.add(new Post(nextId++, null, "mehmet", "elinize sağlık.", now.minusDays(1)));
		p.comments.add(new Post(nextId++, null, "zeynep", "güzel olmuş.", now.minusHours(3)));
		post("buluşma", "mehmet", "cumartesi kadıköyde buluşuyoruz.", now.minusHours(5));
		message("zeynep", "ayse", "kitabı getirdim.", now.minusDays(2), true);
		message("ayse", "mehmet", "akşam görüşelim mi?", now.minusDays(1), false);
		message("mehmet", "ayse", "olur, saat yedide.", now.minusHours(2), false);
		String[][] table = { { "sozluk", "sözlük" }, { "guzel", "güzel" }, { "cok", "çok" }, { "bugun", "bugün" },
				{ "gunes", "güneş" }, { "kopek", "köpek" }, { "ogrenci", "öğrenci" }, { "cay", "çay" } };
		for (String[] w : table) {
			words.put(w[0], w[1]);
		}
	}

	void user(String nick, String password, String statu) {
		users.put(nick, new User(nick, password, statu));
	}

	/**
	 * Adds each nick to the other's list; an unknown nick throws NullPointerException.
	 */
	void friends(String a, String b) {
		users.get(a).friends.add(b);
		users.get(b).friends.add(a);
	}

	Entry entry(String title, String author, String text, LocalDateTime date) {
		Entry e = new Entry(nextId++, title, author, text, date);
		entries.put(e.id, e);
		return e;
	}

	Post post(String title, String author, String text, LocalDateTime date) {
		Post p = new Post(nextId++, title, author, text, date);
		announcements.add(p);
		return p;
	}

	Message message(String from, String to, String text, LocalDateTime date, boolean read) {
		Message m = new Message(nextId++, from, to, text, date, read);
		messages.add(m);
		return m;
	}

	// ---- HTTP ----

	synchronized void api(HttpExchange ex) throws IOException {
		// Query values first; for POST, body values with the same name replace them, since putAll
		// overwrites.
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String body;
		try {
			// A missing or unknown token maps to null here, and login() turns null into an
			// exception for every mode that needs it. A missing mode becomes "", which falls to
			// loggedIn's default.
			body = answer(q.getOrDefault("mode", ""), q, tokens.get(q.getOrDefault("token", "")));
		} catch (RuntimeException e) {
			body = "error";
		}
		send(ex, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Any path under /img/ gets a PNG, whether or not the id or nick exists. The low 24 bits of
	 * the path's String hashCode are the RGB colour, so the same URL always gives the same colour.
	 */
	void image(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(ex.getRequestURI().getPath().hashCode() & 0xffffff));
		g.fillRect(0, 0, 90, 90);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, "image/png", out.toByteArray());
	}

	/**
	 * Always status 200 with the exact length; closing the body stream in try-with-resources ends
	 * the exchange.
	 */
	static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/**
	 * Splits on & and on each pair's first =; a later duplicate name wins, and pairs without = or
	 * with an empty name are dropped. For example, "a=1&=2&b" gives {a=1}.
	 */
	static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
			}
		}
		return m;
	}

	/**
	 * A + becomes a space, and %-escapes are read as UTF-8 bytes.
	 */
	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// ---- the modes ----

	String answer(String mode, Map<String, String> q, String me) {
		// Modes handled here work without a login; every other mode goes to loggedIn after
		// login(me) has checked the token.
		switch (mode) {
		case "login": {
			User u = users.get(q.get("nick"));
			// An unknown nick and a wrong password give the same answer.
			if (u == null || !u.password.equals(q.get("password"))) {
				return "error";
			}
			// Each login makes a fresh random token; the user's earlier tokens stay valid.
			String token = UUID.randomUUID().toString();
			tokens.put(token, u.nick);
			return token;
		}
		case "listele":
			return titles(q, true);
		case "ara":
			return titles(q, false);
		case "giriler":
			return giriler(q);
		case "turkcelestir": {
			StringBuilder out = new StringBuilder();
			// The lookarounds split at every edge of a non-letter and keep the separators, so only
			// whole words are looked up: "bugun cok guzel!" becomes "bugün çok güzel!", but
			// "bugunku" stays as it is, and so does "Bugun", since the lookup is case-sensitive.
			for (String part : q.get("entry").split("(?<=[^\\p{L}])|(?=[^\\p{L}])")) {
				out.append(words.getOrDefault(part, part));
			}
			return out.toString();
		}
		case "gorseller": {
			List<Object> rows = new ArrayList<>();
			// An unknown or missing title gives no rows, and so the answer {}.
			for (int id : images.getOrDefault(q.get("t"), Collections.emptyList())) {
				rows.add(obj("id", id, "thumb90", img("thumb90/" + id), "original", img("original/" + id)));
			}
			return list(rows);
		}
		case "location":
			// A missing lat or lng makes parseDouble throw, and the answer is "error".
			return location(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
		case "yoklama":
			// The friend list needs a login; the plain list of who is online does not.
			if ("kankalistesi".equals(q.get("sec"))) {
				return friends(login(me));
			}
			List<Object> online = new ArrayList<>();
			for (User u : users.values()) {
				if (tokens.containsValue(u.nick)) {
					online.add(obj("nick", u.nick, "avatar", img("avatar/" + u.nick)));
				}
			}
			return list(online);
		case "duyurular": {
			List<Object> rows = new ArrayList<>();
			// Reverses a copy, so the newest announcement comes first and the stored order is left
			// unchanged.
			List<Post> newest = new ArrayList<>(announcements);
			Collections.reverse(newest);
			for (Post p : page(newest, q)) {
				rows.add(duyuru(p));
			}
			return list(rows);
		}
		case "getduyuru": {
			// An unknown id throws in announcement(), and the answer is "error".
			Post p = announcement(Integer.parseInt(q.get("duyuruid")));
			List<Object> comments = new ArrayList<>();
			for (Post c : p.comments) {
				comments.add(obj("username", c.author, "content", c.text, "tarih", DATE.format(c.date), "avatar",
						img("avatar/" + c.author), "id", c.id));
			}
			return json(obj("content", obj("duyuru", duyuru(p), "comments", comments)));
		}
		default:
			return loggedIn(mode, q, login(me));
		}
	}

	/** The modes that need a logged-in user. */
	String loggedIn(String mode, Map<String, String> q, String me) {
		switch (mode) {
		case "logoutandroid":
			// Removing from values() drops only one token for this nick; any other tokens of the
			// same user keep it online.
			tokens.values().remove(me);
			return "ok";
		case "postentry": {
			int id = Integer.parseInt(q.get("id"));
			// Id 0 creates an entry under title t; any other id edits that entry, which must
			// belong to the caller.
			if (id == 0) {
				if (q.get("t") == null) {
					return "error";
				}
				return Integer.toString(entry(q.get("t"), me, q.get("entry"), LocalDateTime.now()).id);
			}
			Entry e = own(id, me);
			e.text = q.get("entry");
			e.edited = LocalDateTime.now();
			return Integer.toString(id);
		}
		case "entryeditgetcontent":
			return own(Integer.parseInt(q.get("id")), me).text;
		case "delentry":
			// own() throws for a missing entry or someone else's, so only the author can delete.
			entries.remove(own(Integer.parseInt(q.get("entryid")), me).id);
			return "ok";
		case "vote": {
			int vote = Integer.parseInt(q.get("vote"));
			if (vote != 1 && vote != -1) {
				return "error";
			}
			// Replaces any earlier vote by this user; an unknown entryid throws
			// NullPointerException, and the answer is "error".
			entries.get(Integer.parseInt(q.get("entryid"))).votes.put(me, vote);
			return "ok";
		}
		case "mesajlar": {
			List<Message> mine = new ArrayList<>();
			for (Message m : messages) {
				if (m.from.equals(me) || m.to.equals(me)) {
					// Inserting at index 0 reverses the stored order, so the newest message comes
					// first.
					mine.add(0, m);
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Message m : page(mine, q)) {
				// username carries the recipient, while avatar is the sender's.
				rows.add(obj("from", m.from, "username", m.to, "mesaj", m.text, "tarih", DATE.format(m.date), "avatar",
						img("avatar/" + m.from), "okundu", m.read ? 1 : 0, "id", m.id));
			}
			return list(rows);
		}
		case "setreadallmessages":
			for (Message m : messages) {
				// Only messages sent to the caller are marked; |= never clears a flag.
				m.read |= m.to.equals(me);
			}
			return "ok";
		case "newmessagecount": {
			int n = 0;
			for (Message m : messages) {
				n += m.to.equals(me) && !m.read ? 1 : 0;
			}
			return Integer.toString(n);
		}
		case "sendmessage":
			// The recipient is looked up, so an unknown kime throws; the stored name is the user's
			// own nick.
			message(me, users.get(q.get("kime")).nick, q.get("msg"), LocalDateTime.now(), false);
			return "ok";
		case "kankasearch": {
			List<Object> rows = new ArrayList<>();
			for (String nick : users.keySet()) {
				// Prefix match against the lowercased s; an empty s matches every user, and a
				// missing s throws.
				if (nick.startsWith(q.get("s").toLowerCase())) {
					rows.add(obj("nick", nick));
				}
			}
			return list(rows);
		}
		case "sahsim":
			// An unknown username passes null to sahsim, which throws. ozet=true sends only the
			// general block.
			return sahsim(users.get(q.get("username")), "true".equals(q.get("ozet")));
		case "postduyuru":
			return Integer.toString(post(q.get("title"), me, q.get("entry"), LocalDateTime.now()).id);
		case "postduyurucevap": {
			// The id is taken before the announcement is looked up, so an unknown id still uses up
			// a counter value.
			Post c = new Post(nextId++, null, me, q.get("entry"), LocalDateTime.now());
			announcement(Integer.parseInt(q.get("id"))).comments.add(c);
			return Integer.toString(c.id);
		}
		case "c2dmregister": {
			User u = users.get(me);
			u.registrationId = q.get("registrationid");
			u.deviceId = q.get("deviceid");
			return "ok";
		}
		default:
			return "error";
		}
	}

	/** The nick a token names; an unknown token answers "error". */
	static String login(String me) {
		if (me == null) {
			throw new IllegalStateException("no login");
		}
		return me;
	}

	/**
	 * Returns the entry only when it exists and me wrote it; otherwise it throws, so the request
	 * answers "error".
	 */
	Entry own(int id, String me) {
		Entry e = entries.get(id);
		if (e == null || !e.author.equals(me)) {
			throw new IllegalStateException("not own entry");
		}
		return e;
	}

	/**
	 * Linear search by id; comments are not in this list, so a comment's id is not found.
	 */
	Post announcement(int id) {
		for (Post p : announcements) {
			if (p.id == id) {
				return p;
			}
		}
		throw new IllegalStateException("no such announcement");
	}

	/** Today's titles, newest first (listele), or titles containing t (ara), paged. */
	String titles(Map<String, String> q, boolean today) {
		Map<String, LocalDateTime> last = new HashMap<>();
		Map<String, Integer> todayCount = new HashMap<>();
		for (Entry e : entries.values()) {
			// Compares calendar dates in the server's time zone, so an entry from just before
			// midnight no longer counts as today.
			boolean isToday = e.date.toLocalDate().equals(LocalDate.now());
			// In ara mode a missing t makes contains throw. last keeps the newest date of each
			// matching title.
			if ((today && isToday) || (!today && e.title.contains(q.get("t")))) {
				last.merge(e.title, e.date, (a, b) -> a.isAfter(b) ? a : b);
			}
			// Counted for every title, matched or not, so each listed title has a value, and a
			// title with no entry today has 0.
			todayCount.merge(e.title, isToday ? 1 : 0, Integer::sum);
		}
		List<String> titles = new ArrayList<>(last.keySet());
		if (today) {
			// listele puts the title with the newest entry first; ara sorts titles by String
			// order.
			titles.sort((a, b) -> last.get(b).compareTo(last.get(a)));
		} else {
			Collections.sort(titles);
		}
		List<Object> rows = new ArrayList<>();
		for (String t : page(titles, q)) {
			// oguntoplamgiri is the title's number of entries written today.
			rows.add(obj("title", t, "type", "t", "oguntoplamgiri", todayCount.get(t)));
		}
		return list(rows);
	}

	String giriler(Map<String, String> q) {
		List<Entry> shown = new ArrayList<>();
		Map<Integer, Integer> sira = new HashMap<>();
		String title = q.get("t");
		// A title "@<id>" names that one entry.
		if (title != null && title.startsWith("@")) {
			// Writes the id into q, so @id then takes the same path as an explicit id.
			q.put("id", title.substring(1));
		}
		if (q.containsKey("id")) {
			// With an unknown id, title stays t (or null, or "@id"), so nothing matches and only
			// info comes back, with toplamsayfa 0.
			Entry e = entries.get(Integer.parseInt(q.get("id")));
			if (e != null) {
				title = e.title;
			}
		}
		for (Entry e : entries.values()) {
			if (e.title.equals(title)) {
				// sira is the 1-based position among all entries of the title in id order, set
				// before filtering, so a shown entry keeps its number: istanbul's seeded ids are
				// 1, 2, 3, 4, 8, 9 and 12, so entry 8 has sira 5.
				sira.put(e.id, sira.size() + 1);
				// id takes priority over u, and u over time; with none of the three, every entry
				// of the title is kept, and time=bugun keeps only today's.
				boolean keep = q.containsKey("id") ? e.id == Integer.parseInt(q.get("id"))
						: q.containsKey("u") ? e.author.equals(q.get("u"))
								: !"bugun".equals(q.get("time")) || e.date.toLocalDate().equals(LocalDate.now());
				if (keep) {
					shown.add(e);
				}
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Entry e : page(shown, q)) {
			rows.add(obj("baslik", e.title, "yazar", e.author, "icerik", e.text, "tarih", DATE.format(e.date),
					"edittarih", e.edited == null ? "null" : DATE.format(e.edited), "id", e.id, "sira", sira.get(e.id)));
		}
		// Ceiling division: 7 shown entries give (7 + 4) / 5 = 2 pages, and 0 give 0.
		Map<String, Object> info = obj("toplamsayfa", (shown.size() + PAGE - 1) / PAGE);
		if (images.containsKey(title)) {
			// The title's first image id, for example 13 for istanbul.
			info.put("gorsel", img("thumb90/" + images.get(title).get(0)));
		}
		Map<String, Object> answer = obj("info", info);
		// content is left out when the page has no rows, as list() also does.
		if (!rows.isEmpty()) {
			answer.put("content", rows);
		}
		return json(answer);
	}

	/**
	 * Online friends come first, then offline ones, each group in the order the friendships were
	 * added.
	 */
	String friends(String me) {
		List<Object> online = new ArrayList<>(), offline = new ArrayList<>();
		for (String f : users.get(me).friends) {
			boolean on = tokens.containsValue(f);
			(on ? online : offline).add(obj("nick", f, "avatar", img("avatar/" + f), "online", on ? "online" : "offline"));
		}
		online.addAll(offline);
		return list(online);
	}

	/**
	 * Walks the entries in reverse id order, so the last entries start with the highest id; titles
	 * lists each title once, at the position of its highest-id entry.
	 */
	String sahsim(User u, boolean ozet) {
		Map<String, Object> answer = obj("general", obj("username", u.nick, "avatar", img("avatar/" + u.nick), "statu", u.statu));
		if (!ozet) {
			List<Object> last = new ArrayList<>();
			Map<String, Object> titles = new LinkedHashMap<>();
			List<Entry> all = new ArrayList<>(entries.values());
			Collections.reverse(all);
			for (Entry e : all) {
				if (e.author.equals(u.nick)) {
					last.add(obj("baslik", e.title, "entryid", e.id));
					titles.putIfAbsent(e.title, obj("baslik", e.title));
				}
			}
			answer.put("giriler", List.of(obj("key", "son girileri", "info", last),
					obj("key", "yazdığı başlıklar", "info", new ArrayList<>(titles.values()))));
		}
		return json(answer);
	}

	/**
	 * Haversine great-circle distance on a sphere of radius 6371 km, rounded to whole metres.
	 */
	String location(double lat, double lng) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, double[]> p : places.entrySet()) {
			double dLat = Math.toRadians(p.getValue()[0] - lat), dLng = Math.toRadians(p.getValue()[1] - lng);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(p.getValue()[0])) * Math.pow(Math.sin(dLng / 2), 2);
			int metres = (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
			boolean title = false;
			for (Entry e : entries.values()) {
				// 1 when some entry has the place's name as its title; after seeding, that is
				// istanbul, kahve and deniz but not galata kulesi.
				title |= e.title.equals(p.getKey());
			}
			rows.add(obj("name", p.getKey(), "distance", metres, "sozluk", title ? 1 : 0));
		}
		// Nearest first; places at the same distance keep their insertion order, since List.sort
		// is stable.
		rows.sort((x, y) -> (Integer) x.get("distance") - (Integer) y.get("distance"));
		return list(new ArrayList<>(rows));
	}

	/**
	 * commentcount is the size of the comment list at the time of the call.
	 */
	Map<String, Object> duyuru(Post p) {
		return obj("title", p.title, "username", p.author, "duyuru", p.text, "tarih", DATE.format(p.date), "avatar",
				img("avatar/" + p.author), "id", p.id, "commentcount", p.comments.size());
	}

	/**
	 * A 1-based page of PAGE rows, clamped at both ends: with 12 rows, page 3 gives rows 10 and
	 * 11, page 4 gives none, and page 0 or below gives the first five. A page value that is not a
	 * number throws.
	 */
	static <T> List<T> page(List<T> all, Map<String, String> q) {
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE));
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	// ---- JSON ----

	/** A list page: no rows, no "content". */
	static String list(List<Object> rows) {
		return rows.isEmpty() ? "{}" : json(obj("content", rows));
	}

	/**
	 * Alternating keys and values; LinkedHashMap keeps the given order, so JSON keys come out in
	 * that order. An odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				// A length above 1 means something already follows the opening bracket, so a comma
				// goes before every item except the first.
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.append('}').toString();
		}
		if (o instanceof List) {
			b.append('[');
			for (Object e : (List<?>) o) {
				b.append(b.length() > 1 ? "," : "").append(json(e));
			}
			return b.append(']').toString();
		}
		if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return b.append('"').toString();
		}
		return String.valueOf(o);
	}
}

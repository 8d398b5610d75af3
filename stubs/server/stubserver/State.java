package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The bank's data (loaded from seed.json, changed by requests) and the open sessions. */
public class State {
	public static final String COOKIE = "GDSESSION";

	/** The seed document: "Fi" (settings of the bank), "Notifications", "MenuItems", "Users". */
	public final JsonObject data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	public static class Session {
		public final String id;
		public final Set<String> tokens = ConcurrentHashMap.newKeySet();
		public JsonObject user;
		/** Login steps still to pass, first first (see LoginRoutes); other signed-in calls are sent to the first. */
		public final java.util.List<String> pending = new java.util.concurrent.CopyOnWriteArrayList<>();
		/** Per-session values of the routes (an MFA challenge asked, a password reset under way, ...). */
		public final Map<String, Object> values = new ConcurrentHashMap<>();
		long lastUse = System.currentTimeMillis();

		Session(String id) {
			this.id = id;
		}
	}

	public State(Path seed) throws IOException {
		data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public JsonObject fi() {
		return Json.obj(data, "Fi");
	}

	public long sessionSeconds() {
		return Json.num(fi(), "SessionMinutes", 10) * 60L;
	}

	public String newId() {
		byte[] b = new byte[18];
		random.nextBytes(b);
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	public Session newSession() {
		Session s = new Session(newId());
		sessions.put(s.id, s);
		return s;
	}

	/** The live session with that id (its idle time restarts), or null. */
	public Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s != null && System.currentTimeMillis() - s.lastUse > sessionSeconds() * 1000) {
			sessions.remove(id);
			s = null;
		}
		if (s != null) {
			s.lastUse = System.currentTimeMillis();
		}
		return s;
	}

	public void endSession(Session s) {
		sessions.remove(s.id);
	}

	public JsonObject user(String userName) {
		for (JsonElement u : Json.arr(data, "Users")) {
			if (userName != null && userName.equalsIgnoreCase(Json.str(u.getAsJsonObject(), "UserName"))) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The FI's menu items (in drawer order) that the user's features allow. */
	public JsonArray menuFor(JsonObject user) {
		Set<String> features = new HashSet<>();
		Json.arr(user, "Features").forEach(f -> features.add(f.getAsString()));
		JsonArray items = new JsonArray();
		for (JsonElement e : Json.arr(data, "MenuItems")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			String type = Json.str(item, "Type");
			item.addProperty("Enabled", Json.bool(item, "Header") || features.contains(type));
			items.add(item);
		}
		return items;
	}
}

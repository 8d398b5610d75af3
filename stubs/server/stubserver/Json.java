/*
 * Reads Gson values leniently: a missing object or key gives null, false, the default, or a new
 * empty container not added to the object, and status builds Success/Message replies.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Small helpers for reading the seed data and request bodies (keys are PascalCase). */
public final class Json {
	private Json() {
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public static boolean bool(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	public static int num(JsonObject o, String key, int dflt) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? dflt : e.getAsInt();
	}

	public static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public static JsonObject status(boolean success, String message) {
		JsonObject s = new JsonObject();
		s.addProperty("Success", success);
		s.addProperty("Message", message);
		return s;
	}
}

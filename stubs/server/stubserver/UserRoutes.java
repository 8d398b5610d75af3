package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The signed-in user's settings and menu, profile options, and the FI's display settings. */
class UserRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		r.add("GET", "/FiSettings", call -> {
			call.signedIn();
			return Json.obj(state.fi(), "FiSettings").deepCopy();
		});

		r.add("GET", "/UserSettings", call -> userSettings(state, call.signedIn().user));

		r.add("GET", "/UserProfile", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject out = new JsonObject();
			synchronized (user) {
				out.add("Items", Json.obj(user, "Options").deepCopy());
			}
			out.add("ApiRequestStatus", Json.status(true, null));
			return out;
		});

		// Stores the given options; an empty answer means success. Turning two-factor sign-in on
		// needs a two-factor code confirmed in this session first (the code routes record the
		// session under "TfaCodeSession"): until then the answer is a TFA redirect.
		r.add("PUT", "/UserProfile", call -> {
			State.Session session = call.signedIn();
			JsonObject user = session.user;
			JsonObject items = Json.obj(call.tokenBody(), "Items");
			synchronized (user) {
				if ("true".equals(Json.str(items, "TfaEnabled")) && !"true".equals(Json.str(Json.obj(user, "Options"), "TfaEnabled"))
						&& !session.id.equals(Json.str(user, "TfaCodeSession"))) {
					throw new Router.ApiError(302, "TFA");
				}
			}
			if (items.size() == 0) {
				JsonObject out = new JsonObject();
				out.add("ApiRequestStatus", Json.status(false, "No options to update."));
				return out;
			}
			synchronized (user) {
				JsonObject options = Json.obj(user, "Options");
				for (Map.Entry<String, JsonElement> e : items.entrySet()) {
					options.addProperty(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
				}
				user.add("Options", options);
			}
			return null;
		});
	}

	private static JsonObject userSettings(State state, JsonObject user) {
		JsonObject out = new JsonObject();
		synchronized (user) {
			out.addProperty("Name", Json.str(user, "Name"));
			int unread = 0;
			for (JsonElement a : Json.arr(user, "Alerts")) {
				unread += Json.bool(a.getAsJsonObject(), "Read") ? 0 : 1;
			}
			out.addProperty("AlertCount", unread);
			JsonObject host = ShellRoutes.host(state, user);
			out.addProperty("OfflineMessage", host != null ? Json.str(host, "Message") : Json.str(state.fi(), "OfflineMessage"));
			out.addProperty("HasDualControlWires", Json.bool(user, "DualControlWires"));
			out.add("PasswordExpirationPrompt", passwordPrompt(state, user));
			out.addProperty("UserMessageType", Json.bool(Json.obj(out, "PasswordExpirationPrompt"), "ShowPrompt")
					? "PASSWORDCHANGEREMINDER" : null);
			out.add("UserMenu", userMenu(state, user));
		}
		return out;
	}

	/**
	 * Counts down to the password's expiry (PasswordChanged + the FI's maximum age; none without a
	 * change date) and prompts once no more than the FI's warning days are left.
	 */
	private static JsonObject passwordPrompt(State state, JsonObject user) {
		JsonObject fi = state.fi();
		String changed = Json.str(user, "PasswordChanged");
		LocalDate expires = changed == null ? null : LocalDate.parse(changed).plusDays(Json.num(fi, "PasswordMaxAgeDays", 90));
		long days = expires == null ? Long.MAX_VALUE : ChronoUnit.DAYS.between(LocalDate.now(), expires);
		boolean soon = days <= Json.num(fi, "PasswordWarningDays", 14);
		JsonObject p = new JsonObject();
		p.addProperty("ShowPrompt", soon);
		p.addProperty("ShowCountdownMessage", soon);
		p.addProperty("PromptMessage", soon ? "Your password expires on " + expires + ". Would you like to change it now?" : null);
		p.addProperty("PasswordExpirationCountdownMessage", soon ? (days <= 0 ? "Your password has expired." : "Your password expires in " + days + " days.") : null);
		return p;
	}

	/**
	 * Each feature's item under its own key, the drawer items (the enabled ones, each header only
	 * when an item follows it) and the settings menu, as the user's features allow.
	 */
	private static JsonObject userMenu(State state, JsonObject user) {
		JsonObject menu = new JsonObject();
		JsonArray items = state.menuFor(user), drawer = new JsonArray();
		JsonElement header = null;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			String key = Json.str(item, "Key");
			if (key != null) {
				menu.add(key, e);
			}
			if (Json.bool(item, "Header")) {
				header = e;
			} else if (Json.bool(item, "Enabled")) {
				if (header != null) {
					drawer.add(header);
					header = null;
				}
				drawer.add(e);
			}
		}
		menu.add("MenuItems", drawer);
		Set<String> features = new HashSet<>();
		Json.arr(user, "Features").forEach(f -> features.add(f.getAsString()));
		JsonObject prefs = Json.obj(state.data, "Preferences").deepCopy();
		JsonArray prefItems = new JsonArray();
		for (JsonElement e : Json.arr(prefs, "PreferenceMenuItems")) {
			String requires = Json.str(e.getAsJsonObject(), "Requires");
			if (requires == null || features.contains(requires)) {
				prefItems.add(e);
			}
		}
		prefs.add("PreferenceMenuItems", prefItems);
		JsonObject cards = new JsonObject(); // card management: a settings row, not a drawer item
		cards.addProperty("Text", "Manage Cards");
		cards.addProperty("Enabled", features.contains("CARDS"));
		menu.add("ManageCards", cards);
		menu.add("Preferences", prefs);
		return menu;
	}
}

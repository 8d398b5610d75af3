package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** Before sign-in and around the session: settings, notices, request tokens, heartbeat, log out, ads. */
class LaunchRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		r.add("GET", "/Settings", call -> Json.obj(state.fi(), "Settings").deepCopy());

		// Notices whose [StartDate, EndDate] window holds today.
		r.add("GET", "/Notifications", call -> {
			String today = LocalDate.now().toString();
			JsonArray list = new JsonArray();
			for (JsonElement e : Json.arr(state.data, "Notifications")) {
				JsonObject n = e.getAsJsonObject();
				String from = Json.str(n, "StartDate"), to = Json.str(n, "EndDate");
				if ((from == null || from.compareTo(today) <= 0) && (to == null || to.compareTo(today) >= 0)) {
					list.add(n.deepCopy());
				}
			}
			JsonObject out = new JsonObject();
			out.add("Notifications", list);
			return out;
		});

		// A single-use token for the next POST/PUT body of this session (opens one if needed).
		r.add("GET", "/RequestToken", call -> {
			State.Session s = call.session();
			String token = state.newId();
			s.tokens.add(token);
			JsonObject out = new JsonObject();
			out.addProperty("RequestToken", token);
			return out;
		});

		// Any signed-in call restarts the idle timer; this one does only that.
		r.add("GET", "/Heartbeat", call -> {
			call.signedIn();
			return null;
		});

		r.add("GET", "/LogOut", call -> {
			State.Session s = state.session(call.cookie(State.COOKIE));
			if (s != null) {
				state.endSession(s);
			}
			call.setSessionCookie("", true);
			return null;
		});

		// Lower-case key: the app reads it by hand.
		r.add("GET", "/AdSupport", call -> {
			JsonObject out = new JsonObject();
			out.addProperty("hasAd", ad(state, call.intQuery("width"), call.intQuery("height")) != null);
			return out;
		});

		r.add("GET", "/AdServices", call -> {
			JsonObject ad = ad(state, call.intQuery("width"), call.intQuery("height"));
			if (ad == null) {
				throw new Router.ApiError(404, "No ad for that size");
			}
			return "<html><body style=\"margin:0\"><a href=\"" + Json.str(ad, "Link") + "\">" + Json.str(ad, "Html")
					+ "</a></body></html>";
		});
	}

	private static JsonObject ad(State state, int width, int height) {
		for (JsonElement e : Json.arr(state.fi(), "Ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (Json.num(ad, "Width", -1) == width && Json.num(ad, "Height", -1) == height) {
				return ad;
			}
		}
		return null;
	}
}

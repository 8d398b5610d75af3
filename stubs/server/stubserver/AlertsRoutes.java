package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Iterator;
import java.util.Map;

/**
 * The user's alerts (user "Alerts": AlertId, AlertDate, Description, AccountDesignator, HeaderText,
 * AlertText, Read), seeded from locations-alerts-pfm.json, which also adds that file's new users.
 * Reading an alert in the app deletes it, so /UserSettings' AlertCount (the unread ones) follows.
 */
class AlertsRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		seed(state);

		// The unread alerts, in the order they were stored (the app sorts them).
		r.add("GET", "/Alerts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray out = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(user, "Alerts")) {
					JsonObject alert = e.getAsJsonObject();
					if (!Json.bool(alert, "Read")) {
						JsonObject wire = alert.deepCopy();
						wire.remove("Read");
						out.add(wire);
					}
				}
			}
			return out;
		});

		r.add("DELETE", "/Alerts", call -> {
			JsonObject user = call.signedIn().user;
			int id = call.intQuery("alertId");
			synchronized (user) {
				for (Iterator<JsonElement> it = Json.arr(user, "Alerts").iterator(); it.hasNext();) {
					if (Json.num(it.next().getAsJsonObject(), "AlertId", -1) == id) {
						it.remove();
						return new JsonPrimitive(true);
					}
				}
			}
			throw new Router.ApiError(404, "This alert was not found.");
		});
	}

	/** Adds the seed's new users, and gives each seeded user its alerts, dated DaysAgo at Time. */
	private static void seed(State state) {
		JsonObject seed = LocationsRoutes.seed();
		synchronized (state.data) {
			for (JsonElement u : Json.arr(seed, "NewUsers")) {
				if (state.user(Json.str(u.getAsJsonObject(), "UserName")) == null) {
					state.data.getAsJsonArray("Users").add(u.deepCopy());
				}
			}
		}
		JsonObject users = Json.obj(seed, "Users");
		for (JsonElement u : Json.arr(seed, "NewUsers")) {
			users.add(Json.str(u.getAsJsonObject(), "UserName"), u);
		}
		for (Map.Entry<String, JsonElement> e : users.entrySet()) {
			JsonObject user = state.user(e.getKey());
			JsonArray seeded = Json.arr(e.getValue().getAsJsonObject(), "Alerts");
			if (user == null || seeded.size() == 0) {
				continue;
			}
			JsonArray alerts = new JsonArray();
			for (JsonElement a : seeded) {
				JsonObject alert = a.getAsJsonObject().deepCopy();
				alert.addProperty("AlertDate", LocalDate.now().minusDays(Json.num(alert, "DaysAgo", 0))
						.atTime(LocalTime.parse(Json.str(alert, "Time"))).format(AccountsRoutes.DATE));
				alert.remove("DaysAgo");
				alert.remove("Time");
				alert.addProperty("Read", false);
				alerts.add(alert);
			}
			synchronized (user) {
				user.add("Alerts", alerts);
			}
		}
	}
}

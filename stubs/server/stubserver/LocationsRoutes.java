package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The FI's branches and ATMs (from locations-alerts-pfm.json, which also seeds the alerts and PFM
 * areas). They are public: no session is needed. A location with 0.0 coordinates has none known.
 */
class LocationsRoutes implements StubServer.Area {
	static final String SEED = "locations-alerts-pfm.json";

	/** The seed document of the locations, alerts and PFM areas (empty when the file is absent). */
	static JsonObject seed() {
		Path file = AccountsRoutes.dir().resolve(SEED);
		try {
			return Files.exists(file) ? JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()
					: new JsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	@Override
	public void register(Router r, State state) {
		synchronized (state.data) {
			if (!state.data.has("Locations")) {
				state.data.add("Locations", Json.arr(seed(), "Locations"));
			}
		}

		r.add("GET", "/Locations", call -> {
			JsonObject out = new JsonObject();
			synchronized (state.data) {
				out.add("Locations", Json.arr(state.data, "Locations").deepCopy());
			}
			return out;
		});

		r.add("GET", "/LocationDetail", call -> {
			int id = call.intQuery("locationId");
			synchronized (state.data) {
				for (JsonElement e : Json.arr(state.data, "Locations")) {
					if (Json.num(e.getAsJsonObject(), "Id", -1) == id) {
						return e.getAsJsonObject().deepCopy();
					}
				}
			}
			throw new Router.ApiError(404, "This location was not found.");
		});
	}
}

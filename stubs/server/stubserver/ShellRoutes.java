package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The signed-in shell: legal texts of the About screen, the per-feature provider switch, and
 * biometric (touch id) enrollment. Their data ("Legal", "ProviderStatus", "Biometric") comes from
 * shell.json beside seed.json and joins the state; its "Users" join the seed's users. A user's
 * "Host" names an entry of "Hosts" (the bank system that holds the user's accounts) whose "Status"
 * decides how the feature calls below answer while it is not up (see checkHost).
 */
class ShellRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		Path file = Paths.get(System.getProperty("stub.dir", "stubs")).resolve("shell.json");
		try {
			JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
					.forEach(e -> {
						if (e.getKey().equals("Users")) {
							Json.arr(state.data, "Users").addAll(e.getValue().getAsJsonArray());
						} else {
							state.data.add(e.getKey(), e.getValue());
						}
					});
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}

		// An item with a "Page" gets a URL on this server, which serves the page below.
		r.add("GET", "/Legal", call -> {
			checkHost(call, state, call.signedIn().user);
			String host = call.ex.getRequestHeaders().getFirst("Host");
			JsonArray items = new JsonArray();
			JsonArray seed = Json.arr(state.data, "Legal");
			for (int i = 0; i < seed.size(); i++) {
				JsonObject item = seed.get(i).getAsJsonObject().deepCopy();
				if (item.remove("Page") != null) {
					item.addProperty("URL", "https://" + host + "/LegalPage?id=" + i);
				}
				items.add(item);
			}
			JsonObject out = new JsonObject();
			out.add("LegalItems", items);
			return out;
		});

		r.add("GET", "/LegalPage", call -> {
			JsonArray seed = Json.arr(state.data, "Legal");
			int id = call.intQuery("id");
			String page = id >= 0 && id < seed.size() ? Json.str(seed.get(id).getAsJsonObject(), "Page") : null;
			if (page == null) {
				throw new Router.ApiError(404, "No such page");
			}
			return "<html><body>" + page + "</body></html>";
		});

		// Enabled unless the seed switches the provider of that feature off (a user's own
		// "ProviderStatus" comes before the FI's).
		r.add("GET", "/MenuItemProviderStatus", call -> {
			JsonObject user = call.signedIn().user;
			checkHost(call, state, user);
			String name = call.query("menuItemName");
			JsonObject status = new JsonObject(), all = Json.obj(state.data, "ProviderStatus").deepCopy();
			Json.obj(user, "ProviderStatus").entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
			for (Map.Entry<String, JsonElement> e : all.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					status = e.getValue().getAsJsonObject();
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("Enabled", !status.has("Enabled") || Json.bool(status, "Enabled"));
			out.addProperty("Message", Json.str(status, "Message"));
			return out;
		});

		// Also how the app passes a biometric enrollment step it does not take up.
		r.add("GET", "/TouchIdEnrollment", call -> {
			LoginRoutes.stepDone(call.signedIn(), "TOUCHIDENROLLMENT");
			JsonObject out = new JsonObject();
			out.addProperty("Disclaimer", Json.str(Json.obj(state.data, "Biometric"), "Disclaimer"));
			out.addProperty("CredentialsRequired", Json.bool(Json.obj(state.data, "Biometric"), "CredentialsRequired"));
			return out;
		});

		// Credentials, when given (or required by the FI), must be the signed-in user's; otherwise the
		// signed-in session suffices (enrollment right after sign-in). The token is bound to user and device.
		r.add("POST", "/TouchIdEnrollment", call -> {
			JsonObject user = call.signedIn().user;
			checkHost(call, state, user);
			JsonObject b = call.tokenBody();
			String userName = Json.str(b, "Username"), password = Json.str(b, "Password");
			String deviceId = Json.str(b, "DeviceId");
			JsonObject out = new JsonObject();
			out.addProperty("SetupBiometric", Json.bool(b, "SetupBiometric"));
			synchronized (user) {
				boolean check = Json.bool(Json.obj(state.data, "Biometric"), "CredentialsRequired")
						|| userName != null && !userName.isEmpty() || password != null && !password.isEmpty();
				if (check && !(Json.str(user, "UserName").equalsIgnoreCase(userName) && Json.str(user, "Password").equals(password))) {
					out.addProperty("Success", false);
					out.addProperty("Message", LoginRoutes.BAD_CREDENTIALS);
					return out;
				}
				if (deviceId == null || deviceId.isEmpty()) {
					throw new Router.ApiError(400, "A device id is required");
				}
				JsonArray tokens = new JsonArray();
				for (JsonElement e : Json.arr(user, "BiometricTokens")) {
					if (!deviceId.equals(Json.str(e.getAsJsonObject(), "DeviceId"))) {
						tokens.add(e);
					}
				}
				JsonObject t = new JsonObject();
				t.addProperty("Token", state.newId());
				t.addProperty("DeviceId", deviceId);
				tokens.add(t);
				user.add("BiometricTokens", tokens);
				out.addProperty("Token", Json.str(t, "Token"));
			}
			LoginRoutes.stepDone(call.signedIn(), "TOUCHIDENROLLMENT");
			out.addProperty("Success", true);
			return out;
		});

		// The request names no device, so every biometric token of the user ends.
		r.add("DELETE", "/TouchIdEnrollment", call -> {
			JsonObject user = call.signedIn().user;
			LoginRoutes.stepDone(call.signedIn(), "TOUCHIDENROLLMENT");
			synchronized (user) {
				user.add("BiometricTokens", new JsonArray());
			}
			JsonObject out = new JsonObject();
			out.addProperty("Success", true);
			return out;
		});
	}

	/** The host of the user's accounts, or null when the user has none (the bank's main system). */
	static JsonObject host(State state, JsonObject user) {
		String name = Json.str(user, "Host");
		return name == null ? null : Json.obj(Json.obj(state.data, "Hosts"), name);
	}

	/**
	 * Refuses a feature call while the user's host is not up: UNAVAILABLE answers 503 with the
	 * host's message; OFFLINE (nightly processing), USERSETTINGS (the user's services changed, the
	 * app must reload its settings) and HOME (nothing to serve here) answer that redirect.
	 */
	static void checkHost(Router.Call call, State state, JsonObject user) throws Router.ApiError {
		JsonObject host = host(state, user);
		String status = host == null ? null : Json.str(host, "Status");
		if ("UNAVAILABLE".equals(status)) {
			throw new Router.ApiError(503, Json.str(host, "Message"));
		}
		if ("OFFLINE".equals(status) || "USERSETTINGS".equals(status) || "HOME".equals(status)) {
			throw new Router.ApiError(302, status);
		}
	}
}

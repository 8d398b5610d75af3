package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Sign-in: POST /Authentication checks the credentials and opens the signed-in session. */
class LoginRoutes implements StubServer.Area {
	static final String BAD_CREDENTIALS = "The user ID or password you entered is not correct.";
	static final String LOCKED = "Your account is locked after too many failed sign-in attempts. Please contact us.";

	@Override
	public void register(Router r, State state) {
		r.add("POST", "/Authentication", call -> {
			JsonObject c = call.tokenBody();
			JsonObject fi = state.fi();
			if (Json.num(c, "FiNumber", 0) != Json.num(fi, "FiNumber", -1) || !handshakeOk(c, fi)) {
				throw new Router.ApiError(403, "This app is not set up for this institution.");
			}
			JsonObject user = state.user(Json.str(c, "UserName"));
			if (user == null) {
				throw new Router.ApiError(403, BAD_CREDENTIALS);
			}
			synchronized (user) {
				if (Json.bool(user, "Locked")) {
					throw new Router.ApiError(403, LOCKED, true);
				}
				String token = Json.str(c, "Token");
				boolean ok = token != null && !token.isEmpty() ? hasBiometricToken(user, token, Json.str(c, "DeviceId"))
						: Json.str(user, "Password").equals(Json.str(c, "Password"));
				if (!ok) {
					int failures = Json.num(user, "FailedSignIns", 0) + 1;
					user.addProperty("FailedSignIns", failures);
					if (failures >= Json.num(fi, "MaxSignInFailures", 3)) {
						user.addProperty("Locked", true);
						throw new Router.ApiError(403, LOCKED, true);
					}
					throw new Router.ApiError(403, BAD_CREDENTIALS);
				}
				user.addProperty("FailedSignIns", 0);
			}
			// A fresh session id for the signed-in user; the pre-login one ends.
			State.Session old = state.session(call.cookie(State.COOKIE));
			if (old != null) {
				state.endSession(old);
			}
			State.Session s = state.newSession();
			s.user = user;
			call.setSessionCookie(s.id, false);
			return null;
		});
	}

	/**
	 * The app proves it belongs to this FI without sending the shared secret: Handshake is the
	 * SHA-256 hex of FI number, the UTC time of DateTime as MMddyyyyHHmmss, Salt and the secret.
	 * A handshake older than ten minutes is refused.
	 */
	static boolean handshakeOk(JsonObject body, JsonObject fi) {
		try {
			Instant at = Instant.parse(Json.str(body, "DateTime"));
			if (Math.abs(Duration.between(at, Instant.now()).toMinutes()) > 10) {
				return false;
			}
			String input = Json.num(fi, "FiNumber", -1)
					+ DateTimeFormatter.ofPattern("MMddyyyyHHmmss").withZone(ZoneOffset.UTC).format(at)
					+ Json.str(body, "Salt") + Json.str(fi, "SharedSecret");
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, digest)).equals(Json.str(body, "Handshake"));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasBiometricToken(JsonObject user, String token, String deviceId) {
		for (JsonElement e : Json.arr(user, "BiometricTokens")) {
			JsonObject t = e.getAsJsonObject();
			if (token.equals(Json.str(t, "Token")) && deviceId != null && deviceId.equals(Json.str(t, "DeviceId"))) {
				return true;
			}
		}
		return false;
	}
}

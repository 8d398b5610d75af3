package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Dispatches "METHOD /Path" to the routes the areas register; answers JSON (or HTML). */
public class Router implements HttpHandler {
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** A route: returns the body (JsonElement, String for text/HTML, or null for an empty 200). */
	public interface Route {
		Object handle(Call call) throws ApiError;
	}

	/** A failure answered as {Message, IsBlocked}; a 3xx one redirects to "/" + message unless the route set its own Location. */
	public static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		final boolean blocked;

		public ApiError(int status, String message) {
			this(status, message, false);
		}

		public ApiError(int status, String message, boolean blocked) {
			super(message);
			this.status = status;
			this.blocked = blocked;
		}
	}

	private final Map<String, Route> routes = new HashMap<>();
	private final State state;

	public Router(State state) {
		this.state = state;
	}

	public void add(String method, String path, Route route) {
		routes.put(method + " " + path.toLowerCase(), route);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Call call = new Call(ex, state);
		Route route = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath().toLowerCase());
		if (route == null) { // "/Path/*" serves "/Path/{id}"; the route reads the id with Call.pathId()
			route = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath().toLowerCase().replaceFirst("/[^/]+$", "/*"));
		}
		int status = 200;
		Object body;
		try {
			if (route == null) {
				throw new ApiError(404, "No such service: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
			}
			body = route.handle(call);
		} catch (ApiError e) {
			status = e.status;
			if (status / 100 == 3 && !ex.getResponseHeaders().containsKey("Location")) { // a step of the app: its name
				ex.getResponseHeaders().set("Location", "/" + e.getMessage());
			}
			JsonObject err = new JsonObject();
			err.addProperty("Message", e.getMessage());
			err.addProperty("IsBlocked", e.blocked);
			body = err;
		} catch (RuntimeException e) {
			status = 500;
			JsonObject err = new JsonObject();
			err.addProperty("Message", "Server error: " + e);
			body = err;
			e.printStackTrace();
		}
		byte[] bytes = body == null ? new byte[0]
				: (body instanceof String ? (String) body : GSON.toJson((JsonElement) body)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body instanceof String && ((String) body).startsWith("<")
				? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** One request: query, JSON body, cookie session. */
	public static class Call {
		public final HttpExchange ex;
		private final State state;
		private JsonObject body;

		Call(HttpExchange ex, State state) {
			this.ex = ex;
			this.state = state;
		}

		/** The last segment of the path (the id of "/Path/{id}"). */
		public String pathId() {
			String path = ex.getRequestURI().getPath();
			return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
		}

		public String query(String name) {
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String pair : q.split("&")) {
					String[] kv = pair.split("=", 2);
					if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equalsIgnoreCase(name)) {
						return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
					}
				}
			}
			return null;
		}

		public int intQuery(String name) throws ApiError {
			try {
				return Integer.parseInt(query(name));
			} catch (NumberFormatException e) {
				throw new ApiError(400, "Parameter " + name + " must be a number");
			}
		}

		public JsonObject body() throws ApiError {
			if (body == null) {
				try {
					String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					JsonElement e = JsonParser.parseString(text);
					if (!e.isJsonObject()) {
						throw new ApiError(400, "A JSON object is expected");
					}
					body = e.getAsJsonObject();
				} catch (IOException | RuntimeException e) {
					throw new ApiError(400, "Unreadable request body");
				}
			}
			return body;
		}

		/** The body of a POST/PUT after its RequestToken has been checked (and used up). */
		public JsonObject tokenBody() throws ApiError {
			JsonObject b = body();
			String token = Json.str(b, "RequestToken");
			State.Session s = state.session(cookie(State.COOKIE));
			if (token == null || s == null || !s.tokens.remove(token)) {
				throw new ApiError(400, "The request token is missing or not valid");
			}
			return b;
		}

		public String cookie(String name) {
			String header = ex.getRequestHeaders().getFirst("Cookie");
			if (header != null) {
				for (String part : header.split("[;,]")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						return kv[1].replace("\"", "");
					}
				}
			}
			return null;
		}

		/** The current session, opening one (with its cookie) if the request has none. */
		public State.Session session() {
			State.Session s = state.session(cookie(State.COOKIE));
			if (s == null) {
				s = state.newSession();
				setSessionCookie(s.id, false);
			}
			return s;
		}

		/** The signed-in user's session (its idle time restarts); 401 otherwise. */
		public State.Session signedIn() throws ApiError {
			State.Session s = state.session(cookie(State.COOKIE));
			if (s == null || s.user == null) {
				throw new ApiError(401, "Your session has ended. Please sign in again.");
			}
			LoginRoutes.checkStep(s, ex.getRequestURI().getPath());
			setSessionCookie(s.id, false); // the cookie's expiry follows the idle timer
			return s;
		}

		public void setSessionCookie(String id, boolean expire) {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
			// Expires rather than Max-Age keeps a plain (version 0) cookie; no Secure attribute.
			String expires = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime
					.now(java.time.ZoneOffset.UTC).plusSeconds(expire ? -3600 : state.sessionSeconds()));
			ex.getResponseHeaders().add("Set-Cookie", State.COOKIE + "=" + (expire ? "" : id)
					+ "; Domain=" + host + "; Path=/; Expires=" + expires + "; HttpOnly");
		}
	}
}

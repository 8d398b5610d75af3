/*
 * Serves three routes over two in-memory maps. GET /PFMSettings files a new token under the
 * signed-in user. POST /pfm/sso removes that token, so it works once, and checks the user name,
 * the referring application and an Active Pfm status; it then stores a new session id and answers
 * 302 with a Location and a session cookie. GET /pfm/app needs the cookie to name a stored session
 * and to equal the session query, then renders one HTML page from the user's accounts, last-30-day
 * transactions, alerts and Pfm settings. Before the routes are added, register copies seeded Pfm
 * settings and extra features into users that lack Pfm.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The personal finance (PFM) provider, an outside host the stand-in plays on its own HTTPS port:
 * /PFMSettings hands the signed-in user a one-time sign-on token and the provider's sign-on URL;
 * the sign-on POST answers 302 with the provider's page and its session cookie (an active PFM
 * account), or refuses; the page shows a section per tab path (after '#'), worked out from the
 * user's accounts, alerts and PFM settings (user "Pfm": Status, Budget, Goal, GoalAmount).
 */
class PfmRoutes implements StubServer.Area {
	static final String COOKIE = "PFMSESSION";
	private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

	@Override
	public void register(Router r, State state) {
		for (Map.Entry<String, JsonElement> e : Json.obj(LocationsRoutes.seed(), "Users").entrySet()) {
			JsonObject user = state.user(e.getKey());
			JsonObject seed = e.getValue().getAsJsonObject();
			if (user != null && !user.has("Pfm")) {
				synchronized (user) {
					user.add("Pfm", Json.obj(seed, "Pfm"));
					Json.arr(seed, "AddFeatures").forEach(f -> user.getAsJsonArray("Features").add(f));
				}
			}
		}

		r.add("GET", "/PFMSettings", call -> {
			JsonObject user = call.signedIn().user;
			String token = state.newId();
			tokens.put(token, user);
			LocalDateTime now = LocalDateTime.now();
			JsonObject out = new JsonObject();
			out.addProperty("ApplicationUrl", "https://" + call.ex.getRequestHeaders().getFirst("Host") + "/pfm/sso");
			out.addProperty("BslToken", token);
			out.addProperty("ConnectionString", "fi=" + Json.num(state.fi(), "FiNumber", 0));
			out.addProperty("FI_Number", String.valueOf(Json.num(state.fi(), "FiNumber", 0)));
			out.addProperty("UniqueID", Json.str(user, "UserName"));
			out.addProperty("UUID", state.newId());
			out.addProperty("DateTimeValue", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss")));
			out.addProperty("DateTimeValue24", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
			out.addProperty("AmPm", now.getHour() < 12 ? "AM" : "PM");
			return out;
		});

		// The provider's sign-on: the token is good once, for the user it was issued to.
		r.add("POST", "/pfm/sso", call -> {
			JsonObject body = call.body();
			JsonObject user = tokens.remove(String.valueOf(Json.str(body, "BslToken")));
			if (user == null || !Json.str(user, "UserName").equals(Json.str(body, "UniqueID"))
					|| !"GoDough".equals(Json.str(body, "ReferringApplication"))) {
				throw new Router.ApiError(401, "The sign-on request is not valid.");
			}
			if (!"Active".equals(Json.str(Json.obj(user, "Pfm"), "Status"))) {
				throw new Router.ApiError(403, "This money management account is closed.");
			}
			String session = state.newId();
			sessions.put(session, user);
			String host = call.ex.getRequestHeaders().getFirst("Host");
			call.ex.getResponseHeaders().add("Location", "https://" + host + "/pfm/app?session=" + session);
			call.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
			throw new Router.ApiError(302, "Signed on");
		});

		r.add("GET", "/pfm/app", call -> {
			JsonObject user = sessions.get(String.valueOf(call.cookie(COOKIE)));
			if (user == null || !String.valueOf(call.query("session")).equals(call.cookie(COOKIE))) {
				throw new Router.ApiError(401, "Please sign on to money management again.");
			}
			synchronized (user) {
				return page(user);
			}
		});
	}

	private static String money(long cents) {
		return String.format("%s$%,.2f", cents < 0 ? "-" : "", Math.abs(cents) / 100.0);
	}

	private static String section(String path, String title, String body) {
		return "<section data-path=\"" + path + "\"><h1>" + title + "</h1>" + body + "</section>";
	}

	/** The provider's single page; a script shows the section the URL's '#' path names. */
	private static String page(JsonObject user) {
		JsonObject pfm = Json.obj(user, "Pfm");
		long worth = 0;
		long saved = 0;
		long in = 0;
		long out = 0;
		StringBuilder accounts = new StringBuilder("<ul>");
		List<JsonObject> recent = new ArrayList<>();
		String monthAgo = LocalDate.now().minusDays(30).toString();
		for (JsonElement a : Json.arr(user, "Accounts")) {
			JsonObject account = a.getAsJsonObject();
			long balance = account.get("CurrentBalance").getAsLong();
			boolean debt = "Credit Card".equals(Json.str(account, "AccountType")) || "Loan".equals(Json.str(account, "Group"));
			worth += debt ? -Math.abs(balance) : balance;
			saved += "Deposit".equals(Json.str(account, "Group")) ? balance : 0;
			accounts.append("<li>").append(Json.str(account, "Name")).append(": ").append(money(balance)).append("</li>");
			for (JsonElement t : Json.arr(account, "Transactions")) {
				JsonObject tx = t.getAsJsonObject();
				long amount = tx.get("Amount").getAsLong();
				if (String.valueOf(Json.str(tx, "PostDate")).compareTo(monthAgo) >= 0) {
					in += Math.max(amount, 0);
					out += Math.max(-amount, 0);
				}
				recent.add(tx);
			}
		}
		recent.sort((x, y) -> String.valueOf(Json.str(y, "PostDate")).compareTo(String.valueOf(Json.str(x, "PostDate"))));
		StringBuilder transactions = new StringBuilder("<ul>");
		for (JsonObject tx : recent.subList(0, Math.min(10, recent.size()))) {
			transactions.append("<li>").append(Json.str(tx, "Description")).append(" ").append(money(tx.get("Amount").getAsLong())).append("</li>");
		}
		long budget = Json.num(pfm, "Budget", 0);
		long goal = Json.num(pfm, "GoalAmount", 0);
		JsonArray alerts = Json.arr(user, "Alerts");
		return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Money Management</title></head><body>"
				+ section("", "Hello, " + Json.str(user, "Name"), "<p>Net worth " + money(worth) + "</p><p>Spent in the last 30 days " + money(out) + "</p>")
				+ section("/budget/budgethome", "Budget", budget == 0 ? "<p>No budget is set.</p>"
						: "<p>" + money(out) + " of " + money(budget) + " spent; " + money(budget - out) + " left.</p>")
				+ section("/cashflow/cashflowhome", "Cashflow", "<p>In " + money(in) + ", out " + money(out) + ", net " + money(in - out) + " in the last 30 days.</p>")
				+ section("/goals/goalshome", "Goals", goal == 0 ? "<p>No goal is set.</p>"
						: "<p>" + Json.str(pfm, "Goal") + ": " + money(saved) + " of " + money(goal) + " (" + Math.min(100, saved * 100 / goal) + "%)</p>")
				+ section("/user1/accounts", "Accounts", accounts + "</ul>")
				+ section("/transactionsearch/transactionsearchhome", "Transaction Search", transactions + "</ul>")
				+ section("/networth/networthhome", "Net Worth", "<p>" + money(worth) + "</p>")
				+ section("/alerts/alertshome", "Alerts", "<p>" + alerts.size() + " unread alert(s).</p>")
				+ section("/aggregation/aggregationAdd", "Aggregation", "<p>Add an account you hold at another bank.</p>"
						+ "<form><input name=\"institution\" placeholder=\"Bank name\"><button>Search</button></form>")
				+ "<script>function show(){var p=location.hash.substring(1),s=document.querySelectorAll('section');"
				+ "for(var i=0;i<s.length;i++){s[i].style.display=s[i].getAttribute('data-path')==p?'block':'none';}}"
				+ "window.onhashchange=show;show();</script></body></html>";
	}
}

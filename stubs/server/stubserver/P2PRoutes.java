package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pay a person: per user the accounts to pay from and the payees (people added are stored), the
 * dates a payee can be paid on (business days; none while a payee is not yet active), and
 * payments, which debit the account through AccountsRoutes.post. Seed: p2p.json; its users get
 * the P2P menu feature. A user whose P2P seed has StepUpAmount is asked for an MFA step-up (a
 * redirect to /MFA whose challenge, the user's MFA questions, must be answered before other calls)
 * on the first payment of at least that amount in a session.
 */
class P2PRoutes implements StubServer.Area {
	private final Set<String> steppedUp = ConcurrentHashMap.newKeySet();

	@Override
	public void register(Router r, State state) {
		JsonObject seed = seed(state);

		r.add("GET", "/P2PAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray accounts = new JsonArray();
			synchronized (user) {
				for (JsonElement id : Json.arr(p2p(user), "Accounts")) {
					JsonObject account = AccountsRoutes.account(user, id.getAsString());
					if (account != null) {
						accounts.add(AccountsRoutes.wireAccount(account));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("P2PAccounts", accounts);
			out.add("P2PSettings", Json.obj(seed, "Settings").deepCopy());
			return out;
		});

		r.add("GET", "/P2PPayees", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray payees = new JsonArray();
			synchronized (user) {
				Json.arr(p2p(user), "Payees").forEach(p -> payees.add(wirePayee(p.getAsJsonObject())));
			}
			JsonObject out = new JsonObject();
			out.add("P2PPayees", payees);
			return out;
		});

		r.add("GET", "/P2PPaymentDates", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject payee;
			synchronized (user) {
				payee = payee(user, call.query("payeeId"));
			}
			JsonArray dates = new JsonArray();
			if (Json.bool(payee, "Active")) {
				for (LocalDate day : sendDays(seed)) {
					JsonObject d = new JsonObject();
					d.addProperty("ProcessedDate", day.atStartOfDay().format(AccountsRoutes.DATE));
					d.addProperty("DeliveredDate", businessDaysAfter(day, Json.num(seed, "DeliveryDays", 2)).atStartOfDay().format(AccountsRoutes.DATE));
					dates.add(d);
				}
			}
			JsonObject out = new JsonObject();
			out.add("P2PPaymentDates", dates);
			return out;
		});

		// A person needs a first and last name, a valid e-mail not already on the list and a
		// keyword of at least 4 characters.
		r.add("POST", "/P2PPayee", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			String first = trim(Json.str(b, "FirstName")), last = trim(Json.str(b, "LastName"));
			String email = trim(Json.str(b, "Email")), keyword = trim(Json.str(b, "Keyword"));
			JsonObject out = new JsonObject();
			synchronized (user) {
				JsonObject p = p2p(user);
				String refusal = null;
				if (first.isEmpty() || last.isEmpty()) {
					refusal = "Please enter the person's first and last name.";
				} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					refusal = "Please enter a valid e-mail address.";
				} else if (keyword.length() < 4) {
					refusal = "The keyword needs at least 4 characters.";
				}
				for (JsonElement e : Json.arr(p, "Payees")) {
					if (refusal == null && email.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "Email"))) {
						refusal = "A person with this e-mail is already on your list.";
					}
				}
				out.addProperty("WasSuccessful", refusal == null);
				out.addProperty("Message", refusal == null ? first + " " + last + " was added." : refusal);
				if (refusal == null) {
					JsonObject payee = new JsonObject();
					payee.addProperty("Id", "p-" + state.newId().substring(0, 8));
					payee.addProperty("FirstName", first);
					payee.addProperty("LastName", last);
					payee.addProperty("Email", email);
					payee.addProperty("Keyword", keyword);
					payee.addProperty("Active", true);
					if (!p.has("Payees")) {
						p.add("Payees", new JsonArray());
					}
					p.getAsJsonArray("Payees").add(payee);
					out.add("AddedPayee", wirePayee(payee));
				}
			}
			return out;
		});

		// Refused unless account, payee and date are valid and the amount is positive and covered
		// by the available balance; a payment sent debits the account.
		r.add("POST", "/P2PPayment", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject payment = Json.obj(call.tokenBody(), "Payment");
			String accountId = Json.str(Json.obj(payment, "Account"), "Id");
			long amount = payment.has("Amount") ? payment.get("Amount").getAsLong() : 0;
			String date = Json.str(payment, "PaymentDate");
			JsonObject status = new JsonObject();
			synchronized (user) {
				boolean allowed = false;
				for (JsonElement id : Json.arr(p2p(user), "Accounts")) {
					allowed |= id.getAsString().equals(accountId);
				}
				JsonObject account = allowed ? AccountsRoutes.account(user, accountId) : null;
				JsonObject payee = payee(user, Json.str(Json.obj(payment, "Payee"), "Id"));
				String refusal = null;
				if (account == null) {
					refusal = "You cannot pay people from this account.";
				} else if (!Json.bool(payee, "Active")) {
					refusal = "This person cannot be paid yet.";
				} else if (date == null || !sendDays(seed).contains(LocalDate.parse(date.substring(0, 10)))) {
					refusal = "Please choose one of the offered dates.";
				} else if (amount <= 0) {
					refusal = "Please enter an amount.";
				} else if (amount > AccountsRoutes.wireAccount(account).get("AvailableBalance").getAsLong()) {
					refusal = "The amount is more than the available balance of " + Json.str(account, "Name") + ".";
				}
				if (refusal == null && p2p(user).has("StepUpAmount") && amount >= p2p(user).get("StepUpAmount").getAsLong()) {
					LoginRoutes.stepUp(call.session(), steppedUp);
				}
				status.addProperty("WasPersonPaid", refusal == null);
				status.addProperty("Message", refusal);
				if (refusal == null) {
					String confirmation = "P2P-" + state.newId().substring(0, 8).toUpperCase();
					AccountsRoutes.post(state, user, accountId, -amount, "PAY A PERSON " + (Json.str(payee, "FirstName") + " "
							+ Json.str(payee, "LastName")).toUpperCase(), confirmation, false, null);
					status.addProperty("ConfirmationNumber", confirmation);
				}
			}
			JsonObject out = payment.deepCopy();
			out.add("P2PPaymentStatus", status);
			return out;
		});
	}

	private static JsonObject seed(State state) {
		Path file = AccountsRoutes.dir().resolve("p2p.json");
		JsonObject seed;
		try {
			seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (String name : Json.obj(seed, "Users").keySet()) {
			JsonObject user = state.user(name);
			if (user != null) {
				synchronized (user) {
					user.add("P2P", Json.obj(Json.obj(seed, "Users"), name).deepCopy());
					if (!Json.arr(user, "Features").contains(new com.google.gson.JsonPrimitive("P2P"))) {
						user.getAsJsonArray("Features").add("P2P");
					}
				}
			}
		}
		return seed;
	}

	private static JsonObject p2p(JsonObject user) {
		if (!user.has("P2P")) {
			user.add("P2P", new JsonObject());
		}
		return user.getAsJsonObject("P2P");
	}

	private static JsonObject payee(JsonObject user, String id) throws Router.ApiError {
		for (JsonElement e : Json.arr(p2p(user), "Payees")) {
			if (Json.str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Router.ApiError(404, "This person was not found.");
	}

	private static JsonObject wirePayee(JsonObject payee) {
		JsonObject out = payee.deepCopy();
		out.remove("Active");
		out.addProperty("Nickname", Json.str(payee, "FirstName") + " " + Json.str(payee, "LastName"));
		return out;
	}

	/** The next DaysOffered business days, from today. */
	private static List<LocalDate> sendDays(JsonObject seed) {
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate day = LocalDate.now(); days.size() < Json.num(seed, "DaysOffered", 5); day = day.plusDays(1)) {
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(day);
			}
		}
		return days;
	}

	private static LocalDate businessDaysAfter(LocalDate day, int count) {
		while (count > 0) {
			day = day.plusDays(1);
			count -= day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
		}
		return day;
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}

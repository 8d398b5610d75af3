package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Cards: the user's cards with the actions their status allows, and credit card accounts (details,
 * transactions, payments). Seeded from cards.json: each user's "Cards" (kept on the user as Cards)
 * and "CreditCards" by account id (kept as CreditCards; the account gets its CreditLimit and the
 * seed transactions; an "Account" there is added to the user's accounts). A card payment moves money with AccountsRoutes.post.
 */
class CardsRoutes implements StubServer.Area {
	/** Action codes of the API (1 activate, 2 suspend, 3 report lost/stolen, 4 reorder) and the status each leaves. */
	private static final String[] ACTION_NAMES = { null, "activated", "suspended", "reported lost or stolen", "reordered" };
	private static final String[] ACTION_STATUS = { null, "Active", "Suspended", "Lost/Stolen", "Replacement Ordered" };

	private JsonObject statuses;

	@Override
	public void register(Router r, State state) {
		seed(state);

		r.add("GET", "/Cards", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray cards = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(user, "Cards")) {
					JsonObject card = e.getAsJsonObject(), out = new JsonObject();
					out.addProperty("CardNumber", Json.str(card, "CardNumber"));
					out.addProperty("CardNumberSuffix", Json.str(card, "CardNumberSuffix"));
					out.addProperty("PrimaryCardholderName", Json.str(card, "PrimaryCardholderName"));
					out.addProperty("MaskedCardNumberLastFour", Json.str(card, "CardNumber").replaceAll(".*(.{4})$", "$1"));
					out.addProperty("StatusDescription", Json.str(card, "Status"));
					out.addProperty("StatusColor", Json.str(Json.obj(statuses, Json.str(card, "Status")), "Color"));
					cards.add(out);
				}
			}
			JsonObject out = new JsonObject();
			out.add("Cards", cards);
			return out;
		});

		// PUT lists the actions the card's status allows.
		r.add("PUT", "/Cards", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			synchronized (user) {
				JsonArray allowed = allowed(card(user, b));
				JsonObject out = new JsonObject();
				out.addProperty("CanActivate", allowed.contains(new JsonPrimitive(1)));
				out.addProperty("CanSuspend", allowed.contains(new JsonPrimitive(2)));
				out.addProperty("CanReportLostStolen", allowed.contains(new JsonPrimitive(3)));
				out.addProperty("CanReorder", allowed.contains(new JsonPrimitive(4)));
				return out;
			}
		});

		// POST performs one action, if the card's status allows it.
		r.add("POST", "/Cards", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			int action = Json.num(b, "CardAction", 0);
			JsonObject out = new JsonObject();
			synchronized (user) {
				JsonObject card = card(user, b);
				if (action < 1 || action >= ACTION_STATUS.length) {
					throw new Router.ApiError(400, "Unknown card action " + action);
				}
				if (!allowed(card).contains(new JsonPrimitive(action))) {
					out.addProperty("Successful", false);
					out.addProperty("Message", "A card that is " + Json.str(card, "Status") + " cannot be " + ACTION_NAMES[action] + ".");
					return out;
				}
				card.addProperty("Status", ACTION_STATUS[action]);
				out.addProperty("Successful", true);
				out.addProperty("Message", "Your card ending in " + Json.str(card, "CardNumberSuffix") + " was " + ACTION_NAMES[action] + ".");
				out.addProperty("ConfirmationNumber", "CA" + Math.abs(state.newId().hashCode()));
			}
			return out;
		});

		r.add("GET", "/CreditCardAccountDetails", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				String id = call.query("creditCardId");
				JsonObject card = creditCard(user, id), account = AccountsRoutes.account(user, id);
				JsonObject out = new JsonObject();
				for (String key : List.of("CardName", "Product", "MaskedNumber", "AnnualPercentageRate", "MinimumPaymentAmount",
						"DaysPastDue", "PastDueAmount", "LastStatementBalance", "LastPaymentAmount", "InterestPaidYearToDate",
						"LoyaltyPoints", "LoyaltyInfoEnabled", "ShowMoreDetails", "ShowPayCard")) {
					out.add(key, card.get(key));
				}
				out.addProperty("Id", Long.parseLong(id));
				out.addProperty("LineOfCreditLimit", account.get("CreditLimit").getAsLong());
				out.addProperty("NextPaymentDate", Json.str(card, "NextPaymentDate"));
				out.addProperty("LastStatementDate", Json.str(card, "LastStatementDate"));
				out.addProperty("LastPaymentDate", Json.str(card, "LastPaymentDate"));
				return out;
			}
		});

		// One page of the card's history: pending, then posted, newest first; the running balance is what was owed.
		r.add("GET", "/CreditCardTransactions", call -> {
			JsonObject user = call.signedIn().user;
			int start = Math.max(call.intQuery("startRecord"), 0);
			synchronized (user) {
				String id = call.query("creditCardId");
				creditCard(user, id);
				List<JsonObject> history = AccountsRoutes.history(AccountsRoutes.account(user, id));
				JsonArray page = new JsonArray();
				for (int i = start; i < Math.min(start + AccountsRoutes.PAGE_SIZE, history.size()); i++) {
					JsonObject row = history.get(i);
					row.remove("Images");
					row.addProperty("RunningBalance", -row.get("RunningBalance").getAsLong());
					page.add(row);
				}
				JsonObject out = new JsonObject();
				out.add("CardTransactions", page);
				out.addProperty("MoreRecords", start + AccountsRoutes.PAGE_SIZE < history.size());
				out.addProperty("NextStartRecord", start + AccountsRoutes.PAGE_SIZE);
				return out;
			}
		});

		r.add("GET", "/CreditCardPaymentAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray accounts = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(user, "Accounts")) {
					if (isPayFrom(e.getAsJsonObject())) {
						accounts.add(AccountsRoutes.wireAccount(e.getAsJsonObject()));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("Accounts", accounts);
			return out;
		});

		// Moves the amount from a deposit account to the card; the card's minimum and past-due amounts drop with it.
		r.add("POST", "/CreditCardPayment", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			long amount = b.has("Amount") ? b.get("Amount").getAsLong() : 0;
			synchronized (user) {
				String cardId = Json.str(b, "CreditCardAccountId");
				JsonObject card = creditCard(user, cardId);
				JsonObject from = AccountsRoutes.account(user, Json.str(b, "FromAccountHash"));
				long owed = -AccountsRoutes.account(user, cardId).get("CurrentBalance").getAsLong();
				String refusal = from == null || !isPayFrom(from) ? "This account cannot pay the card."
						: amount <= 0 ? "Enter an amount greater than zero."
						: amount > owed ? "The payment is more than the card's current balance of " + dollars(owed) + "."
						: amount > AccountsRoutes.wireAccount(from).get("AvailableBalance").getAsLong()
								? "The available balance of " + Json.str(from, "Name") + " is too low for this payment." : null;
				JsonObject out = new JsonObject();
				out.addProperty("Successful", refusal == null);
				out.addProperty("Message", refusal);
				if (refusal == null) {
					String confirmation = "CP" + Math.abs(state.newId().hashCode());
					AccountsRoutes.post(state, user, Json.str(from, "Id"), -amount, "PAYMENT TO " + Json.str(card, "CardName"), confirmation, false, null);
					AccountsRoutes.post(state, user, cardId, amount, "PAYMENT - THANK YOU", confirmation, false, null);
					card.addProperty("MinimumPaymentAmount", Math.max(0, card.get("MinimumPaymentAmount").getAsLong() - amount));
					card.addProperty("PastDueAmount", Math.max(0, card.get("PastDueAmount").getAsLong() - amount));
					card.addProperty("DaysPastDue", card.get("PastDueAmount").getAsLong() == 0 ? 0 : card.get("DaysPastDue").getAsLong());
					card.addProperty("LastPaymentAmount", amount);
					card.addProperty("LastPaymentDate", LocalDate.now().atStartOfDay().format(AccountsRoutes.DATE));
					out.addProperty("ConfirmationNumber", confirmation);
				}
				return out;
			}
		});
	}

	private static String dollars(long cents) {
		return String.format("$%,.2f", cents / 100.0);
	}

	private static boolean isPayFrom(JsonObject account) {
		return "Deposit".equals(Json.str(account, "Group")) && Json.bool(account, "ShowAccount");
	}

	private JsonArray allowed(JsonObject card) {
		return Json.arr(Json.obj(statuses, Json.str(card, "Status")), "Actions");
	}

	/** The user's card the request names. Callers hold the user's lock. */
	private static JsonObject card(JsonObject user, JsonObject request) throws Router.ApiError {
		for (JsonElement e : Json.arr(user, "Cards")) {
			JsonObject card = e.getAsJsonObject();
			if (Json.str(card, "CardNumber").equals(Json.str(request, "CardNumber"))
					&& Json.str(card, "CardNumberSuffix").equals(Json.str(request, "CardNumberSuffix"))) {
				return card;
			}
		}
		throw new Router.ApiError(404, "This card was not found.");
	}

	/** The details of the user's credit card account with that id. Callers hold the user's lock. */
	private static JsonObject creditCard(JsonObject user, String id) throws Router.ApiError {
		JsonObject card = Json.obj(Json.obj(user, "CreditCards"), String.valueOf(id));
		if (card.size() == 0 || AccountsRoutes.account(user, id) == null) {
			throw new Router.ApiError(404, "This credit card account was not found.");
		}
		return card;
	}

	/** Gives each user named in cards.json its cards and credit card details (after AccountsRoutes seeded the accounts). */
	private void seed(State state) {
		Path file = AccountsRoutes.dir().resolve("cards.json");
		JsonObject seed;
		try {
			seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		statuses = Json.obj(seed, "Statuses");
		for (Map.Entry<String, JsonElement> u : Json.obj(seed, "Cards").entrySet()) {
			JsonObject user = state.user(u.getKey());
			if (user != null && !user.has("Cards")) {
				synchronized (user) {
					user.add("Cards", u.getValue().deepCopy());
				}
			}
		}
		for (Map.Entry<String, JsonElement> u : Json.obj(seed, "CreditCards").entrySet()) {
			JsonObject user = state.user(u.getKey());
			if (user == null || user.has("CreditCards")) {
				continue;
			}
			JsonObject cards = u.getValue().getAsJsonObject().deepCopy();
			synchronized (user) {
				for (Map.Entry<String, JsonElement> c : cards.entrySet()) {
					JsonObject card = c.getValue().getAsJsonObject();
					if (card.has("Account")) { // a card account that accounts.json does not have
						user.getAsJsonArray("Accounts").add(card.remove("Account"));
					}
					JsonObject account = AccountsRoutes.account(user, c.getKey());
					LocalDate today = LocalDate.now();
					card.addProperty("NextPaymentDate", today.plusDays(Json.num(card, "NextPaymentInDays", 0)).atStartOfDay().format(AccountsRoutes.DATE));
					card.addProperty("LastStatementDate", today.minusDays(Json.num(card, "LastStatementDaysAgo", 0)).atStartOfDay().format(AccountsRoutes.DATE));
					card.addProperty("LastPaymentDate", today.minusDays(Json.num(card, "LastPaymentDaysAgo", 0)).atStartOfDay().format(AccountsRoutes.DATE));
					account.add("CreditLimit", card.remove("CreditLimit"));
					for (JsonElement t : card.getAsJsonArray("Transactions")) {
						JsonObject tx = t.getAsJsonObject();
						tx.addProperty("PostDate", today.minusDays(Json.num(tx, "DaysAgo", 0)).atTime(12, 0).format(AccountsRoutes.DATE));
						tx.remove("DaysAgo");
						account.getAsJsonArray("Transactions").add(tx);
					}
					card.remove("Transactions");
				}
				user.add("CreditCards", cards);
			}
		}
	}
}

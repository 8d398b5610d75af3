/*
 * Reads zelle.json when the routes are registered, adds its users that the state lacks, and gives
 * each existing user it names a Zelle object, dating each activity DaysAgo days back from today;
 * the routes then read and change that object under the user's lock. Enrolment needs its calls in
 * order: first a six-digit code kept per session, then its validation, then the token call. The
 * token call enrols the verified key or, for a key in the seed's EnrolledElsewhere list, holds it
 * for the takeover call. Enrolling credits the payments waiting for that key.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Zelle: enrolment (terms, one-time codes, tokens and their takeover), recipients, the payment
 * history, sends, requests and the Reg D notice. Seed data in zelle.json: its own users (added to
 * the state with their accounts) and each user's Zelle state, kept in the user as "Zelle":
 * AccountIds (the accounts Zelle may use), RegDAccountIds, RegDOptOut, TermsVersion (accepted),
 * Aliases [{Id, Type, Key, Enrolled, AccountId, IsDefault}], Incoming (payments waiting for an
 * alias) [{Key, UserName, PaymentAmount, Note}], Recipients and Activity (as the app reads them).
 * Money moves through AccountsRoutes.post. One-time codes are not mailed: they are logged and kept
 * in an outbox (lastCodeSentTo).
 */
public class ZelleRoutes implements StubServer.Area {
	private static final String OK = "";
	private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
	/** Per session: the code sent {Key, Type, Code, Verified} and the enrolment waiting for a takeover. */
	private final Map<String, JsonObject> otp = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> takeover = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger confirmations = new AtomicInteger(50000);
	private JsonObject seed;

	/** The last one-time code sent to that e-mail address or phone number (what its owner would read). */
	public static String lastCodeSentTo(String key) {
		return OUTBOX.get(key);
	}

	@Override
	public void register(Router r, State state) {
		seed(state);

		r.add("GET", "/ZelleAccounts", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonObject z = zelle(user);
				String dflt = null;
				for (JsonElement a : Json.arr(z, "Aliases")) {
					dflt = dflt == null && Json.bool(a.getAsJsonObject(), "Enrolled") ? Json.str(a.getAsJsonObject(), "AccountId") : dflt;
				}
				JsonArray list = new JsonArray();
				for (JsonElement id : Json.arr(z, "AccountIds")) {
					JsonObject account = AccountsRoutes.wireAccount(AccountsRoutes.account(user, id.getAsString()));
					JsonObject o = new JsonObject();
					o.addProperty("AccountName", Json.str(account, "Name"));
					o.addProperty("AccountId", id.getAsString());
					o.addProperty("AccountBalance", account.get("AvailableBalance").getAsLong());
					o.addProperty("ShowRegDNotice", !Json.bool(z, "RegDOptOut") && Json.arr(z, "RegDAccountIds").contains(id));
					o.addProperty("IsDefault", dflt == null ? list.size() == 0 : dflt.equals(id.getAsString()));
					list.add(o);
				}
				JsonObject out = new JsonObject();
				out.add("ZelleAccounts", list);
				return out;
			}
		});

		r.add("GET", "/ZelleUserProfile", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonObject out = new JsonObject();
				out.addProperty("Enrolled", !enrolled(zelle(user)).isEmpty());
				out.addProperty("RequestTerms", !Json.str(Json.obj(seed, "Terms"), "Version").equals(Json.str(zelle(user), "TermsVersion")));
				return out;
			}
		});

		r.add("GET", "/ZelleTermsAndConditions", call -> {
			call.signedIn();
			JsonObject out = new JsonObject();
			out.addProperty("TermsAndConditions", Json.str(Json.obj(seed, "Terms"), "Html"));
			out.addProperty("Version", Json.str(Json.obj(seed, "Terms"), "Version"));
			return out;
		});

		r.add("POST", "/ZelleTermsAndConditions", call -> {
			JsonObject user = call.signedIn().user;
			call.tokenBody();
			synchronized (user) {
				zelle(user).addProperty("TermsVersion", Json.str(Json.obj(seed, "Terms"), "Version"));
			}
			return Json.status(true, OK);
		});

		r.add("GET", "/ZelleUnenrolledTokens", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray list = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(zelle(user), "Aliases")) {
					JsonObject a = e.getAsJsonObject();
					if (!Json.bool(a, "Enrolled")) {
						JsonObject o = new JsonObject();
						o.addProperty("Id", Json.str(a, "Id"));
						o.addProperty("Type", Json.str(a, "Type"));
						o.addProperty("Key", Json.str(a, "Key"));
						o.addProperty("PendingPaymentCount", incoming(zelle(user), Json.str(a, "Key")).size());
						o.addProperty("PendingPaymentRequestCount", 0);
						list.add(o);
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("ZelleUnenrolledTokens", list);
			return out;
		});

		// A new six-digit code for the key, replacing any earlier one of this session.
		r.add("POST", "/ZelleOnetimePasswordSender", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody();
			String key = Json.str(b, "Key");
			String type = "Phone".equalsIgnoreCase(Json.str(b, "Type")) ? "Phone" : "Email";
			if (!validKey(type, key)) {
				return Json.status(false, "Enter a valid email address or a 10-digit mobile number.");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			JsonObject sent = new JsonObject();
			sent.addProperty("Key", key);
			sent.addProperty("Type", type);
			sent.addProperty("Code", code);
			sent.addProperty("Attempts", 0);
			otp.put(s.id, sent);
			OUTBOX.put(key, code);
			System.out.println("Zelle one-time code for " + key + ": " + code);
			return Json.status(true, OK);
		});

		// Checks the code against the last one sent in this session; three wrong tries void it.
		r.add("POST", "/ZelleOnetimePasswordValidator", call -> {
			State.Session s = call.signedIn();
			String entered = String.valueOf(Json.str(call.tokenBody(), "OneTimePassword")).trim();
			JsonObject sent = otp.get(s.id);
			if (sent == null) {
				return Json.status(false, "Request a new code first.");
			}
			if (!entered.equals(Json.str(sent, "Code"))) {
				int attempts = Json.num(sent, "Attempts", 0) + 1;
				sent.addProperty("Attempts", attempts);
				if (attempts >= 3) {
					otp.remove(s.id);
					return Json.status(false, "That code is not correct. Request a new code.");
				}
				return Json.status(false, "That code is not correct.");
			}
			sent.addProperty("Verified", true);
			return Json.status(true, OK);
		});

		// Enrols the verified key to the account, unless it is enrolled at another bank (takeover).
		r.add("POST", "/ZelleUserToken", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody();
			JsonObject sent = otp.get(s.id);
			String key = Json.str(b, "Key");
			if (sent == null || !Json.bool(sent, "Verified") || !Json.str(sent, "Key").equals(key)) {
				return tokenResponse(false, "Verify this email address or mobile number first.", false, null);
			}
			synchronized (s.user) {
				if (!Json.arr(zelle(s.user), "AccountIds").contains(b.get("AccountId"))) {
					return tokenResponse(false, "Choose one of your accounts.", false, null);
				}
			}
			JsonObject pending = new JsonObject();
			pending.addProperty("Key", key);
			pending.addProperty("Type", Json.str(sent, "Type"));
			pending.addProperty("AccountId", Json.str(b, "AccountId"));
			otp.remove(s.id);
			synchronized (seed) {
				if (Json.arr(seed, "EnrolledElsewhere").contains(b.get("Key"))) {
					takeover.put(s.id, pending);
					return tokenResponse(false, key + " is enrolled with Zelle at another bank.", true, null);
				}
			}
			return enrol(state, s.user, pending);
		});

		r.add("POST", "/ZelleUserTokenTakeover", call -> {
			State.Session s = call.signedIn();
			boolean perform = Json.bool(call.tokenBody(), "PerformTokenTakeover");
			JsonObject pending = takeover.remove(s.id);
			if (pending == null) {
				return tokenResponse(false, "There is no enrolment waiting for a takeover.", false, null);
			}
			if (!perform) {
				return tokenResponse(true, OK, false, null);
			}
			synchronized (seed) {
				Json.arr(seed, "EnrolledElsewhere").remove(new com.google.gson.JsonPrimitive(Json.str(pending, "Key")));
			}
			return enrol(state, s.user, pending);
		});

		r.add("POST", "/ZelleUserTokenOptIn", call -> {
			JsonObject user = call.signedIn().user;
			boolean optIn = Json.bool(call.tokenBody(), "PerformTokenOptIn");
			synchronized (user) {
				zelle(user).addProperty("TokenOptIn", optIn);
			}
			return Json.status(true, OK);
		});

		r.add("GET", "/ZelleEnrolledTokens", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray list = new JsonArray();
			synchronized (user) {
				for (JsonObject a : enrolled(zelle(user))) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "Id", "Type", "AccountId", "Key" }) {
						o.addProperty(k, Json.str(a, k));
					}
					o.addProperty("IsDefault", Json.bool(a, "IsDefault"));
					list.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("ZelleTokens", list);
			return out;
		});

		r.add("DELETE", "/ZelleUserToken/*", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				for (JsonObject a : enrolled(zelle(user))) {
					if (Json.str(a, "Id").equals(call.pathId())) {
						a.addProperty("Enrolled", false);
						a.addProperty("IsDefault", false);
						return Json.status(true, OK);
					}
				}
			}
			return Json.status(false, "This email address or mobile number is not enrolled.");
		});

		r.add("GET", "/ZelleRecipients", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray list = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(zelle(user), "Recipients")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.add("ImageUrl", null);
					o.addProperty("TimingLanguage", timing(o));
					list.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("ZelleRecipients", list);
			return out;
		});

		r.add("POST", "/ZelleRecipients", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			String first = trim(Json.str(b, "FirstName"));
			String last = trim(Json.str(b, "LastName"));
			String type = "Phone".equalsIgnoreCase(Json.str(b, "Type")) ? "Phone" : "Email";
			String key = trim(Json.str(b, "Key"));
			if (first.isEmpty() || last.isEmpty()) {
				return recipientResponse(false, "Enter the recipient's first and last name.", null);
			}
			if (!validKey(type, key)) {
				return recipientResponse(false, "Enter a valid email address or a 10-digit mobile number.", null);
			}
			synchronized (user) {
				JsonArray recipients = Json.arr(zelle(user), "Recipients");
				int order = 0;
				for (JsonElement e : recipients) {
					if (Json.str(e.getAsJsonObject(), "Key").equalsIgnoreCase(key)) {
						return recipientResponse(false, key + " is already one of your recipients.", null);
					}
					order = Math.max(order, Json.num(e.getAsJsonObject(), "DisplayOrder", 0));
				}
				JsonObject rcp = new JsonObject();
				rcp.addProperty("RecipientId", "R" + state.newId().substring(0, 8));
				rcp.addProperty("FirstName", first);
				rcp.addProperty("LastName", last);
				rcp.addProperty("Type", type);
				rcp.addProperty("Key", key);
				rcp.addProperty("DisplayOrder", order + 1);
				rcp.addProperty("IsFirstTimePayment", true);
				recipients.add(rcp);
				JsonObject out = rcp.deepCopy();
				out.addProperty("TimingLanguage", timing(out));
				return recipientResponse(true, OK, out);
			}
		});

		r.add("DELETE", "/ZelleRecipients/*", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonArray recipients = Json.arr(zelle(user), "Recipients");
				JsonObject rcp = recipient(zelle(user), call.pathId());
				if (rcp == null) {
					return Json.status(false, "This recipient was not found.");
				}
				recipients.remove(rcp);
				return Json.status(true, OK);
			}
		});

		r.add("GET", "/ZelleActivity", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray list = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(zelle(user), "Activity")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					JsonObject account = AccountsRoutes.account(user, Json.str(o, "AccountId"));
					o.addProperty("AccountName", account == null ? null : Json.str(account, "Name"));
					list.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("ZellePaymentHistory", list);
			return out;
		});

		// A new send: to a first-time recipient it stays pending (and can be cancelled), else it completes.
		r.add("POST", "/ZellePayment", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			synchronized (user) {
				JsonObject z = zelle(user);
				JsonObject rcp = recipient(z, Json.str(b, "RecipientId"));
				if (rcp == null) {
					return sendResponse(false, "This recipient was not found.", null);
				}
				String refused = refusal(user, z, b);
				if (refused != null) {
					return sendResponse(false, refused, null);
				}
				boolean firstTime = Json.bool(rcp, "IsFirstTimePayment");
				rcp.addProperty("IsFirstTimePayment", false);
				String name = Json.str(rcp, "FirstName") + " " + Json.str(rcp, "LastName");
				return sendResponse(true, OK, pay(state, user, z, b, name, !firstTime));
			}
		});

		// Pays a pending request that was sent to this user.
		r.add("PUT", "/ZellePayment", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			synchronized (user) {
				JsonObject z = zelle(user);
				JsonObject request = activity(z, Json.str(b, "Confirmation"));
				if (request == null || !"request".equals(Json.str(request, "PaymentType")) || Json.bool(request, "Completed")) {
					return sendResponse(false, "This request can no longer be paid.", null);
				}
				String refused = refusal(user, z, b);
				if (refused != null) {
					return sendResponse(false, refused, null);
				}
				request.addProperty("Completed", true);
				request.addProperty("Status", "Paid");
				return sendResponse(true, OK, pay(state, user, z, b, Json.str(request, "UserName"), true));
			}
		});

		// Cancels a pending send (the money comes back) or declines a pending request.
		r.add("DELETE", "/ZellePayment/*", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonObject a = activity(zelle(user), call.pathId());
				if (a == null || Json.bool(a, "Completed") || "received".equals(Json.str(a, "PaymentType"))) {
					return Json.status(false, "This payment can no longer be changed.");
				}
				a.addProperty("Completed", true);
				if ("send".equals(Json.str(a, "PaymentType"))) {
					AccountsRoutes.post(state, user, Json.str(a, "AccountId"), a.get("PaymentAmount").getAsLong(),
							"ZELLE CANCELLED " + Json.str(a, "UserName").toUpperCase(), Json.str(a, "Confirmation"), false, null);
					a.addProperty("Status", "Cancelled");
				} else {
					a.addProperty("Status", "Declined");
					String note = call.query("note");
					if (note != null && !note.isEmpty()) {
						a.addProperty("Note", note);
					}
				}
				return Json.status(true, OK);
			}
		});

		r.add("GET", "/ZelleRegDNotice", call -> {
			call.signedIn();
			JsonObject out = new JsonObject();
			out.addProperty("Notice", Json.str(seed, "RegDNotice"));
			return out;
		});

		r.add("POST", "/ZelleRegDNotice", call -> {
			JsonObject user = call.signedIn().user;
			call.tokenBody();
			synchronized (user) {
				zelle(user).addProperty("RegDOptOut", true);
			}
			return Json.status(true, OK);
		});
	}

	/** Adds the seed's own users (with their accounts) and gives each user named there its Zelle state. */
	private void seed(State state) {
		Path file = AccountsRoutes.dir().resolve("zelle.json");
		try {
			seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (JsonElement u : Json.arr(seed, "Users")) {
			if (state.user(Json.str(u.getAsJsonObject(), "UserName")) == null) {
				Json.arr(state.data, "Users").add(u.getAsJsonObject().deepCopy());
			}
		}
		for (Map.Entry<String, JsonElement> e : Json.obj(seed, "Zelle").entrySet()) {
			JsonObject user = state.user(e.getKey());
			if (user == null) {
				continue;
			}
			JsonObject z = e.getValue().getAsJsonObject().deepCopy();
			for (JsonElement a : Json.arr(z, "Activity")) {
				JsonObject act = a.getAsJsonObject();
				act.addProperty("PaymentDate", LocalDate.now().minusDays(Json.num(act, "DaysAgo", 0)).atTime(9, 30).format(AccountsRoutes.DATE));
				act.remove("DaysAgo");
			}
			synchronized (user) {
				user.add("Zelle", z);
			}
		}
	}

	/** The user's Zelle state (an empty one for a user the seed does not name). Callers hold the user's lock. */
	private static JsonObject zelle(JsonObject user) {
		if (!user.has("Zelle")) {
			user.add("Zelle", new JsonObject());
		}
		return user.getAsJsonObject("Zelle");
	}

	private static java.util.List<JsonObject> enrolled(JsonObject z) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		Json.arr(z, "Aliases").forEach(a -> {
			if (Json.bool(a.getAsJsonObject(), "Enrolled")) {
				out.add(a.getAsJsonObject());
			}
		});
		return out;
	}

	private static java.util.List<JsonObject> incoming(JsonObject z, String key) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		Json.arr(z, "Incoming").forEach(i -> {
			if (Json.str(i.getAsJsonObject(), "Key").equalsIgnoreCase(key)) {
				out.add(i.getAsJsonObject());
			}
		});
		return out;
	}

	private static JsonObject recipient(JsonObject z, String id) {
		for (JsonElement e : Json.arr(z, "Recipients")) {
			if (Json.str(e.getAsJsonObject(), "RecipientId").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject activity(JsonObject z, String confirmation) {
		for (JsonElement e : Json.arr(z, "Activity")) {
			if (Json.str(e.getAsJsonObject(), "Confirmation").equals(confirmation)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean validKey(String type, String key) {
		return key != null && ("Phone".equals(type) ? key.matches("\\d{10}") : key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String timing(JsonObject recipient) {
		return Json.bool(recipient, "IsFirstTimePayment") ? "A first payment to a new recipient is held until they enroll."
				: "Money usually arrives within minutes.";
	}

	/** Why the amount cannot leave the account of a send, or null. Callers hold the user's lock. */
	private String refusal(JsonObject user, JsonObject z, JsonObject b) {
		String accountId = Json.str(b, "AccountId");
		long amount = b.has("PaymentAmount") ? b.get("PaymentAmount").getAsLong() : 0;
		if (!Json.arr(z, "AccountIds").contains(b.get("AccountId"))) {
			return "Choose one of your accounts.";
		}
		if (amount <= 0) {
			return "Enter an amount.";
		}
		if (amount > Json.num(seed, "SendLimit", 0)) {
			return "The amount is more than your Zelle limit.";
		}
		if (amount > AccountsRoutes.wireAccount(AccountsRoutes.account(user, accountId)).get("AvailableBalance").getAsLong()) {
			return "The amount is more than the balance of this account.";
		}
		return null;
	}

	/** Debits the account and records the send; returns its confirmation. Callers hold the user's lock. */
	private String pay(State state, JsonObject user, JsonObject z, JsonObject b, String name, boolean completed) {
		String confirmation = "ZP" + confirmations.incrementAndGet();
		long amount = b.get("PaymentAmount").getAsLong();
		AccountsRoutes.post(state, user, Json.str(b, "AccountId"), -amount, "ZELLE TO " + name.toUpperCase(), confirmation, false, null);
		JsonObject a = new JsonObject();
		a.addProperty("UserName", name);
		a.addProperty("PaymentDate", LocalDateTime.now().withNano(0).format(AccountsRoutes.DATE));
		a.addProperty("PaymentAmount", amount);
		a.addProperty("PaymentType", "send");
		a.addProperty("Completed", completed);
		a.addProperty("Confirmation", confirmation);
		a.addProperty("AccountId", Json.str(b, "AccountId"));
		a.addProperty("Note", Json.str(b, "Note"));
		a.add("Status", null);
		Json.arr(z, "Activity").add(a);
		return confirmation;
	}

	/** Enrols the key to the account and credits the payments that waited for it. */
	private JsonObject enrol(State state, JsonObject user, JsonObject pending) {
		String key = Json.str(pending, "Key");
		JsonArray deposits = new JsonArray();
		synchronized (user) {
			JsonObject z = zelle(user);
			JsonObject alias = null;
			for (JsonElement e : Json.arr(z, "Aliases")) {
				alias = Json.str(e.getAsJsonObject(), "Key").equalsIgnoreCase(key) ? e.getAsJsonObject() : alias;
			}
			if (alias == null) {
				alias = new JsonObject();
				alias.addProperty("Id", "T" + state.newId().substring(0, 6));
				alias.addProperty("Type", Json.str(pending, "Type"));
				alias.addProperty("Key", key);
				if (!z.has("Aliases")) {
					z.add("Aliases", new JsonArray());
				}
				z.getAsJsonArray("Aliases").add(alias);
			}
			alias.addProperty("IsDefault", enrolled(z).isEmpty());
			alias.addProperty("Enrolled", true);
			alias.addProperty("AccountId", Json.str(pending, "AccountId"));
			for (JsonObject in : incoming(z, key)) {
				String confirmation = "ZR" + confirmations.incrementAndGet();
				long amount = in.get("PaymentAmount").getAsLong();
				AccountsRoutes.post(state, user, Json.str(pending, "AccountId"), amount,
						"ZELLE FROM " + Json.str(in, "UserName").toUpperCase(), confirmation, false, null);
				JsonObject a = new JsonObject();
				a.addProperty("UserName", Json.str(in, "UserName"));
				a.addProperty("PaymentDate", LocalDateTime.now().withNano(0).format(AccountsRoutes.DATE));
				a.addProperty("PaymentAmount", amount);
				a.addProperty("PaymentType", "received");
				a.addProperty("Completed", true);
				a.addProperty("Confirmation", confirmation);
				a.addProperty("AccountId", Json.str(pending, "AccountId"));
				a.addProperty("Note", Json.str(in, "Note"));
				Json.arr(z, "Activity").add(a);
				deposits.add(a);
				Json.arr(z, "Incoming").remove(in);
			}
		}
		return tokenResponse(true, OK, false, deposits);
	}

	private static JsonObject tokenResponse(boolean success, String message, boolean takeoverAllowed, JsonArray deposits) {
		JsonObject out = Json.status(success, message);
		out.addProperty("TokenOptInAllowed", false);
		out.addProperty("TokenTakeoverAllowed", takeoverAllowed);
		out.add("Deposits", deposits == null ? new JsonArray() : deposits);
		return out;
	}

	private static JsonObject recipientResponse(boolean success, String message, JsonObject recipient) {
		JsonObject out = Json.status(success, message);
		out.add("Recipient", recipient);
		return out;
	}

	private static JsonObject sendResponse(boolean success, String message, String confirmation) {
		JsonObject out = Json.status(success, message);
		out.addProperty("Confirmation", confirmation);
		return out;
	}
}

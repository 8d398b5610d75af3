/*
 * Check deposit routes over per-user "Rda" state that seed builds from rda.json: it adds the new
 * users, then gives each listed user an enrollment whose deposit DaysAgo values become noon
 * timestamps. Status answers 302 toward the terms or registration step while either is missing.
 * Registration validates names, e-mail and deposit-group accounts before enrolling. The accounts,
 * history and deposit routes refuse with 403 unless the user is Registered and Enabled. velocity
 * counts successful deposits of today and of this calendar month against the seeded limits. A
 * deposit is recorded even when refused, and only an accepted one is credited pending through
 * AccountsRoutes.post. Routes that read or change a user's Rda state hold that user's lock.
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Check deposit (RDA): per-user enrollment (terms accepted, registered accounts, enabled), the
 * status with redirects while terms or registration are missing, deposit limits counted from the
 * user's deposits, deposits recorded with their images and credited (pending) to the account
 * through AccountsRoutes.post, the history and its images. Seed: rda.json ("NewUsers" join the
 * users; "Enrollment" per user; deposit "Limits").
 */
class RdaRoutes implements StubServer.Area {
	private static final String ENROLLED = "EnrolledEnabled";

	@Override
	public void register(Router r, State state) {
		JsonObject seed = seed(state);
		JsonObject limits = Json.obj(seed, "Limits");

		r.add("GET", "/RDAStatus", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonObject e = enrollment(user);
				if (!Json.bool(e, "TermsAccepted")) {
					throw redirect(call, "RDACollectTermsAndConditions");
				}
				if (!Json.bool(e, "Registered")) {
					throw redirect(call, "RDARegistration");
				}
				JsonObject out = new JsonObject();
				boolean enabled = Json.bool(e, "Enabled");
				out.addProperty("Status", enabled ? ENROLLED : "EnrolledDisabled");
				out.addProperty("Message", enabled ? null : Json.str(e, "DisabledMessage"));
				out.addProperty("HasTerms", true);
				out.add("Velocity", enabled ? velocity(e, limits, Json.str(seed, "SoftMessage")) : null);
				return out;
			}
		});

		r.add("GET", "/RDATermsAndConditions", call -> {
			call.signedIn();
			JsonObject out = new JsonObject();
			out.addProperty("RdaTermsAndConditions", Json.str(seed, "Terms"));
			return out;
		});

		r.add("POST", "/RDATermsAndConditions", call -> {
			JsonObject user = call.signedIn().user;
			call.tokenBody();
			synchronized (user) {
				enrollment(user).addProperty("TermsAccepted", true);
			}
			JsonObject out = new JsonObject();
			out.addProperty("Success", true);
			out.addProperty("ShowRegistrationMessage", false);
			return out;
		});

		// Name, e-mail and the accounts that can take deposits (the deposit group).
		r.add("GET", "/RDARegistration", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				JsonObject e = enrollment(user);
				JsonObject out = new JsonObject();
				out.addProperty("FirstName", Json.str(e, "FirstName"));
				out.addProperty("LastName", Json.str(e, "LastName"));
				out.addProperty("Email", Json.str(e, "Email"));
				JsonArray accounts = new JsonArray();
				for (JsonElement a : Json.arr(user, "Accounts")) {
					if ("Deposit".equals(Json.str(a.getAsJsonObject(), "Group"))) {
						JsonObject account = new JsonObject();
						account.addProperty("Id", Json.str(a.getAsJsonObject(), "Id"));
						account.addProperty("Name", Json.str(a.getAsJsonObject(), "Name"));
						account.addProperty("Selected", false);
						accounts.add(account);
					}
				}
				out.add("Accounts", accounts);
				return out;
			}
		});

		r.add("POST", "/RDARegistration", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			JsonObject out = new JsonObject();
			synchronized (user) {
				JsonObject e = enrollment(user);
				String refusal = null;
				JsonArray ids = new JsonArray();
				for (JsonElement a : Json.arr(b, "Accounts")) {
					JsonObject account = AccountsRoutes.account(user, Json.str(a.getAsJsonObject(), "Id"));
					if (account == null || !"Deposit".equals(Json.str(account, "Group"))) {
						refusal = "One of the chosen accounts cannot take mobile deposits.";
					} else {
						ids.add(Json.str(account, "Id"));
					}
				}
				if (!Json.bool(e, "TermsAccepted")) {
					refusal = "Please accept the mobile deposit terms first.";
				} else if (blank(Json.str(b, "FirstName")) || blank(Json.str(b, "LastName"))) {
					refusal = "Please enter your first and last name.";
				} else if (Json.str(b, "Email") == null || !Json.str(b, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					refusal = "Please enter a valid e-mail address.";
				} else if (ids.size() == 0 && refusal == null) {
					refusal = "Please choose at least one account.";
				}
				out.addProperty("Success", refusal == null);
				out.addProperty("Message", refusal);
				if (refusal == null) {
					e.addProperty("Registered", true);
					e.addProperty("Enabled", true);
					e.addProperty("FirstName", Json.str(b, "FirstName"));
					e.addProperty("LastName", Json.str(b, "LastName"));
					e.addProperty("Email", Json.str(b, "Email"));
					e.add("Accounts", ids);
					out.addProperty("Status", ENROLLED);
					out.add("Velocity", velocity(e, limits, Json.str(seed, "SoftMessage")));
				}
			}
			return out;
		});

		r.add("GET", "/RDAAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray accounts = new JsonArray();
			synchronized (user) {
				for (JsonElement id : enrolledOrRefuse(user).getAsJsonArray("Accounts")) {
					JsonObject account = AccountsRoutes.account(user, id.getAsString());
					if (account != null) {
						JsonObject wire = AccountsRoutes.wireAccount(account);
						wire.addProperty("AccountNumber", "0044170" + id.getAsString());
						accounts.add(wire);
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("RdaAccounts", accounts);
			return out;
		});

		// Newest first.
		r.add("GET", "/RDATransactions", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray rows = new JsonArray();
			synchronized (user) {
				List<JsonElement> deposits = new ArrayList<>(Json.arr(enrolledOrRefuse(user), "Deposits").asList());
				deposits.sort(Comparator.comparing(d -> Json.str(d.getAsJsonObject(), "Submitted"))); // oldest first: read from the end
				for (int i = deposits.size() - 1; i >= 0; i--) {
					JsonObject d = deposits.get(i).getAsJsonObject();
					JsonObject account = AccountsRoutes.account(user, Json.str(d, "AccountId"));
					JsonObject row = new JsonObject();
					row.addProperty("TransactionId", Json.str(d, "TransactionId"));
					row.addProperty("AccountName", account == null ? null : Json.str(account, "Name"));
					row.addProperty("SubmittedDate", Json.str(d, "Submitted"));
					row.addProperty("EnteredAmount", d.get("Amount").getAsLong());
					row.addProperty("TransactionSuccessful", Json.bool(d, "Successful"));
					row.addProperty("StatusMessage", Json.str(d, "Message"));
					rows.add(row);
				}
			}
			JsonObject out = new JsonObject();
			out.add("RdaTransactions", rows);
			return out;
		});

		r.add("GET", "/RDACheckImage", call -> {
			JsonObject user = call.signedIn().user;
			String side = "BACK".equalsIgnoreCase(call.query("side")) ? "Back" : "Front";
			String data = null;
			synchronized (user) {
				for (JsonElement d : Json.arr(enrollment(user), "Deposits")) {
					if (Json.str(d.getAsJsonObject(), "TransactionId").equals(call.query("transactionId"))) {
						data = Json.str(d.getAsJsonObject(), side);
					}
				}
			}
			if (data == null) {
				throw new Router.ApiError(404, "This check image was not found.");
			}
			JsonObject out = new JsonObject();
			out.addProperty("Image", imageData(data));
			return out;
		});

		// Refused (and listed as failed) when an image or the amount is missing or a limit would be
		// passed; taken deposits are credited pending to the account.
		r.add("POST", "/RDADeposit", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject b = call.tokenBody();
			synchronized (user) {
				JsonObject e = enrolledOrRefuse(user);
				String accountId = Json.str(Json.obj(b, "Account"), "Id");
				long amount = b.has("Amount") ? b.get("Amount").getAsLong() : 0;
				String front = image(b, "FrontCheckImage"), back = image(b, "BackCheckImage");
				boolean registered = false;
				for (JsonElement id : Json.arr(e, "Accounts")) {
					registered |= id.getAsString().equals(accountId);
				}
				if (!registered || AccountsRoutes.account(user, accountId) == null) {
					throw new Router.ApiError(400, "This account cannot take mobile deposits.");
				}
				String refusal = null;
				JsonObject v = velocity(e, limits, null);
				if (front == null || back == null) {
					refusal = "Both the front and the back of the check are needed.";
				} else if (amount <= 0) {
					refusal = "Please enter the amount of the check.";
				} else if (v.get("DailyCount").getAsInt() + 1 > v.get("DailyCountLimit").getAsInt()
						|| v.get("DailyAmount").getAsLong() + amount > v.get("DailyAmountLimit").getAsLong()) {
					refusal = "This deposit would pass your daily limit of " + v.get("DailyCountLimit").getAsInt() + " deposits or "
							+ dollars(v.get("DailyAmountLimit").getAsLong()) + ".";
				} else if (v.get("PeriodCount").getAsInt() + 1 > v.get("PeriodCountLimit").getAsInt()
						|| v.get("PeriodAmount").getAsLong() + amount > v.get("PeriodAmountLimit").getAsLong()) {
					refusal = "This deposit would pass your monthly limit of " + v.get("PeriodCountLimit").getAsInt() + " deposits or "
							+ dollars(v.get("PeriodAmountLimit").getAsLong()) + ".";
				}
				String transactionId = "RDA-" + state.newId().substring(0, 8).toUpperCase();
				JsonObject deposit = new JsonObject();
				deposit.addProperty("TransactionId", transactionId);
				deposit.addProperty("AccountId", accountId);
				deposit.addProperty("Submitted", LocalDateTime.now().withNano(0).format(AccountsRoutes.DATE));
				deposit.addProperty("Amount", amount);
				deposit.addProperty("Successful", refusal == null);
				deposit.addProperty("Message", refusal == null ? "Deposited" : "Refused: " + refusal);
				deposit.addProperty("Front", front);
				deposit.addProperty("Back", back);
				if (!e.has("Deposits")) {
					e.add("Deposits", new JsonArray());
				}
				e.getAsJsonArray("Deposits").add(deposit);
				if (refusal == null) {
					JsonObject image = new JsonObject();
					image.addProperty("Id", transactionId);
					image.addProperty("Amount", amount);
					image.addProperty("Front", front);
					image.addProperty("Back", back);
					JsonArray images = new JsonArray();
					images.add(image);
					AccountsRoutes.post(state, user, accountId, amount, "MOBILE DEPOSIT", transactionId, true, images);
				}
				JsonObject status = new JsonObject();
				status.addProperty("WasDepositSuccessful", refusal == null);
				status.addProperty("TransactionId", refusal == null ? transactionId : null);
				status.addProperty("ErrorMessage", refusal);
				status.add("RdaVelocity", velocity(e, limits, Json.str(seed, "SoftMessage")));
				JsonObject out = new JsonObject();
				out.add("Account", AccountsRoutes.wireAccount(AccountsRoutes.account(user, accountId)));
				out.addProperty("Amount", amount);
				out.add("Status", status);
				return out;
			}
		});
	}

	/** Adds rda.json's users (with their accounts) and gives each user of "Enrollment" its state. */
	private static JsonObject seed(State state) {
		Path file = AccountsRoutes.dir().resolve("rda.json");
		JsonObject seed;
		try {
			seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (JsonElement u : Json.arr(seed, "NewUsers")) {
			if (state.user(Json.str(u.getAsJsonObject(), "UserName")) == null) {
				state.data.getAsJsonArray("Users").add(u.getAsJsonObject().deepCopy());
			}
		}
		for (String name : Json.obj(seed, "Enrollment").keySet()) {
			JsonObject user = state.user(name);
			JsonObject e = Json.obj(Json.obj(seed, "Enrollment"), name).deepCopy();
			for (JsonElement d : Json.arr(e, "Deposits")) {
				JsonObject deposit = d.getAsJsonObject();
				deposit.addProperty("Submitted", LocalDate.now().minusDays(Json.num(deposit, "DaysAgo", 0)).atTime(12, 0)
						.format(AccountsRoutes.DATE));
				deposit.remove("DaysAgo");
			}
			if (user != null) {
				synchronized (user) {
					user.add("Rda", e);
				}
			}
		}
		return seed;
	}

	private static JsonObject enrollment(JsonObject user) {
		if (!user.has("Rda")) {
			user.add("Rda", new JsonObject());
		}
		return user.getAsJsonObject("Rda");
	}

	private static JsonObject enrolledOrRefuse(JsonObject user) throws Router.ApiError {
		JsonObject e = enrollment(user);
		if (!Json.bool(e, "Registered") || !Json.bool(e, "Enabled")) {
			throw new Router.ApiError(403, "Mobile deposit is not enabled for you.");
		}
		return e;
	}

	/** The limits with the count and amount of today's and this month's deposits that were taken. */
	private static JsonObject velocity(JsonObject e, JsonObject limits, String softMessage) {
		int dailyCount = 0, periodCount = 0;
		long dailyAmount = 0, periodAmount = 0;
		for (JsonElement d : Json.arr(e, "Deposits")) {
			JsonObject deposit = d.getAsJsonObject();
			LocalDate day = LocalDateTime.parse(Json.str(deposit, "Submitted"), AccountsRoutes.DATE).toLocalDate();
			if (Json.bool(deposit, "Successful") && YearMonth.from(day).equals(YearMonth.now())) {
				periodCount++;
				periodAmount += deposit.get("Amount").getAsLong();
				if (day.equals(LocalDate.now())) {
					dailyCount++;
					dailyAmount += deposit.get("Amount").getAsLong();
				}
			}
		}
		JsonObject v = limits.deepCopy();
		v.addProperty("VelocityValid", true);
		v.addProperty("DailyCount", dailyCount);
		v.addProperty("DailyAmount", dailyAmount);
		v.addProperty("PeriodCount", periodCount);
		v.addProperty("PeriodAmount", periodAmount);
		v.addProperty("RdaSoftMessage", softMessage);
		return v;
	}

	/** A check image of the request (JPEG bytes as a number array) as base64, or null if absent. */
	private static String image(JsonObject body, String key) {
		JsonArray bytes = Json.arr(body, key);
		if (bytes.size() == 0) {
			return null;
		}
		byte[] data = new byte[bytes.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = bytes.get(i).getAsByte();
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/** Base64 image data: a side stored as a file name is read from the stubs directory. */
	private static String imageData(String side) throws Router.ApiError {
		if (!side.matches("[\\w.-]+\\.(png|jpg)")) {
			return side;
		}
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(AccountsRoutes.dir().resolve(side)));
		} catch (IOException e) {
			throw new Router.ApiError(404, "This check image was not found.");
		}
	}

	private static Router.ApiError redirect(Router.Call call, String to) {
		call.ex.getResponseHeaders().set("Location", "/" + to);
		return new Router.ApiError(302, to);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String dollars(long cents) {
		return String.format("$%,d.%02d", cents / 100, cents % 100);
	}
}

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
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bill pay: settings, pay-from accounts, payees of four types and scheduled and past payments.
 * Each user's bill pay data lives in the shared state (user "BillPay", seeded from payments.json).
 * A scheduled payment whose date has come is paid when the user next looks: its account is debited
 * through AccountsRoutes.post, it moves to the history as "Processed", and a series rolls on to its
 * next date until its count or end date is reached.
 *
 * Stored payee: its type ("Company", "Check", "Electronic", "Email"), Id, PayFromAccountId and the
 * fields of the app's payee model (PayeeName, PayeeAddress1, ...). Stored payment: PaymentId, PayeeId,
 * PayFromAccountId, Date (yyyy-MM-dd), PaymentAmount (cents), PaymentStatus, PaymentNoteInfo,
 * RecurringInfo (the app's form; absent for a one-time payment), PaymentsMade, CreateDate.
 * Also adds the "Users" of payments.json to the seed's users. A user with BillPayStepUpAmount is asked
 * for an MFA step-up (LoginRoutes.stepUp: the user's MFA questions) on the first payment of at least
 * that amount in a session.
 */
class PaymentsRoutes implements StubServer.Area {
	private static final List<String> TYPES = List.of("Company", "Check", "Electronic", "Email");
	private static final List<String> FREQUENCIES = List.of("Weekly", "BiWeekly", "EveryFourWeeks", "TwiceMonthly",
			"Monthly", "BiMonthly", "Quarterly", "SemiAnnually", "Annually");
	private static final int[] MONTHS = { 0, 0, 0, 0, 1, 2, 3, 6, 12 };
	private static final List<String> ADDRESS = List.of("PayeeAddress1", "PayeeAddress2", "PayeeCity", "PayeeStateCode", "PayeePostalCode");
	private static final Set<MonthDay> HOLIDAYS = Set.of(MonthDay.of(1, 1), MonthDay.of(6, 19), MonthDay.of(7, 4),
			MonthDay.of(11, 11), MonthDay.of(12, 25));
	private static final int DATE_DAYS = 365;
	private State state;
	/** Sessions that were sent to the MFA step-up and, once it is answered, may pay above the step-up amount. */
	private final Set<String> steppedUp = ConcurrentHashMap.newKeySet();

	@Override
	public void register(Router r, State state) {
		this.state = state;
		seed(state);
		r.add("GET", "/BillPay", call -> {
			call.signedIn();
			JsonObject status = Json.obj(Json.obj(state.data, "ProviderStatus"), "payments");
			JsonObject out = new JsonObject();
			out.addProperty("Enabled", !status.has("Enabled") || Json.bool(status, "Enabled"));
			out.addProperty("Message", Json.str(status, "Message"));
			return out;
		});
		r.add("GET", "/PaymentSettings", call -> billPay(call).get("Settings").deepCopy());
		r.add("GET", "/BillPayAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray accounts = new JsonArray();
			synchronized (user) {
				for (JsonElement id : Json.arr(Json.obj(user, "BillPay"), "Accounts")) {
					JsonObject account = AccountsRoutes.account(user, id.getAsString());
					if (account != null) {
						accounts.add(AccountsRoutes.wireAccount(account));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("BillPayAccounts", accounts);
			return out;
		});
		// The business days this payee can be paid on, with the day the payment should arrive.
		r.add("GET", "/BillPayPaymentDates/*", call -> {
			JsonObject bp = billPay(call);
			JsonObject payee = payee(bp, call.pathId());
			JsonArray dates = new JsonArray();
			for (LocalDate d : paymentDates()) {
				JsonObject date = new JsonObject();
				date.addProperty("ProcessedDate", wire(d));
				date.addProperty("DeliveredDate", wire(arrival(payee, d)));
				dates.add(date);
			}
			JsonObject out = new JsonObject();
			out.add("BillPayPaymentDates", dates);
			return out;
		});
		r.add("GET", "/BillPayPayees", call -> {
			JsonObject bp = billPay(call);
			JsonArray payees = new JsonArray();
			for (JsonElement e : Json.arr(bp, "Payees")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.addProperty("Id", Json.str(p, "Id"));
				item.addProperty("Name", Json.str(p, "PayeeName"));
				item.addProperty("Nickname", Json.str(p, "PayeeNickname"));
				item.addProperty("BillPayType", Json.str(p, "Type"));
				item.addProperty("Favorite", false);
				payees.add(item);
			}
			JsonObject out = new JsonObject();
			out.add("BillPayPayees", payees);
			return out;
		});
		for (String type : TYPES) {
			String path = "/BillPay" + type + "Payee";
			r.add("GET", path + "/*", call -> {
				JsonObject user = call.signedIn().user;
				synchronized (user) {
					JsonObject payee = payee(billPay(call), call.pathId());
					if (!type.equals(Json.str(payee, "Type"))) {
						throw new Router.ApiError(404, "This payee was not found.");
					}
					return wirePayee(user, payee);
				}
			});
			r.add("POST", path, call -> savePayee(call, type, true));
			r.add("PUT", path, call -> savePayee(call, type, false));
			r.add("DELETE", path + "/*", call -> {
				JsonObject bp = billPay(call);
				JsonObject payee = payee(bp, call.pathId());
				// Its scheduled payments are cancelled with it.
				for (JsonElement e : Json.arr(bp, "Scheduled").deepCopy()) {
					if (Json.str(payee, "Id").equals(Json.str(e.getAsJsonObject(), "PayeeId"))) {
						cancel(bp, e.getAsJsonObject());
					}
				}
				Json.arr(bp, "Payees").remove(payee);
				return payeeStatus(true, null);
			});
		}
		r.add("GET", "/BillPayScheduledPayments", call -> payments(call, "Scheduled", "ScheduledPayments"));
		r.add("GET", "/BillPayHistoricalPayments", call -> payments(call, "History", "HistoricalPayments"));
		r.add("GET", "/BillPayScheduledPayment/*", call -> detail(call, "Scheduled"));
		r.add("GET", "/BillPayHistoricalPayment/*", call -> detail(call, "History"));
		r.add("POST", "/BillPayScheduledPayment", call -> savePayment(call, true));
		r.add("PUT", "/BillPayScheduledPayment", call -> savePayment(call, false));
		r.add("DELETE", "/BillPayScheduledPayment/*", call -> {
			JsonObject bp = billPay(call);
			JsonObject payment = find(bp, "Scheduled", call.pathId());
			if (payment == null) {
				return paymentStatus(null, false, find(bp, "History", call.pathId()) != null
						? "This payment has already been processed or cancelled." : "This payment was not found.");
			}
			cancel(bp, payment);
			return paymentStatus(call.pathId(), true, null);
		});
	}

	/** The signed-in user's bill pay data. */
	private static JsonObject billPay(Router.Call call) throws Router.ApiError {
		JsonObject user = call.signedIn().user;
		if (!user.has("BillPay")) {
			throw new Router.ApiError(403, "Bill pay is not available for this user.");
		}
		return user.getAsJsonObject("BillPay");
	}

	private static void seed(State state) {
		Path file = AccountsRoutes.dir().resolve("payments.json");
		if (!Files.exists(file)) {
			return;
		}
		JsonObject users;
		try {
			users = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (JsonElement u : Json.arr(users, "Users")) {
			if (state.user(Json.str(u.getAsJsonObject(), "UserName")) == null) {
				state.data.getAsJsonArray("Users").add(u.getAsJsonObject().deepCopy());
			}
		}
		for (Map.Entry<String, JsonElement> u : users.entrySet()) {
			JsonObject user = state.user(u.getKey());
			if (user == null || user.has("BillPay")) {
				continue;
			}
			JsonObject bp = u.getValue().getAsJsonObject().deepCopy();
			List<LocalDate> dates = paymentDates();
			for (JsonElement e : Json.arr(bp, "Scheduled")) {
				JsonObject p = e.getAsJsonObject();
				LocalDate date = p.has("DaysAgo") ? LocalDate.now().minusDays(Json.num(p, "DaysAgo", 0))
						: dates.get(Json.num(p, "BusinessDaysAhead", 1) - 1);
				p.remove("BusinessDaysAhead");
				p.remove("DaysAgo");
				p.addProperty("Date", date.toString());
				p.addProperty("PaymentStatus", "Scheduled");
				p.addProperty("CreateDate", LocalDate.now().toString());
				for (JsonElement d : Json.arr(Json.obj(p, "RecurringInfo"), "DayInfoForMonthlyFrequencies")) {
					if (!d.getAsJsonObject().has("PaymentDayOfMonth")) {
						d.getAsJsonObject().addProperty("PaymentDayOfMonth", date.getDayOfMonth());
					}
				}
			}
			for (JsonElement e : Json.arr(bp, "History")) {
				JsonObject p = e.getAsJsonObject();
				p.addProperty("Date", LocalDate.now().minusDays(Json.num(p, "DaysAgo", 0)).toString());
				p.addProperty("CreateDate", p.get("Date").getAsString());
				p.remove("DaysAgo");
			}
			bp.addProperty("NextId", 1);
			synchronized (user) {
				user.add("BillPay", bp);
			}
		}
	}

	static boolean businessDay(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && !HOLIDAYS.contains(MonthDay.from(d));
	}

	/** The business days from the next one on, for a year. */
	static List<LocalDate> paymentDates() {
		List<LocalDate> dates = new ArrayList<>();
		for (LocalDate d = LocalDate.now().plusDays(1); d.isBefore(LocalDate.now().plusDays(DATE_DAYS)); d = d.plusDays(1)) {
			if (businessDay(d)) {
				dates.add(d);
			}
		}
		return dates;
	}

	/** Checks travel by mail (5 business days); other payments arrive in 2. */
	private static LocalDate arrival(JsonObject payee, LocalDate d) {
		for (int n = "Check".equals(Json.str(payee, "Type")) ? 5 : 2; n > 0; ) {
			d = d.plusDays(1);
			n -= businessDay(d) ? 1 : 0;
		}
		return d;
	}

	private static String wire(LocalDate d) {
		return d.atStartOfDay().format(AccountsRoutes.DATE);
	}

	private static JsonObject payee(JsonObject bp, String id) throws Router.ApiError {
		for (JsonElement e : Json.arr(bp, "Payees")) {
			if (Json.str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Router.ApiError(404, "This payee was not found.");
	}

	private static JsonObject payFrom(JsonObject user, String accountId) {
		JsonObject info = new JsonObject();
		JsonObject account = AccountsRoutes.account(user, accountId);
		info.add("Account", account == null ? null : AccountsRoutes.wireAccount(account));
		info.addProperty("IsDefault", true);
		return info;
	}

	private static JsonObject wirePayee(JsonObject user, JsonObject payee) {
		JsonObject out = payee.deepCopy();
		out.remove("Type");
		out.remove("Id");
		out.remove("PayFromAccountId");
		out.addProperty("PayeeId", Json.str(payee, "Id"));
		out.add("PayFromAccountInfo", payFrom(user, Json.str(payee, "PayFromAccountId")));
		return out;
	}

	private static JsonObject payeeStatus(boolean success, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("WasSuccessful", success);
		out.addProperty("Message", message);
		return out;
	}

	private static boolean blank(JsonObject o, String key) {
		return Json.str(o, key) == null || Json.str(o, key).trim().isEmpty();
	}

	/** What is wrong with the payee's fields for its type; null if nothing. */
	static String payeeError(String type, JsonObject p) {
		String digits = String.valueOf(Json.str(p, "PayeePhoneNumber")).replaceAll("\\D", "");
		if (blank(p, "PayeeName")) {
			return "Enter the payee's name.";
		} else if (!blank(p, "PayeePhoneNumber") && !digits.matches("[2-9]\\d{9}")) {
			return "Enter a 10-digit phone number.";
		} else if (!type.equals("Email") && (blank(p, "PayeeAddress1") || blank(p, "PayeeCity"))) {
			return "Enter the payee's address and city.";
		} else if (!type.equals("Email") && !String.valueOf(Json.str(p, "PayeeStateCode")).matches("[A-Z]{2}")) {
			return "Select the payee's state.";
		} else if (!type.equals("Email") && !String.valueOf(Json.str(p, "PayeePostalCode")).matches("\\d{5}(\\d{4})?")) {
			return "Enter a 5- or 9-digit ZIP code.";
		} else if (type.equals("Company") && blank(p, "AccountNumber")) {
			return "Enter your account number with this business.";
		} else if (type.equals("Electronic") && !routingNumber(Json.str(p, "PayeeFiRoutingNumber"))) {
			return "Enter a valid 9-digit routing number.";
		} else if (type.equals("Electronic") && !String.valueOf(Json.str(p, "PayeeFiAccountNumber")).matches("\\d{4,17}")) {
			return "Enter an account number of 4 to 17 digits.";
		} else if (type.equals("Electronic") && !String.valueOf(Json.str(p, "PayeeFiAccountType")).matches("[SD]")) {
			return "Select checking or savings.";
		} else if (type.equals("Email") && !String.valueOf(Json.str(p, "PayeeEmail")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return "Enter a valid e-mail address.";
		} else if (type.equals("Email") && blank(p, "Keyword")) {
			return "Enter a keyword the payee will be asked for.";
		}
		return null;
	}

	/** ABA routing number: 9 digits whose weighted sum (3, 7, 1, ...) is a multiple of 10. */
	static boolean routingNumber(String n) {
		if (n == null || !n.matches("\\d{9}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += (n.charAt(i) - '0') * new int[] { 3, 7, 1 }[i % 3];
		}
		return sum % 10 == 0;
	}

	private Object savePayee(Router.Call call, String type, boolean add) throws Router.ApiError {
		JsonObject body = call.tokenBody();
		JsonObject user = call.session().user;
		JsonObject bp = billPay(call);
		String key = Map.of("Company", "CompanyPayee", "Check", "CheckPayee", "Electronic", "ElectronicPayee",
				"Email", "EmailPayee").get(type);
		JsonObject fields = Json.obj(body, key).deepCopy();
		String accountId = Json.str(body, "PayFromAccountId");
		synchronized (user) {
			JsonObject payee = add ? null : payee(bp, Json.str(body, "PayeeId"));
			if (payee != null) {
				// The name (and an e-mail payee's keyword) cannot be changed.
				fields.addProperty("PayeeName", Json.str(payee, "PayeeName"));
				if (type.equals("Email")) {
					fields.addProperty("Keyword", Json.str(payee, "Keyword"));
				}
			}
			String error = payeeError(type, fields);
			if (error == null && accountId != null && !Json.arr(bp, "Accounts").contains(new com.google.gson.JsonPrimitive(accountId))) {
				error = "Bill payments cannot be made from this account.";
			}
			if (error != null) {
				return payeeStatus(false, error);
			}
			if (!blank(fields, "PayeePhoneNumber")) {
				fields.addProperty("PayeePhoneNumber", Json.str(fields, "PayeePhoneNumber").replaceAll("\\D", ""));
			}
			if (blank(fields, "PayeeNickname")) { // a nickname left empty is none: the lists show a nickname whenever there is one
				fields.remove("PayeeNickname");
			}
			fields.remove("PayeeId");
			fields.remove("PayFromAccountInfo");
			fields.addProperty("Type", type);
			fields.addProperty("Id", add ? "P" + nextId(bp) : Json.str(payee, "Id"));
			fields.addProperty("PayFromAccountId", accountId != null ? accountId : add ? null : Json.str(payee, "PayFromAccountId"));
			if (add) {
				Json.arr(bp, "Payees").add(fields);
			} else {
				for (String k : new ArrayList<>(payee.keySet())) {
					payee.remove(k);
				}
				fields.entrySet().forEach(e -> payee.add(e.getKey(), e.getValue()));
			}
		}
		return payeeStatus(true, null);
	}

	private static int nextId(JsonObject bp) {
		int id = Json.num(bp, "NextId", 1);
		bp.addProperty("NextId", id + 1);
		return id;
	}

	private static JsonObject find(JsonObject bp, String list, String id) {
		for (JsonElement e : Json.arr(bp, list)) {
			if (Json.str(e.getAsJsonObject(), "PaymentId").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void cancel(JsonObject bp, JsonObject payment) {
		Json.arr(bp, "Scheduled").remove(payment);
		JsonObject past = payment.deepCopy();
		past.addProperty("PaymentStatus", "Cancelled");
		past.addProperty("Date", LocalDate.now().toString());
		Json.arr(bp, "History").add(past);
	}

	private static JsonObject paymentStatus(String id, boolean success, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("PaymentId", id);
		out.addProperty("ConfirmationNumber", id);
		out.addProperty("WasSuccessful", success);
		out.addProperty("Message", message);
		return out;
	}

	/** The payment as the app's AbstractPayment (detail adds notes, recurrence and dates of record). */
	private static JsonObject wirePayment(JsonObject user, JsonObject bp, JsonObject p, boolean detail) {
		JsonObject payee = null;
		for (JsonElement e : Json.arr(bp, "Payees")) {
			payee = Json.str(e.getAsJsonObject(), "Id").equals(Json.str(p, "PayeeId")) ? e.getAsJsonObject() : payee;
		}
		JsonObject payeeDetails = new JsonObject();
		payeeDetails.addProperty("PayeeName", payee != null ? Json.str(payee, "PayeeName") : Json.str(p, "PayeeName"));
		payeeDetails.addProperty("PayeeNickname", payee != null ? Json.str(payee, "PayeeNickname") : null);
		payeeDetails.addProperty("PayeeType", payee != null ? Json.str(payee, "Type") : Json.str(p, "PayeeType"));
		LocalDate date = LocalDate.parse(Json.str(p, "Date"));
		JsonObject dates = new JsonObject();
		dates.addProperty("ProcessedDate", wire(date));
		dates.addProperty("DeliveredDate", wire(arrival(payee, date)));
		JsonObject out = new JsonObject();
		out.addProperty("PaymentId", Json.str(p, "PaymentId"));
		out.addProperty("PayeeId", Json.str(p, "PayeeId"));
		out.add("PayeeDetails", payeeDetails);
		out.add("PayFromAccountInfo", payFrom(user, Json.str(p, "PayFromAccountId")));
		out.add("PaymentDates", dates);
		out.addProperty("PaymentAmount", p.get("PaymentAmount").getAsLong());
		out.addProperty("PaymentStatus", Json.str(p, "PaymentStatus"));
		out.addProperty("PaymentMethod", payee != null ? Json.str(payee, "Type") : null);
		out.addProperty("IsPaymentRecurring", p.has("RecurringInfo") && !p.get("RecurringInfo").isJsonNull());
		if (detail) {
			out.addProperty("CheckNumber", Json.str(p, "CheckNumber"));
			out.addProperty("PaymentCreateDate", Json.str(p, "CreateDate"));
			JsonObject notes = Json.obj(p, "PaymentNoteInfo").deepCopy();
			notes.addProperty("InternalComment", blank(notes, "InternalComment") ? "" : Json.str(notes, "InternalComment"));
			out.add("PaymentNoteInfo", notes);
			out.add("RecurringInfo", p.get("RecurringInfo"));
		}
		return out;
	}

	private JsonObject payments(Router.Call call, String list, String key) throws Router.ApiError {
		JsonObject bp = billPay(call);
		JsonObject user = call.session().user;
		JsonArray out = new JsonArray();
		synchronized (user) {
			process(user, bp);
			for (JsonElement e : Json.arr(bp, list)) {
				out.add(wirePayment(user, bp, e.getAsJsonObject(), false));
			}
		}
		JsonObject response = new JsonObject();
		response.add(key, out);
		return response;
	}

	private JsonObject detail(Router.Call call, String list) throws Router.ApiError {
		JsonObject bp = billPay(call);
		JsonObject user = call.session().user;
		synchronized (user) {
			process(user, bp);
			JsonObject p = find(bp, list, call.pathId());
			if (p == null) {
				throw new Router.ApiError(404, "This payment was not found.");
			}
			return wirePayment(user, bp, p, true);
		}
	}

	/** Pays the scheduled payments whose date has come; a series gets its next date. */
	void process(JsonObject user, JsonObject bp) {
		for (JsonElement e : Json.arr(bp, "Scheduled").deepCopy()) {
			JsonObject stored = find(bp, "Scheduled", Json.str(e.getAsJsonObject(), "PaymentId"));
			while (stored != null && !LocalDate.parse(Json.str(stored, "Date")).isAfter(LocalDate.now())) {
				JsonObject payee = null;
				for (JsonElement pe : Json.arr(bp, "Payees")) {
					payee = Json.str(pe.getAsJsonObject(), "Id").equals(Json.str(stored, "PayeeId")) ? pe.getAsJsonObject() : payee;
				}
				String name = payee == null ? "PAYEE" : Json.str(payee, "PayeeName");
				JsonObject past = stored.deepCopy();
				past.addProperty("PaymentId", Json.str(stored, "PaymentId") + "-" + (Json.num(stored, "PaymentsMade", 0) + 1));
				past.addProperty("PayeeName", name);
				past.addProperty("PayeeType", payee == null ? null : Json.str(payee, "Type"));
				boolean paid = AccountsRoutes.post(state, user, Json.str(stored, "PayFromAccountId"), -stored.get("PaymentAmount").getAsLong(),
						"BILL PAY " + name.toUpperCase(Locale.US), Json.str(past, "PaymentId"), false, null) != null;
				past.addProperty("PaymentStatus", paid ? "Processed" : "Failed");
				Json.arr(bp, "History").add(past);
				stored.addProperty("PaymentsMade", Json.num(stored, "PaymentsMade", 0) + 1);
				LocalDate next = next(stored);
				if (next == null) {
					Json.arr(bp, "Scheduled").remove(stored);
					stored = null;
				} else {
					stored.addProperty("Date", next.toString());
				}
			}
		}
	}

	/** The next date of a series after its current one; null when it has ended (or is one-time). */
	static LocalDate next(JsonObject p) {
		JsonObject info = Json.obj(p, "RecurringInfo");
		int freq = FREQUENCIES.indexOf(String.valueOf(Json.str(info, "RecurringFrequency")));
		if (freq < 0) {
			return null;
		}
		LocalDate date = LocalDate.parse(Json.str(p, "Date"));
		JsonArray days = Json.arr(info, "DayInfoForMonthlyFrequencies");
		LocalDate next;
		if (freq <= 2) {
			DayOfWeek dow = DayOfWeek.valueOf(String.valueOf(Json.str(info, "PaymentDayOfWeek")).toUpperCase(Locale.US));
			next = date.plusWeeks(new int[] { 1, 2, 4 }[freq]).with(TemporalAdjusters.previousOrSame(dow));
		} else if (freq == 3) {
			next = null;
			for (int m = 0; m <= 1 && next == null; m++) {
				for (JsonElement d : days) {
					LocalDate c = onDay(date.plusMonths(m), d.getAsJsonObject());
					next = c.isAfter(date) && (next == null || c.isBefore(next)) ? c : next;
				}
			}
		} else {
			next = onDay(date.plusMonths(MONTHS[freq]), days.size() > 0 ? days.get(0).getAsJsonObject() : new JsonObject());
		}
		while (!businessDay(next)) {
			next = next.plusDays(1);
		}
		int count = Json.num(info, "NumberOfPayments", 0);
		String until = Json.str(info, "SeriesExpirationDate");
		if (!Json.bool(info, "IsSeriesInfinite") && count > 0 && Json.num(p, "PaymentsMade", 0) >= count) {
			return null;
		}
		if (!Json.bool(info, "IsSeriesInfinite") && count <= 0 && until != null && next.isAfter(LocalDate.parse(until.substring(0, 10)))) {
			return null;
		}
		return next;
	}

	/** That month's payment day (the last business day, or the day, kept within the month). */
	private static LocalDate onDay(LocalDate month, JsonObject day) {
		if (Json.bool(day, "MakePaymentOnLastBusinessDayOfMonth")) {
			LocalDate d = month.with(TemporalAdjusters.lastDayOfMonth());
			while (!businessDay(d)) {
				d = d.minusDays(1);
			}
			return d;
		}
		return month.withDayOfMonth(Math.min(Json.num(day, "PaymentDayOfMonth", month.getDayOfMonth()), month.lengthOfMonth()));
	}

	/** What is wrong with a series' recurring info; null if nothing. */
	static String recurrenceError(JsonObject info) {
		int freq = FREQUENCIES.indexOf(Json.str(info, "RecurringFrequency"));
		if (freq < 0) {
			return "Choose how often the payment repeats.";
		} else if (freq <= 2 && !List.of("SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY")
				.contains(String.valueOf(Json.str(info, "PaymentDayOfWeek")).toUpperCase(Locale.US))) {
			return "Choose the day of the week the payment is made.";
		} else if (freq >= 3 && Json.arr(info, "DayInfoForMonthlyFrequencies").size() < (freq == 3 ? 2 : 1)) {
			return "Choose the day of the month the payment is made.";
		} else if (!Json.bool(info, "IsSeriesInfinite") && Json.num(info, "NumberOfPayments", 0) <= 0
				&& Json.str(info, "SeriesExpirationDate") == null) {
			return "Choose when the series of payments ends.";
		}
		for (JsonElement d : Json.arr(info, "DayInfoForMonthlyFrequencies")) {
			int day = Json.num(d.getAsJsonObject(), "PaymentDayOfMonth", 0);
			if (!Json.bool(d.getAsJsonObject(), "MakePaymentOnLastBusinessDayOfMonth") && (day < 1 || day > 31)) {
				return "Choose the day of the month the payment is made.";
			}
		}
		return null;
	}

	private Object savePayment(Router.Call call, boolean add) throws Router.ApiError {
		JsonObject body = call.tokenBody();
		JsonObject user = call.session().user;
		JsonObject bp = billPay(call);
		JsonObject in = Json.obj(body, "ScheduledPayment");
		synchronized (user) {
			process(user, bp);
			JsonObject stored = add ? null : find(bp, "Scheduled", Json.str(body, "PaymentId"));
			if (!add && stored == null) {
				return paymentStatus(null, false, find(bp, "History", Json.str(body, "PaymentId")) != null
						? "This payment has already been processed or cancelled." : "This payment was not found.");
			}
			LocalDate date;
			try {
				date = LocalDate.parse(String.valueOf(Json.str(in, "PaymentDate")).substring(0, 10));
			} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
				date = null;
			}
			boolean recurring = Json.bool(in, "IsPaymentRecurring");
			long amount = in.has("PaymentAmount") ? in.get("PaymentAmount").getAsLong() : 0;
			String error = null;
			JsonObject payee = null;
			for (JsonElement e : Json.arr(bp, "Payees")) {
				payee = Json.str(e.getAsJsonObject(), "Id").equals(Json.str(in, "PayeeId")) ? e.getAsJsonObject() : payee;
			}
			if (payee == null) {
				error = "Choose one of your payees.";
			} else if (!Json.arr(bp, "Accounts").contains(new com.google.gson.JsonPrimitive(String.valueOf(Json.str(in, "PayFromAccountId"))))) {
				error = "Bill payments cannot be made from this account.";
			} else if (amount <= 0) {
				error = "Enter an amount greater than zero.";
			} else if (amount > 9999999) {
				error = "A bill payment can be at most $99,999.99.";
			} else if (date == null || (!paymentDates().contains(date) && (add || !date.toString().equals(Json.str(stored, "Date"))))) {
				error = "Choose one of the payment dates offered for this payee.";
			} else if (recurring && in.get("RecurringInfo") == null) {
				error = "Choose how often the payment repeats.";
			} else if (recurring) {
				error = recurrenceError(in.getAsJsonObject("RecurringInfo"));
			}
			if (error != null) {
				return paymentStatus(null, false, error);
			}
			if (user.has("BillPayStepUpAmount") && amount >= user.get("BillPayStepUpAmount").getAsLong()) {
				LoginRoutes.stepUp(call.session(), steppedUp);
			}
			JsonObject p = stored != null ? stored : new JsonObject();
			if (add) {
				p.addProperty("PaymentId", String.valueOf(9200 + nextId(bp)));
				p.addProperty("PaymentStatus", "Scheduled");
				p.addProperty("CreateDate", LocalDate.now().toString());
				p.addProperty("PayeeId", Json.str(in, "PayeeId"));
				p.addProperty("PayFromAccountId", Json.str(in, "PayFromAccountId"));
				Json.arr(bp, "Scheduled").add(p);
			}
			p.addProperty("Date", date.toString());
			p.addProperty("PaymentAmount", amount);
			p.add("PaymentNoteInfo", Json.obj(in, "PaymentNoteInfo").deepCopy());
			if (recurring) {
				p.add("RecurringInfo", in.get("RecurringInfo").deepCopy());
			} else {
				p.remove("RecurringInfo");
			}
			return paymentStatus(Json.str(p, "PaymentId"), true, null);
		}
	}
}

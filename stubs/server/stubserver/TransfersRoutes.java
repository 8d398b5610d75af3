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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Transfers between a user's own accounts. Sources are the "Deposit" accounts; any other account but
 * "Other" ones can receive. A loan takes a transfer option and is paid from LoanLeadDays after today.
 * A transfer for today moves the money at once (AccountsRoutes.post); a later one waits in the
 * user's ScheduledTransfers until its day. A user with TransferStepUpAmount is asked for an MFA
 * step-up (LoginRoutes.stepUp: the user's MFA questions) on the first transfer of at least that
 * amount in a session.
 *
 * Also loads transfers.json: its Rules, and its Users (business users with accounts, ACH batches and
 * wires) are added to the seed's users.
 */
class TransfersRoutes implements StubServer.Area {
	static JsonObject rules = new JsonObject();
	private static final AtomicInteger CONFIRMATION = new AtomicInteger(300000);
	/** Sessions that were sent to the MFA step-up and, once it is answered, may transfer above the step-up amount. */
	private final Set<String> steppedUp = ConcurrentHashMap.newKeySet();

	@Override
	public void register(Router r, State state) {
		seed(state);

		r.add("GET", "/TransferFromAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray from = new JsonArray();
			synchronized (user) {
				postDue(state, user);
				for (JsonElement a : Json.arr(user, "Accounts")) {
					if (isSource(a.getAsJsonObject())) {
						from.add(AccountsRoutes.wireAccount(a.getAsJsonObject()));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("FromAccounts", from);
			return out;
		});

		r.add("GET", "/TransferToAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray to = new JsonArray();
			synchronized (user) {
				JsonObject from = AccountsRoutes.account(user, call.query("fromAccountId"));
				if (from == null || !isSource(from)) {
					throw new Router.ApiError(404, "This account cannot send transfers.");
				}
				for (JsonElement a : Json.arr(user, "Accounts")) {
					JsonObject account = a.getAsJsonObject();
					if (isTarget(from, account)) {
						JsonObject target = new JsonObject();
						target.add("Account", AccountsRoutes.wireAccount(account));
						JsonArray options = new JsonArray();
						if (isLoan(account)) {
							Json.arr(rules, "LoanTransferOptions").forEach(o -> {
								JsonObject option = new JsonObject();
								option.add("Description", o);
								options.add(option);
							});
						}
						target.add("TransferOptions", options);
						LocalDate first = firstDate(account);
						target.addProperty("FirstValidTransferDate", first.equals(LocalDate.now()) ? null
								: first.atStartOfDay().format(AccountsRoutes.DATE));
						to.add(target);
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("ToAccounts", to);
			return out;
		});

		r.add("POST", "/Transfer", call -> {
			State.Session session = call.signedIn();
			JsonObject user = session.user;
			JsonObject body = call.tokenBody();
			long amount = body.has("Amount") ? body.get("Amount").getAsLong() : 0;
			synchronized (user) {
				postDue(state, user);
				JsonObject from = AccountsRoutes.account(user, Json.str(Json.obj(body, "FromAccount"), "Id"));
				JsonObject to = AccountsRoutes.account(user, Json.str(Json.obj(body, "ToAccount"), "Id"));
				if (from == null || !isSource(from) || to == null || !isTarget(from, to)) {
					return status(false, "A transfer between these accounts is not possible.", null, null);
				}
				String option = Json.str(Json.obj(body, "TransferOption"), "Description");
				boolean knownOption = false;
				for (JsonElement o : Json.arr(rules, "LoanTransferOptions")) {
					knownOption |= o.getAsString().equals(option);
				}
				if (isLoan(to) && !knownOption) {
					return status(false, "Choose how the payment to " + Json.str(to, "Name") + " is applied.", null, null);
				}
				if (amount <= 0) {
					return status(false, "The amount must be more than $0.00.", null, null);
				}
				if (amount > Json.num(rules, "MaxTransferAmount", Integer.MAX_VALUE)) {
					return status(false, "A transfer can be at most " + dollars(Json.num(rules, "MaxTransferAmount", 0)) + ".", null, null);
				}
				LocalDate date;
				try {
					date = LocalDateTime.parse(Json.str(body, "TransferDate"), AccountsRoutes.DATE).toLocalDate();
				} catch (RuntimeException e) {
					return status(false, "Choose the date of the transfer.", null, null);
				}
				if (date.isBefore(firstDate(to))) {
					return status(false, "The earliest date for this transfer is " + firstDate(to) + ".", null, null);
				}
				long available = AccountsRoutes.wireAccount(from).get("AvailableBalance").getAsLong();
				if (amount > available) {
					return status(false, "There are not enough funds in " + Json.str(from, "Name") + " for this transfer.", null, null);
				}
				if (user.has("TransferStepUpAmount") && amount >= user.get("TransferStepUpAmount").getAsLong()) {
					LoginRoutes.stepUp(session, steppedUp);
				}
				String confirmation = "T" + CONFIRMATION.incrementAndGet();
				String memo = Json.str(body, "Memo");
				JsonObject transfer = new JsonObject();
				transfer.addProperty("From", Json.str(from, "Id"));
				transfer.addProperty("To", Json.str(to, "Id"));
				transfer.addProperty("Amount", amount);
				transfer.addProperty("Date", date.toString());
				transfer.addProperty("Memo", memo);
				transfer.addProperty("Confirmation", confirmation);
				if (date.isAfter(LocalDate.now())) {
					if (!user.has("ScheduledTransfers")) {
						user.add("ScheduledTransfers", new JsonArray());
					}
					user.getAsJsonArray("ScheduledTransfers").add(transfer);
					return status(true, null, confirmation, date.atStartOfDay().format(AccountsRoutes.DATE));
				}
				post(state, user, transfer);
				return status(true, null, confirmation, null);
			}
		});
	}

	/** Adds the users of transfers.json to the seed's users and reads its rules. */
	private static void seed(State state) {
		Path file = AccountsRoutes.dir().resolve("transfers.json");
		if (!Files.exists(file)) {
			return;
		}
		JsonObject seed;
		try {
			seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		rules = Json.obj(seed, "Rules");
		for (JsonElement u : Json.arr(seed, "Users")) {
			if (state.user(Json.str(u.getAsJsonObject(), "UserName")) == null) {
				state.data.getAsJsonArray("Users").add(u.getAsJsonObject().deepCopy());
			}
		}
	}

	private static boolean isSource(JsonObject account) {
		return "Deposit".equals(Json.str(account, "Group"));
	}

	private static boolean isTarget(JsonObject from, JsonObject account) {
		return account != from && !"Other".equals(Json.str(account, "Group"));
	}

	private static boolean isLoan(JsonObject account) {
		return "Loan".equals(Json.str(account, "Group"));
	}

	private static LocalDate firstDate(JsonObject to) {
		return LocalDate.now().plusDays(isLoan(to) ? Json.num(rules, "LoanLeadDays", 0) : 0);
	}

	/** Makes the scheduled transfers whose day has come. Callers hold the user's lock. */
	private static void postDue(State state, JsonObject user) {
		JsonArray scheduled = Json.arr(user, "ScheduledTransfers");
		for (int i = scheduled.size() - 1; i >= 0; i--) {
			JsonObject t = scheduled.get(i).getAsJsonObject();
			if (!LocalDate.parse(Json.str(t, "Date")).isAfter(LocalDate.now())) {
				post(state, user, t);
				scheduled.remove(i);
			}
		}
	}

	/** Debits the from account and credits the to account, each history naming the other account. */
	private static void post(State state, JsonObject user, JsonObject t) {
		JsonObject from = AccountsRoutes.account(user, Json.str(t, "From"));
		JsonObject to = AccountsRoutes.account(user, Json.str(t, "To"));
		String memo = Json.str(t, "Memo") == null || Json.str(t, "Memo").isEmpty() ? "" : " - " + Json.str(t, "Memo");
		long amount = t.get("Amount").getAsLong();
		AccountsRoutes.post(state, user, Json.str(from, "Id"), -amount, "TRANSFER TO " + Json.str(to, "Name") + memo,
				Json.str(t, "Confirmation"), false, null);
		AccountsRoutes.post(state, user, Json.str(to, "Id"), amount, "TRANSFER FROM " + Json.str(from, "Name") + memo,
				Json.str(t, "Confirmation"), false, null);
	}

	private static JsonObject status(boolean success, String message, String confirmation, String scheduledDate) {
		JsonObject out = new JsonObject();
		out.addProperty("Successful", success);
		out.addProperty("Message", message);
		out.addProperty("ConfirmationNumber", confirmation);
		out.addProperty("ScheduledDate", scheduledDate);
		return out;
	}

	static String dollars(long cents) {
		return String.format("$%,d.%02d", cents / 100, Math.abs(cents % 100));
	}
}

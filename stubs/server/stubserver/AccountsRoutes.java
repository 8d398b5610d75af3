package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Accounts, their histories, check images and statements. Each user's accounts live in the shared
 * state (user "Accounts", seeded from accounts.json); other areas move money with post(), so
 * balances and histories shown here follow transfers, deposits and payments.
 *
 * Stored account: the GoDoughAccount fields (Id, Name, AccountType, ShowAccount, ShowBalance, ...)
 * plus Group, CurrentBalance (signed cents), StatementMonths and Transactions. Stored transaction:
 * Id, Pending, Description, ReferenceNumber, PostDate, Amount (signed cents: + credit, - debit) and
 * Images [{Id, Amount, Front, Back}], a side being a file name in the stubs directory or base64
 * image data.
 */
class AccountsRoutes implements StubServer.Area {
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	/** Fields of a stored account that are not part of the GoDoughAccount the app reads. */
	private static final List<String> STORED_ONLY = List.of("Group", "CurrentBalance", "StatementMonths", "Transactions", "CreditLimit");

	/** The stubs directory (seed file and placeholder check images). */
	static Path dir() {
		return Paths.get(System.getProperty("stub.dir", "stubs"));
	}

	@Override
	public void register(Router r, State state) {
		seed(state);

		r.add("GET", "/Accounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray groups = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(user, "Accounts")) {
					JsonObject account = e.getAsJsonObject();
					String name = Json.str(account, "Group");
					JsonObject group = null;
					for (JsonElement g : groups) {
						group = name.equals(Json.str(g.getAsJsonObject(), "Name")) ? g.getAsJsonObject() : group;
					}
					if (group == null) {
						group = new JsonObject();
						group.addProperty("Name", name);
						group.add("Accounts", new JsonArray());
						groups.add(group);
					}
					group.getAsJsonArray("Accounts").add(wireAccount(account));
				}
			}
			JsonObject out = new JsonObject();
			out.add("AccountGroups", groups);
			return out;
		});

		// Stores the show flags the request carries, unless that would leave no account visible.
		r.add("PUT", "/Accounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray changes = Json.arr(call.tokenBody(), "Accounts");
			synchronized (user) {
				int visible = 0;
				for (JsonElement e : Json.arr(user, "Accounts")) {
					JsonObject account = e.getAsJsonObject();
					JsonObject change = null;
					for (JsonElement c : changes) {
						change = Json.str(account, "Id").equals(Json.str(c.getAsJsonObject(), "Id")) ? c.getAsJsonObject() : change;
					}
					visible += (change != null ? Json.bool(change, "ShowAccount") : Json.bool(account, "ShowAccount")) ? 1 : 0;
				}
				for (JsonElement c : changes) {
					if (account(user, Json.str(c.getAsJsonObject(), "Id")) == null) {
						return updateResponse(Json.str(c.getAsJsonObject(), "Id"), false, "This account was not found.");
					}
				}
				if (visible == 0) {
					return updateResponse(null, false, "At least one account must stay visible.");
				}
				for (JsonElement c : changes) {
					account(user, Json.str(c.getAsJsonObject(), "Id")).addProperty("ShowAccount", Json.bool(c.getAsJsonObject(), "ShowAccount"));
				}
			}
			return updateResponse(changes.size() > 0 ? Json.str(changes.get(0).getAsJsonObject(), "Id") : null, true, null);
		});

		// One page of the account's history: pending first, then posted, newest first, with running balances.
		r.add("GET", "/AccountTransactions", call -> {
			JsonObject user = call.signedIn().user;
			int start = Math.max(call.intQuery("startRecord"), 0);
			synchronized (user) {
				JsonObject account = accountByName(user, call.query("accountName"));
				List<JsonObject> history = history(account);
				JsonArray page = new JsonArray();
				for (int i = start; i < Math.min(start + PAGE_SIZE, history.size()); i++) {
					page.add(history.get(i));
				}
				JsonObject out = new JsonObject();
				out.add("AccountTransactions", page);
				out.addProperty("MoreRecords", start + PAGE_SIZE < history.size());
				out.addProperty("NextStartRecord", start + PAGE_SIZE);
				return out;
			}
		});

		r.add("GET", "/CheckImage", call -> {
			JsonObject user = call.signedIn().user;
			String side = "back".equalsIgnoreCase(call.query("side")) ? "Back" : "Front";
			String data = null;
			synchronized (user) {
				for (JsonElement a : Json.arr(user, "Accounts")) {
					for (JsonElement t : Json.arr(a.getAsJsonObject(), "Transactions")) {
						for (JsonElement i : Json.arr(t.getAsJsonObject(), "Images")) {
							if (Json.str(i.getAsJsonObject(), "Id").equals(call.query("imageId"))) {
								data = Json.str(i.getAsJsonObject(), side);
							}
						}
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

		// One group per account with statements: the month-end statements of its last StatementMonths months.
		r.add("GET", "/StatementList", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray groups = new JsonArray();
			synchronized (user) {
				for (JsonElement e : Json.arr(user, "Accounts")) {
					JsonObject account = e.getAsJsonObject();
					if (!account.has("StatementMonths")) {
						continue;
					}
					JsonArray details = new JsonArray();
					for (int m = 1; m <= Json.num(account, "StatementMonths", 0); m++) {
						YearMonth month = YearMonth.now().minusMonths(m);
						JsonObject d = new JsonObject();
						d.addProperty("StatementId", Json.str(account, "Id") + "_" + month);
						d.addProperty("StatementTitle", Json.str(account, "Name"));
						d.addProperty("StatementDate", month.atEndOfMonth().atStartOfDay().format(DATE));
						d.addProperty("FileName", "Statement_" + Json.str(account, "Id") + "_" + month + ".pdf");
						d.addProperty("TitleIsDate", false);
						details.add(d);
					}
					JsonObject group = new JsonObject();
					group.addProperty("StatementTitle", Json.str(account, "Name"));
					group.addProperty("Date", false);
					group.add("StatementDetails", details);
					groups.add(group);
				}
			}
			JsonObject out = new JsonObject();
			out.add("Statements", groups);
			out.addProperty("Message", groups.size() == 0 ? "No statements are available." : null);
			return out;
		});

		// The statement as a small PDF that names its account and period.
		r.add("GET", "/Statement", call -> {
			JsonObject user = call.signedIn().user;
			String[] id = String.valueOf(call.query("statementId")).split("_", 2);
			JsonObject account;
			synchronized (user) {
				account = account(user, id[0]);
			}
			YearMonth month;
			try {
				month = YearMonth.parse(id.length > 1 ? id[1] : "");
			} catch (RuntimeException e) {
				month = null;
			}
			if (account == null || month == null || !account.has("StatementMonths")) {
				throw new Router.ApiError(404, "This statement was not found.");
			}
			JsonObject out = new JsonObject();
			out.addProperty("PdfFile", Base64.getEncoder().encodeToString(pdf(Json.str(state.fi(), "Name"),
					"Statement for " + Json.str(account, "Name"), "Period " + month.atDay(1) + " to " + month.atEndOfMonth())));
			return out;
		});
	}

	private static JsonObject updateResponse(String accountId, boolean success, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("AccountId", accountId);
		out.addProperty("Message", message);
		out.addProperty("WasSuccessful", success);
		return out;
	}

	/** Gives each user named in accounts.json its accounts, turning DaysAgo into a PostDate. */
	private static void seed(State state) {
		Path file = dir().resolve("accounts.json");
		if (!Files.exists(file)) {
			return;
		}
		JsonObject users;
		try {
			users = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (Map.Entry<String, JsonElement> u : users.entrySet()) {
			JsonObject user = state.user(u.getKey());
			if (user == null || user.has("Accounts")) {
				continue;
			}
			JsonArray accounts = u.getValue().getAsJsonArray().deepCopy();
			for (JsonElement a : accounts) {
				for (JsonElement t : Json.arr(a.getAsJsonObject(), "Transactions")) {
					JsonObject tx = t.getAsJsonObject();
					tx.addProperty("PostDate", LocalDate.now().minusDays(Json.num(tx, "DaysAgo", 0)).atTime(12, 0).format(DATE));
					tx.remove("DaysAgo");
				}
			}
			synchronized (user) {
				user.add("Accounts", accounts);
			}
		}
	}

	/** The user's account with that id, or null. Callers hold the user's lock. */
	static JsonObject account(JsonObject user, String id) {
		for (JsonElement e : Json.arr(user, "Accounts")) {
			if (Json.str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject accountByName(JsonObject user, String name) throws Router.ApiError {
		for (JsonElement e : Json.arr(user, "Accounts")) {
			if (Json.str(e.getAsJsonObject(), "Name").equals(name)) {
				return e.getAsJsonObject();
			}
		}
		throw new Router.ApiError(404, "This account was not found.");
	}

	private static long pendingTotal(JsonObject account) {
		long total = 0;
		for (JsonElement t : Json.arr(account, "Transactions")) {
			total += Json.bool(t.getAsJsonObject(), "Pending") ? t.getAsJsonObject().get("Amount").getAsLong() : 0;
		}
		return total;
	}

	/**
	 * The account as the app's GoDoughAccount reads it. Available = current + pending; the FI's
	 * balance is the available one for deposit accounts, the current one otherwise.
	 */
	static JsonObject wireAccount(JsonObject account) {
		JsonObject out = account.deepCopy();
		STORED_ONLY.forEach(out::remove);
		long current = account.get("CurrentBalance").getAsLong();
		long available = current + pendingTotal(account);
		if (account.has("CreditLimit")) { // a card (CardsRoutes): what is owed, positive; available = credit left
			available += account.get("CreditLimit").getAsLong();
			current = -current;
		}
		out.addProperty("CurrentBalance", current);
		out.addProperty("AvailableBalance", available);
		out.addProperty("FiDefinedBalance", "Deposit".equals(Json.str(account, "Group")) ? available : current);
		return out;
	}

	/** The history as the app reads it: pending, then posted; newest first; running balance on posted rows. */
	static List<JsonObject> history(JsonObject account) {
		List<JsonObject> stored = new ArrayList<>();
		Json.arr(account, "Transactions").forEach(t -> stored.add(t.getAsJsonObject()));
		List<JsonObject> ordered = new ArrayList<>(stored);
		ordered.sort(Comparator.comparing((JsonObject t) -> !Json.bool(t, "Pending"))
				.thenComparing(t -> Json.str(t, "PostDate"), Comparator.reverseOrder())
				.thenComparing(stored::indexOf, Comparator.reverseOrder()));
		long balance = account.get("CurrentBalance").getAsLong();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : ordered) {
			long amount = t.get("Amount").getAsLong();
			JsonObject row = new JsonObject();
			row.addProperty("Pending", Json.bool(t, "Pending"));
			row.addProperty("Description", Json.str(t, "Description"));
			row.addProperty("ReferenceNumber", Json.str(t, "ReferenceNumber"));
			row.addProperty("PostDate", Json.str(t, "PostDate"));
			row.addProperty("Amount", Math.abs(amount));
			row.addProperty("Credit", amount > 0);
			row.addProperty("RunningBalance", Json.bool(t, "Pending") ? 0 : balance);
			JsonArray images = new JsonArray();
			for (JsonElement i : Json.arr(t, "Images")) {
				JsonObject image = new JsonObject();
				image.addProperty("Id", Json.str(i.getAsJsonObject(), "Id"));
				image.addProperty("Amount", i.getAsJsonObject().get("Amount").getAsLong());
				images.add(image);
			}
			row.add("Images", images);
			balance -= Json.bool(t, "Pending") ? 0 : amount;
			out.add(row);
		}
		return out;
	}

	/**
	 * Moves money on an account (for transfers, deposits, payments): adds a transaction dated now
	 * and, unless it is pending, changes the current balance. amount is signed cents (+ credit,
	 * - debit); images may be null. Returns the stored transaction, or null for an unknown account.
	 */
	static JsonObject post(State state, JsonObject user, String accountId, long amount, String description,
			String referenceNumber, boolean pending, JsonArray images) {
		synchronized (user) {
			JsonObject account = account(user, accountId);
			if (account == null) {
				return null;
			}
			JsonObject tx = new JsonObject();
			tx.addProperty("Id", state.newId());
			tx.addProperty("Pending", pending);
			tx.addProperty("Description", description);
			tx.addProperty("ReferenceNumber", referenceNumber);
			tx.addProperty("PostDate", LocalDateTime.now().withNano(0).format(DATE));
			tx.addProperty("Amount", amount);
			tx.add("Images", images == null ? new JsonArray() : images.deepCopy());
			if (!account.has("Transactions")) {
				account.add("Transactions", new JsonArray());
			}
			account.getAsJsonArray("Transactions").add(tx);
			if (!pending) {
				account.addProperty("CurrentBalance", account.get("CurrentBalance").getAsLong() + amount);
			}
			return tx;
		}
	}

	/** Base64 image data: a side stored as a file name is read from the stubs directory. */
	private static String imageData(String side) throws Router.ApiError {
		if (!side.matches("[\\w.-]+\\.(png|jpg)")) {
			return side;
		}
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(dir().resolve(side)));
		} catch (IOException e) {
			throw new Router.ApiError(404, "This check image was not found.");
		}
	}

	/** A one-page PDF with the given lines of text. */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td 18 TL");
		for (String line : lines) {
			text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			out.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		int xrefAt = out.size();
		out.writeBytes((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt
				+ "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}
}

/*
 * Registers three routes, each on the signed-in user's JSON, holding that user object's lock while
 * it walks or changes the batches. The list route pages from startRecord with a page size taken
 * from the transfer rules (10 when unset). The POST route checks, in this order, the date's
 * format, the amounts, the window of coming weekdays, the offset account and earlier initiations
 * for that date, and only then records an initiation whose confirmation is "A" plus the first
 * eight characters of a new state id in upper case.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A business user's ACH batches (user "AchBatches", seeded from transfers.json): paged list, detail
 * with the business days it may take effect on and its offset accounts, and initiation. A batch is
 * initiated at most once per effective date; one whose amounts were reset to zero cannot be
 * initiated again.
 */
class ACHRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		r.add("GET", "/ACHBatches", call -> {
			JsonObject user = call.signedIn().user;
			int start = Math.max(call.intQuery("startRecord"), 0);
			int size = Json.num(TransfersRoutes.rules, "AchPageSize", 10);
			JsonArray page = new JsonArray();
			JsonArray batches = Json.arr(user, "AchBatches");
			synchronized (user) {
				for (int i = start; i < Math.min(start + size, batches.size()); i++) {
					page.add(batch(user, batches.get(i).getAsJsonObject(), false));
				}
			}
			JsonObject out = new JsonObject();
			out.add("Batches", page);
			out.addProperty("MoreRecords", start + size < batches.size());
			out.addProperty("NextStartRecord", start + size);
			return out;
		});

		r.add("GET", "/ACHBatch", call -> {
			JsonObject user = call.signedIn().user;
			synchronized (user) {
				return batch(user, find(user, call.query("batchId")), true);
			}
		});

		r.add("POST", "/ACHBatch", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject req = call.tokenBody();
			synchronized (user) {
				JsonObject batch = find(user, Json.str(req, "BatchId"));
				String date;
				try {
					date = LocalDateTime.parse(Json.str(req, "EffectiveDate"), AccountsRoutes.DATE).toLocalDate().toString();
				} catch (RuntimeException e) {
					return status(false, "Choose the effective date.", null);
				}
				if (!hasAmounts(batch)) {
					return status(false, "This batch has no amounts to send.", null);
				}
				if (!effectiveDates().contains(LocalDate.parse(date))) {
					return status(false, "The batch cannot take effect on " + date + ".", null);
				}
				String offset = Json.str(req, "OffsetAccountNumber");
				boolean knownOffset = false;
				for (JsonElement id : Json.arr(batch, "OffsetAccountIds")) {
					knownOffset |= id.getAsString().equals(offset);
				}
				if (Json.bool(batch, "OffsetAllowed") && !knownOffset) {
					return status(false, "Choose the offset account for this batch.", null);
				}
				for (JsonElement i : Json.arr(batch, "Initiations")) {
					if (date.equals(Json.str(i.getAsJsonObject(), "EffectiveDate"))) {
						return status(false, "This batch was already initiated for " + date + ".", null);
					}
				}
				String confirmation = "A" + state.newId().substring(0, 8).toUpperCase();
				JsonObject initiation = new JsonObject();
				initiation.addProperty("EffectiveDate", date);
				initiation.addProperty("OffsetAccountNumber", offset);
				initiation.addProperty("Confirmation", confirmation);
				batch.getAsJsonArray("Initiations").add(initiation);
				if (Json.bool(req, "ResetAmountToZero")) {
					batch.addProperty("TotalCredits", 0);
					batch.addProperty("TotalDebits", 0);
				}
				return status(true, Json.str(batch, "Name") + " will take effect on " + date + ".", confirmation);
			}
		});
	}

	private static JsonObject find(JsonObject user, String id) throws Router.ApiError {
		for (JsonElement b : Json.arr(user, "AchBatches")) {
			if (Json.str(b.getAsJsonObject(), "Id").equals(id)) {
				return b.getAsJsonObject();
			}
		}
		throw new Router.ApiError(404, "This ACH batch was not found.");
	}

	private static boolean hasAmounts(JsonObject batch) {
		return batch.get("TotalCredits").getAsLong() != 0 || batch.get("TotalDebits").getAsLong() != 0;
	}

	/** The next AchEffectiveDays business days after today. */
	private static List<LocalDate> effectiveDates() {
		List<LocalDate> dates = new ArrayList<>();
		for (LocalDate d = LocalDate.now().plusDays(1); dates.size() < Json.num(TransfersRoutes.rules, "AchEffectiveDays", 5); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				dates.add(d);
			}
		}
		return dates;
	}

	/** The batch as the app reads it; the detail adds its dates and (if allowed) offset accounts. */
	private static JsonObject batch(JsonObject user, JsonObject b, boolean detail) {
		JsonObject out = new JsonObject();
		for (String key : new String[] { "Id", "Name", "CompanyName", "Code", "TotalCredits", "TotalDebits", "OffsetAllowed" }) {
			out.add(key, b.get(key));
		}
		out.addProperty("PreInitSuccess", hasAmounts(b));
		out.addProperty("PreInitMessage", hasAmounts(b) ? null : "This batch has no amounts to send.");
		if (detail) {
			JsonArray dates = new JsonArray();
			effectiveDates().forEach(d -> dates.add(d.atStartOfDay().format(AccountsRoutes.DATE)));
			out.add("EffectiveDates", dates);
			JsonArray offsets = new JsonArray();
			for (JsonElement id : Json.bool(b, "OffsetAllowed") ? Json.arr(b, "OffsetAccountIds") : new JsonArray()) {
				JsonObject account = AccountsRoutes.account(user, id.getAsString());
				JsonObject offset = new JsonObject();
				offset.addProperty("PseudoName", Json.str(account, "Name"));
				offset.addProperty("AccountNumber", Json.str(account, "Id"));
				offset.addProperty("AccountType", Json.str(account, "AccountType"));
				offsets.add(offset);
			}
			out.add("OffsetAccounts", offsets);
		}
		return out;
	}

	private static JsonObject status(boolean initiated, String message, String confirmation) {
		JsonObject out = new JsonObject();
		out.addProperty("WasBatchInitiated", initiated);
		out.addProperty("Message", message);
		out.addProperty("ConfirmationNumber", confirmation);
		return out;
	}
}

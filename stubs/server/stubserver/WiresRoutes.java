/*
 * Serves signed-in routes that read or change the user's "Wires" and "Accounts" under the user's
 * lock. GET /Wire lists unsent wires, filtered by the debitAccountName query when given. POST
 * /Wire finds the wire by SequenceNumber and debit account and checks the PIN. It then either
 * holds the wire for approval or, when the balance covers it, debits the account and marks the
 * wire sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A business user's wires (user "Wires", seeded from transfers.json), sent or approved with the
 * user's WirePin. Status "RD" is ready to send, "AP" waits for approval, "SN" is sent (and no longer
 * listed). For a user with DualControlWires a sent wire first waits for approval; the money leaves
 * the debit account (AccountsRoutes.post) when the wire goes out.
 */
class WiresRoutes implements StubServer.Area {

	@Override
	public void register(Router r, State state) {
		r.add("GET", "/Wire", call -> {
			JsonObject user = call.signedIn().user;
			String account = call.query("debitAccountName");
			JsonArray wires = new JsonArray();
			synchronized (user) {
				for (JsonElement w : Json.arr(user, "Wires")) {
					JsonObject wire = w.getAsJsonObject();
					if (!"SN".equals(Json.str(wire, "Status")) && (account == null || account.equals(Json.str(wire, "DebitAccountName")))) {
						wires.add(wire.deepCopy());
					}
				}
			}
			JsonObject out = new JsonObject();
			out.add("Wires", wires);
			return out;
		});

		r.add("GET", "/WireDebitAccounts", call -> {
			JsonObject user = call.signedIn().user;
			JsonArray out = new JsonArray();
			synchronized (user) {
				for (JsonElement a : Json.arr(user, "Accounts")) {
					if ("Deposit".equals(Json.str(a.getAsJsonObject(), "Group"))) {
						JsonObject account = new JsonObject();
						account.addProperty("DebitAccountName", Json.str(a.getAsJsonObject(), "Name"));
						account.add("FiDefinedBalance", AccountsRoutes.wireAccount(a.getAsJsonObject()).get("FiDefinedBalance"));
						out.add(account);
					}
				}
			}
			return out;
		});

		r.add("POST", "/Wire", call -> {
			JsonObject user = call.signedIn().user;
			JsonObject req = call.tokenBody();
			synchronized (user) {
				JsonObject wire = null;
				for (JsonElement w : Json.arr(user, "Wires")) {
					JsonObject candidate = w.getAsJsonObject();
					if (candidate.get("SequenceNumber").getAsLong() == req.get("SequenceNumber").getAsLong()
							&& Json.str(candidate, "DebitAccountName").equals(Json.str(req, "DebitAccountName"))) {
						wire = candidate;
					}
				}
				if (wire == null || "SN".equals(Json.str(wire, "Status"))) {
					return status(false, "This wire is not waiting to be sent.", null);
				}
				if (!Json.str(user, "WirePin").equals(Json.str(req, "Pin"))) {
					return status(false, "The wire PIN is not correct.", null);
				}
				String name = Json.str(wire, "Name");
				String confirmation = "W" + state.newId().substring(0, 8).toUpperCase();
				if ("RD".equals(Json.str(wire, "Status")) && Json.bool(user, "DualControlWires")) {
					wire.addProperty("Status", "AP");
					return status(true, "Wire " + name + " is waiting for approval.", confirmation);
				}
				JsonObject debit = null;
				for (JsonElement a : Json.arr(user, "Accounts")) {
					debit = Json.str(wire, "DebitAccountName").equals(Json.str(a.getAsJsonObject(), "Name")) ? a.getAsJsonObject() : debit;
				}
				long amount = wire.get("Amount").getAsLong();
				if (debit == null || AccountsRoutes.wireAccount(debit).get("AvailableBalance").getAsLong() < amount) {
					return status(false, "There are not enough funds in " + Json.str(wire, "DebitAccountName") + " for this wire.", null);
				}
				AccountsRoutes.post(state, user, Json.str(debit, "Id"), -amount, "WIRE " + name, confirmation, false, null);
				wire.addProperty("Status", "SN");
				return status(true, "Wire " + name + " was sent.", confirmation);
			}
		});
	}

	private static JsonObject status(boolean success, String message, String confirmation) {
		JsonObject out = new JsonObject();
		out.addProperty("Successful", success);
		out.addProperty("Message", message);
		out.addProperty("ConfirmationNumber", confirmation);
		return out;
	}
}

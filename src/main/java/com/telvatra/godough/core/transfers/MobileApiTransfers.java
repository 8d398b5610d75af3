package com.telvatra.godough.core.transfers;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.transfers.model.FromAccountList;
import com.telvatra.godough.core.transfers.model.Transfer;
import com.telvatra.godough.core.transfers.model.TransferStatus;
import com.telvatra.godough.core.transfers.model.TransferToAccountList;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.List;

/**
 * Mobile API transfers between the user's own accounts. Every call re-arms the session timeout.
 */
public class MobileApiTransfers extends AbstractMobileApi {

	private static final String URL_API_FROM_ACCOUNTS = "/TransferFromAccounts";
	/**
	 * %1$s is the encoded id of the from account.
	 */
	private static final String URL_API_TO_ACCOUNTS = "/TransferToAccounts?fromAccountId=%1$s";
	private static final String URL_API_TRANSFER = "/Transfer";

	/**
	 * The accounts money can be moved from; null when the server sends none.
	 */
	public List<GoDoughAccount> getTransferFromAccounts() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		FromAccountList list = getHttpHandler().doHttpGet(URL_API_FROM_ACCOUNTS, new GsonParser<>(FromAccountList.class));
		return list == null ? null : list.getAccounts();
	}

	/**
	 * The accounts that can receive a transfer from that account; null when the server sends none.
	 */
	public List<TransferToAccount> getTransferToAccounts(String fromAccountId) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		TransferToAccountList list = getHttpHandler().doHttpGet(String.format(URL_API_TO_ACCOUNTS, Uri.encode(fromAccountId)),
				new GsonParser<>(TransferToAccountList.class));
		return list == null ? null : list.getAccounts();
	}

	/**
	 * Sends the transfer with a fresh request token and returns it with the server's status set.
	 * An MFA step-up comes back as a GoDoughRedirectException.
	 */
	public Transfer submitTransfer(Transfer transfer) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		JsonObject body = JsonParser.parseString(new GsonParser<>(Transfer.class).serialize(transfer)).getAsJsonObject();
		body.addProperty("RequestToken", getRequestToken());
		TransferStatus status = getHttpHandler().doHttpPost(URL_API_TRANSFER, new GsonParser<>(TransferStatus.class), body.toString());
		transfer.setStatus(status);
		return transfer;
	}
}

/*
 * Wraps the mobile API's pay-a-person endpoints: listing accounts to pay from, listing payees,
 * fetching a payee's payment dates, adding a payee and sending a payment. Each method builds a
 * path, hands it to the HTTP handler with a Gson parser for the expected response type, and
 * returns the parsed object. The four methods other than getP2PAccounts schedule the session
 * timeout alarm before their request. The two POST methods attach the request token to the body:
 * the add-payee call as a RequestToken JSON field, the payment call through P2PPaymentRequest.
 */
package com.telvatra.godough.core.p2p;

import android.net.Uri;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.p2p.model.P2PAddPayeeResponse;
import com.telvatra.godough.core.p2p.model.P2PAddPayeeStatus;
import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.p2p.model.P2PPaymentDatesResponse;
import com.telvatra.godough.core.p2p.model.P2PPaymentRequest;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Mobile API pay a person: accounts to pay from (with the P2P labels), payees, adding a payee,
 * a payee's payment dates, and payments.
 */
public class MobileApiP2P extends AbstractMobileApi {

	private static final String URL_API_P2P_ACCOUNTS = "/P2PAccounts";
	private static final String URL_API_P2P_PAYEES = "/P2PPayees";
	private static final String URL_API_P2P_PAYEE = "/P2PPayee";
	/**
	 * %1$s is the encoded payee id.
	 */
	private static final String URL_API_P2P_PAYMENT_DATES = "/P2PPaymentDates?payeeId=%1$s";
	private static final String URL_API_P2P_PAYMENT = "/P2PPayment";

	/**
	 * Throws GoDoughFeatureDisabledException while the FI has switched pay a person off.
	 */
	public P2PAccountsResponse getP2PAccounts() throws GoDoughFeatureDisabledException {
		// The feature check runs before any request and is keyed by the lowercased enum name of
		// the user menu's P2P item type.
		checkFeatureProviderStatus(GoDoughApp.getUserSettings().getUserMenu().getP2P().getType().name().toLowerCase());
		return getHttpHandler().doHttpGet(URL_API_P2P_ACCOUNTS, new GsonParser<>(P2PAccountsResponse.class));
	}

	public P2PPayees getP2PPayees() {
		// Scheduling the session timeout alarm here ties the alarm to this user activity before
		// the GET goes out.
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_P2P_PAYEES, new GsonParser<>(P2PPayees.class));
	}

	public List<P2PPaymentDate> getP2PPaymentDates(String payeeId) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// Uri.encode keeps an id with reserved characters inside the one query parameter, e.g.
		// "a&b" becomes "a%26b".
		P2PPaymentDatesResponse response = getHttpHandler().doHttpGet(String.format(URL_API_P2P_PAYMENT_DATES, Uri.encode(payeeId)),
				new GsonParser<>(P2PPaymentDatesResponse.class));
		return response.getP2PPaymentDates();
	}

	/**
	 * The payee as the server stored it (with its id), or as sent when it was refused; either way
	 * it carries the outcome as its addPayeeStatus.
	 */
	public P2PPayee submitAddP2PPayee(P2PPayee payee) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		GsonParser<P2PAddPayeeResponse> parser = new GsonParser<>(P2PAddPayeeResponse.class);
		String body;
		try {
			// The payee goes through Gson first and RequestToken is then added as a top-level JSON
			// field; a JSONException there becomes a GoDoughParseException, so no request is sent.
			body = new JSONObject(parser.serialize(payee)).put("RequestToken", getRequestToken()).toString();
		} catch (JSONException e) {
			throw new GoDoughParseException("Failed to add the request token", e);
		}
		P2PAddPayeeResponse response = getHttpHandler().doHttpPost(URL_API_P2P_PAYEE, parser, body);
		// With no payee in the response, the caller's own object is returned, so the status can
		// still reach the screen.
		P2PPayee added = response.getAddedPayee() != null ? response.getAddedPayee() : payee;
		added.setAddPayeeStatus(new P2PAddPayeeStatus(response.getMessage(), response.getWasSuccessful()));
		return added;
	}

	public P2PPayment submitP2PPayment(P2PPayment payment) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// The payment is wrapped with the request token, and the server's reply is parsed back
		// into a P2PPayment that carries its P2PPaymentStatus.
		P2PPaymentRequest request = new P2PPaymentRequest(payment);
		request.setRequestToken(getRequestToken());
		GsonParser<P2PPayment> parser = new GsonParser<>(P2PPayment.class);
		return getHttpHandler().doHttpPost(URL_API_P2P_PAYMENT, parser, parser.serialize(request));
	}
}

/*
 * Client for the remote deposit endpoints of the mobile API. Each method first reschedules the
 * session timeout alarm and then makes a single GET or POST through the HTTP handler, which parses
 * the answer with a GsonParser. Deposit and registration POST bodies get the request token added
 * to their JSON by withToken, while the terms POST carries it in its request object. Check images
 * arrive as base64 text and are decoded to a Bitmap here.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.rda.model.DepositAccountResponse;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.rda.model.DepositTransactionsResponse;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsRequest;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Mobile API remote deposit capture: the user's deposit status (a redirect while terms or
 * registration are missing), terms, registration, deposit accounts, deposits and their history
 * with check images.
 */
public class MobileApiRDA extends AbstractMobileApi {

	private static final String URL_API_RDA_STATUS = "/RDAStatus";
	private static final String URL_API_RDA_ACCOUNTS = "/RDAAccounts";
	private static final String URL_API_RDA_TRANSACTIONS = "/RDATransactions";
	private static final String URL_API_RDA_DEPOSIT = "/RDADeposit";
	/**
	 * %1$s is the encoded transaction id, %2$s the side (FRONT or BACK).
	 */
	private static final String URL_API_RDA_CHECK_IMAGE = "/RDACheckImage?transactionId=%1$s&side=%2$s";
	/**
	 * %1$b: the terms are collected (true) or only confirmed again (false).
	 */
	private static final String URL_API_RDA_TERMS = "/RDATermsAndConditions?collect=%1$b";
	private static final String URL_API_RDA_REGISTRATION = "/RDARegistration";

	/**
	 * Answer of the check image call: one side of the check as a base64 encoded image file.
	 */
	private static class CheckImage {
		/**
		 * Filled by Gson from the field of the same name; null when the server sends none.
		 */
		private String image;
	}

	public RDAVerificationStatusResponse getRDARegistrationStatus() {
		// Every call in this class reschedules the session timeout alarm before its request.
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_RDA_STATUS, new GsonParser<>(RDAVerificationStatusResponse.class));
	}

	public List<DepositAccount> getDepositAccounts() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		DepositAccountResponse response = getHttpHandler().doHttpGet(URL_API_RDA_ACCOUNTS,
				new GsonParser<>(DepositAccountResponse.class));
		// Unwraps the account list from its response object.
		return response.getRdaAccounts();
	}

	public List<DepositTransaction> getDepositTransactions() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		DepositTransactionsResponse response = getHttpHandler().doHttpGet(URL_API_RDA_TRANSACTIONS,
				new GsonParser<>(DepositTransactionsResponse.class));
		return response.getRdaTransactions();
	}

	public Deposit submitDeposit(Deposit deposit) throws GoDoughParseException {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		GsonParser<Deposit> parser = new GsonParser<>(Deposit.class);
		// The deposit is serialized by the same parser that reads the answer, then the token is
		// added to that JSON.
		return getHttpHandler().doHttpPost(URL_API_RDA_DEPOSIT, parser, withToken(parser.serialize(deposit)));
	}

	/**
	 * One side of a deposited check; null when the server has no image for it.
	 */
	public Bitmap getDepositCheckImage(String transactionId, Deposit.Side side) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// The id is URI-encoded so characters such as a space (a b becomes a%20b) keep the query
		// intact; side.name() gives FRONT or BACK.
		CheckImage checkImage = getHttpHandler().doHttpGet(String.format(URL_API_RDA_CHECK_IMAGE, Uri.encode(transactionId),
				side.name()), new GsonParser<>(CheckImage.class));
		if (checkImage == null || checkImage.image == null) {
			return null;
		}
		byte[] image = Base64.decode(checkImage.image, Base64.DEFAULT);
		// decodeByteArray returns null when the decoded bytes are not an image it can read.
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	public RDATermsAndConditions getTermsAndConditions(boolean tAndCCollect) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// %1$b prints the boolean as true or false, so true gives
		// "/RDATermsAndConditions?collect=true".
		return getHttpHandler().doHttpGet(String.format(URL_API_RDA_TERMS, tAndCCollect),
				new GsonParser<>(RDATermsAndConditions.class));
	}

	public RDARegistrationTermsResponse submitRDATermsAndConditions(boolean tAndCCollect) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		RDARegistrationTermsRequest request = new RDARegistrationTermsRequest();
		// The token goes into the request object here instead of through withToken.
		request.setRequestToken(getRequestToken());
		GsonParser<RDARegistrationTermsResponse> parser = new GsonParser<>(RDARegistrationTermsResponse.class);
		// Posts to the same URL and collect flag as the GET.
		return getHttpHandler().doHttpPost(String.format(URL_API_RDA_TERMS, tAndCCollect), parser, parser.serialize(request));
	}

	public RDAUserRegistrationData getUserInformation() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_RDA_REGISTRATION, new GsonParser<>(RDAUserRegistrationData.class));
	}

	public RDAUserRegistrationResponse submitRDARegistration(RDAUserRegistrationData data) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		GsonParser<RDAUserRegistrationResponse> parser = new GsonParser<>(RDAUserRegistrationResponse.class);
		return getHttpHandler().doHttpPost(URL_API_RDA_REGISTRATION, parser, withToken(parser.serialize(data)));
	}

	/**
	 * The JSON body with the RequestToken every POST carries.
	 */
	private String withToken(String json) {
		try {
			// Parses the serialized body, adds a RequestToken key and writes it back out, so
			// {"amount":100} gets a RequestToken key next to amount; a body that is not a JSON
			// object raises GoDoughParseException.
			return new JSONObject(json).put("RequestToken", getRequestToken()).toString();
		} catch (JSONException e) {
			throw new GoDoughParseException("Failed to add the request token", e);
		}
	}
}

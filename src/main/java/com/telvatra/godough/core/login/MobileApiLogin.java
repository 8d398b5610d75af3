/*
 * Maps each login operation to one relative endpoint and HTTP verb on the inherited handler,
 * serializing request models with Gson and reading replies either into a model class or as raw
 * text. Request tokens enter bodies in two ways: models with a token field receive it through
 * their setter just before serialization, while the others pass through withRequestToken, which
 * merges the key into the serialized JSON. Several methods drop the reply and return a fixed value
 * or nothing, so their only failure signal is an exception from the handler.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.login.model.EmailChangeRequest;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.login.model.SelfEnrollmentRequest;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;
import com.telvatra.godough.services.mobileapi.parsers.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login calls on the mobile API. A pending login step comes back as a GoDoughRedirectException
 * from the HTTP handler; a refused sign-in as a GoDoughCredentialsException. Every call resets the
 * session timeout alarm, and every POST/PUT body carries a fresh request token.
 */
public class MobileApiLogin extends AbstractMobileApi {

	private static final String URL_API_AUTHENTICATION = "/Authentication";
	private static final String URL_API_MFA = "/MFA";
	private static final String URL_API_MFA_RESET = "/MFAReset";
	private static final String URL_API_MFA_RECOLLECT = "/MFARecollect";
	private static final String URL_API_CREDENTIALS_CHANGE = "/CredentialsChange";
	/**
	 * Formatted with %b, so true gives "/CredentialsChange?fromPreferences=true"; the PUT in
	 * submitPasswordChange uses the bare path.
	 */
	private static final String URL_API_CREDENTIALS_CHANGE_SETTINGS = URL_API_CREDENTIALS_CHANGE + "?fromPreferences=%b";
	private static final String URL_API_FORGOT_PASSWORD_CHANGE = "/ForgotPasswordCredentialsChange";
	private static final String URL_API_PASSWORD_RESET = "/PasswordReset";
	private static final String URL_API_PERSONAL_SECURITY_CHECK = "/PersonalSecurityCheck";
	private static final String URL_API_TERMS_AND_CONDITIONS = "/TermsAndConditions";
	private static final String URL_API_CUSTOMER_EMAIL = "/CustomerEmail";
	private static final String URL_API_SELF_ENROLLMENT = "/SelfEnrollment";

	/**
	 * Serializes with the body's runtime class, so every field of the concrete model is written; a
	 * null body would throw here, which is why withRequestToken checks for null first.
	 */
	private static String serialize(Object body) {
		return new GsonParser<>(body.getClass()).serialize(body);
	}

	/**
	 * For bodies without a token field: serializes the body and adds the "RequestToken" key.
	 */
	private String withRequestToken(Object body) {
		try {
			// A null body becomes an empty object, so submitAcceptTermsAndConditions sends only
			// the RequestToken key; otherwise the Gson output is parsed back so the key can be
			// added beside the model's own fields.
			JSONObject json = body == null ? new JSONObject() : new JSONObject(serialize(body));
			json.put("RequestToken", getRequestToken());
			return json.toString();
		} catch (JSONException e) {
			// The method declares no throws clause, so GoDoughParseException is unchecked and
			// callers see it instead of the checked JSONException.
			throw new GoDoughParseException("Failed to build the request", e);
		}
	}

	/**
	 * Null (or "") means signed in; any other text is the reason the sign-in failed. Further login
	 * steps arrive as redirects.
	 */
	public String authenticate(Credentials credentials) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// The token goes on the model before serialize, so it is part of the posted JSON.
		credentials.setRequestToken(getRequestToken());
		String response = getHttpHandler().doHttpPost(URL_API_AUTHENTICATION, new StringParser(), serialize(credentials));
		// An empty or whitespace-only reply means the sign-in succeeded.
		if (response == null || response.trim().isEmpty()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// isNull is true for a missing key as well as a JSON null, so {} and {"Message":null}
			// both mean success, while {"Message":"Account locked"} returns "Account locked".
			return json.isNull("Message") ? null : json.getString("Message");
		} catch (JSONException e) {
			// A reply that is not a JSON object is itself returned as the failure reason.
			return response;
		}
	}

	public MFA getMFA() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_MFA, new GsonParser<>(MFA.class));
	}

	public MFAResponse submitMFA(MFA mfa) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		mfa.setRequestToken(getRequestToken());
		// The reply is parsed into MFAResponse; the passed mfa object keeps the token set on it.
		return getHttpHandler().doHttpPost(URL_API_MFA, new GsonParser<>(MFAResponse.class), serialize(mfa));
	}

	/**
	 * Abandons the current challenge; true once the server has done so.
	 */
	public Boolean submitMFAReset() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// The reply text is read but discarded; the method has no false outcome.
		getHttpHandler().doHttpGet(URL_API_MFA_RESET, new StringParser());
		return true;
	}

	/**
	 * Stores the new questions (and phones). Failures are thrown, so null means done.
	 */
	public String submitMFARecollect(MFARecollect mfaRecollect) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		mfaRecollect.setRequestToken(getRequestToken());
		// Reply discarded; the return value is always null.
		getHttpHandler().doHttpPost(URL_API_MFA_RECOLLECT, new StringParser(), serialize(mfaRecollect));
		return null;
	}

	/**
	 * Rules for the password change that login asks for.
	 */
	public CredentialsChangeSettings getPasswordChangeSettings() {
		// Same as passing false for fromPreferences.
		return getPasswordChangeSettings(false);
	}

	/**
	 * @param fromPreferences true when the user chose to change the password, false within login
	 */
	public CredentialsChangeSettings getPasswordChangeSettings(boolean fromPreferences) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(String.format(URL_API_CREDENTIALS_CHANGE_SETTINGS, fromPreferences),
				new GsonParser<>(CredentialsChangeSettings.class));
	}

	public PasswordChangeResponse submitPasswordChange(PasswordResetData passwordResetData) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		passwordResetData.setRequestToken(getRequestToken());
		// PUT to the bare path, while the rules come from a GET on the same path with a query.
		return getHttpHandler().doHttpPut(URL_API_CREDENTIALS_CHANGE, new GsonParser<>(PasswordChangeResponse.class),
				serialize(passwordResetData));
	}

	public CredentialsChangeSettings getForgotPasswordChangeSettings() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// This GET and the PUT below share one path.
		return getHttpHandler().doHttpGet(URL_API_FORGOT_PASSWORD_CHANGE, new GsonParser<>(CredentialsChangeSettings.class));
	}

	public PasswordChangeResponse submitForgotPasswordChange(PasswordResetData passwordResetData) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		passwordResetData.setRequestToken(getRequestToken());
		return getHttpHandler().doHttpPut(URL_API_FORGOT_PASSWORD_CHANGE, new GsonParser<>(PasswordChangeResponse.class),
				serialize(passwordResetData));
	}

	public void submitPasswordResetAuth(PasswordResetAuthentication passwordResetAuthentication) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// This model gets its token through withRequestToken instead of a setter; the reply is
		// ignored, so the method returns nothing.
		getHttpHandler().doHttpPost(URL_API_PASSWORD_RESET, new StringParser(), withRequestToken(passwordResetAuthentication));
	}

	public PasswordResetTokenCheckResponse submitPasswordResetTokenCheck(PasswordResetTokenCheck passwordResetTokenCheck) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		passwordResetTokenCheck.setRequestToken(getRequestToken());
		return getHttpHandler().doHttpPut(URL_API_PASSWORD_RESET, new GsonParser<>(PasswordResetTokenCheckResponse.class),
				serialize(passwordResetTokenCheck));
	}

	public PersonalSecurityCheckGetResponse getPersonalSecurityCheck() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_PERSONAL_SECURITY_CHECK, new GsonParser<>(PersonalSecurityCheckGetResponse.class));
	}

	public PersonalSecurityCheckPostReponse submitPersonalSecurityCheckAnswer(PersonalSecurityCheckPost personalSecurityCheckPost) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		personalSecurityCheckPost.setRequestToken(getRequestToken());
		return getHttpHandler().doHttpPost(URL_API_PERSONAL_SECURITY_CHECK, new GsonParser<>(PersonalSecurityCheckPostReponse.class),
				serialize(personalSecurityCheckPost));
	}

	/**
	 * The terms as HTML.
	 */
	public String getTermsAndConditions() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_TERMS_AND_CONDITIONS, new StringParser());
	}

	public void submitAcceptTermsAndConditions() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// No model body; only the token is sent.
		getHttpHandler().doHttpPost(URL_API_TERMS_AND_CONDITIONS, new StringParser(), withRequestToken(null));
	}

	public EmailAddressData getEmailAddressData() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_CUSTOMER_EMAIL, new GsonParser<>(EmailAddressData.class));
	}

	/**
	 * Sends the new address; the answer carries the update status.
	 */
	public EmailAddressData submitEmailAddress(EmailAddressData emailAddressData) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// Only the address is copied into the request; any other field of emailAddressData is not
		// sent.
		EmailChangeRequest request = new EmailChangeRequest(emailAddressData.getCustomerEmail());
		request.setRequestToken(getRequestToken());
		return getHttpHandler().doHttpPut(URL_API_CUSTOMER_EMAIL, new GsonParser<>(EmailAddressData.class), serialize(request));
	}

	/**
	 * The user keeps the address on file for now.
	 */
	public void emailAddressCancel() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		// DELETE on the address endpoint; the reply is ignored.
		getHttpHandler().doHttpDelete(URL_API_CUSTOMER_EMAIL, new StringParser());
	}

	public SelfEnrollmentData getSelfEnrollmentData() {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		return getHttpHandler().doHttpGet(URL_API_SELF_ENROLLMENT, new GsonParser<>(SelfEnrollmentData.class));
	}

	public void submitSelfEnrollment(Carrier carrier, String phoneNumber, boolean receiveTextMessages) {
		AlarmUtil.scheduleSessionTimeoutAlarm();
		SelfEnrollmentRequest request = new SelfEnrollmentRequest();
		// Only the carrier's id is sent, not its name.
		request.setCarrierId(carrier.getId());
		request.setPhoneNumber(phoneNumber);
		request.setReceivingTextMessages(receiveTextMessages);
		request.setRequestToken(getRequestToken());
		getHttpHandler().doHttpPost(URL_API_SELF_ENROLLMENT, new StringParser(), serialize(request));
	}
}

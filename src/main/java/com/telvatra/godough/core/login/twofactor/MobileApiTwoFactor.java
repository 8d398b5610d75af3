package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.MobileApiLogin;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheckResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

/**
 * Two-factor calls on the mobile API. Every call resets the session timeout alarm before it sends
 * its request.
 */
public class MobileApiTwoFactor extends MobileApiLogin {

    /**
     * One path serves three verbs: GET returns settings, POST requests a code and PUT checks a
     * code.
     */
    private final static String URL_API_TWO_FACTOR = "/TFA";
    private final static String URL_API_TWO_FACTOR_CODE_REQUEST = URL_API_TWO_FACTOR + "?id=%s";
    private final static String URL_API_TWO_FACTOR_RESET = "/TFAReset";

    /**
     * Get Two Factor (TFA) settings
     */
    public TwoFactorSettings getTwoFactorSettings() {

		// Reset the session timeout
		AlarmUtil.scheduleSessionTimeoutAlarm();

        // The request is a GET on /TFA, parsed into TwoFactorSettings.
        GsonParser<TwoFactorSettings> parser = new GsonParser<TwoFactorSettings>(TwoFactorSettings.class);
        TwoFactorSettings result = getHttpHandler().doHttpGet(URL_API_TWO_FACTOR, parser);
        // These descriptions always replace any values the server returned.
        result.setTwoFactorPrefDesc("This is an example of the placeholder text to tell the user what to do");
        result.setTwoFactorPrefCodeEntryDesc("This is an example of the placeholder text to tell the user to enter their code.");

        return result;
    }

    /**
     * Request that a TFA code be sent
     */
    public TwoFactorCodeRequestResponse requestTwoFactorCode(TwoFactorCodeRequest twoFactorCodeRequest) {

		// Reset the session timeout
		AlarmUtil.scheduleSessionTimeoutAlarm();

		// Add request token to twoFactorCodeRequest
		twoFactorCodeRequest.setRequestToken(this.getRequestToken());

		// Serialize the body of the POST call
		GsonParser<TwoFactorCodeRequest> twoFactorCodeRequestParser = new GsonParser<TwoFactorCodeRequest>(TwoFactorCodeRequest.class);
        // Build json data
        String jsonData = twoFactorCodeRequestParser.serialize(twoFactorCodeRequest);

		// Build a parser for the return value
		GsonParser<TwoFactorCodeRequestResponse> tuResponseParser =
				new GsonParser<TwoFactorCodeRequestResponse>(TwoFactorCodeRequestResponse.class);

		// Do the POST
        return getHttpHandler().doHttpPost(MobileApiTwoFactor.URL_API_TWO_FACTOR,
				tuResponseParser, jsonData);
    }

	/**
	 * Calls the reset endpoint. The parsed response is not used, so the method returns true
	 * whenever the GET returns.
	 */
	public Boolean submitTFAReset() {
		// Reset the session timeout
		AlarmUtil.scheduleSessionTimeoutAlarm();

		GsonParser<String> parser = new GsonParser<String>(String.class);

		getHttpHandler().doHttpGet(URL_API_TWO_FACTOR_RESET, parser);

		return true;
	}

	/**
	 * Submit a TFA code check
	 */
	public TwoFactorCodeCheckResponse submitTwoFactorTokenCheck(TwoFactorCodeCheck twoFactorCodeCheck) {

		// Reset the session timeout
		AlarmUtil.scheduleSessionTimeoutAlarm();

		// Add request token to twoFactorCodeCheck
		twoFactorCodeCheck.setRequestToken(this.getRequestToken());

		// Serialize the body of the PUT call
		GsonParser<TwoFactorCodeCheck> twoFactorCodeCheckCheckParser = new GsonParser<>(TwoFactorCodeCheck.class);
        // Build json data
        String jsonData = twoFactorCodeCheckCheckParser.serialize(twoFactorCodeCheck);

		// Build a parser for the return value
		GsonParser<TwoFactorCodeCheckResponse> tuResponseParser = new GsonParser<>(TwoFactorCodeCheckResponse.class);

        // Do the PUT
		return getHttpHandler().doHttpPut(MobileApiTwoFactor.URL_API_TWO_FACTOR,
				tuResponseParser, jsonData);
	}

}

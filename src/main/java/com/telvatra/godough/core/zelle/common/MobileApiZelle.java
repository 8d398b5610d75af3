/*
 * Maps each Zelle operation to one HTTP call on a relative path through the inherited HTTP
 * handler, and parses the JSON reply into the matching model type with GsonParser. Every public
 * method first calls AlarmUtil.scheduleSessionTimeoutAlarm and then makes its request. Reads use
 * GET, and removals use DELETE on a path ending in an id or a confirmation value. Writes put the
 * token from getRequestToken on the outgoing model, serialize it with Gson, pass it through a
 * JSONObject and send the resulting string as the POST or PUT body. Each write returns null when
 * that JSONObject step throws JSONException. Only cacheZelleAccounts keeps state, by replacing the
 * accounts stored in FeatureSettings.
 */
package com.telvatra.godough.core.zelle.common;

import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.zelle.model.ZelleAccountList;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleActivityList;
import com.telvatra.godough.core.zelle.model.ZelleEnrolledTokens;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordValidator;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAdd;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAddResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipientList;
import com.telvatra.godough.core.zelle.model.ZelleRegD;
import com.telvatra.godough.core.zelle.model.ZelleRegDNoShow;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;
import com.telvatra.godough.core.zelle.model.ZelleTermsAccept;
import com.telvatra.godough.core.zelle.model.ZelleTermsAndConditions;
import com.telvatra.godough.core.zelle.model.ZelleToken;
import com.telvatra.godough.core.zelle.model.ZelleUnenrolledTokens;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;
import com.telvatra.godough.core.zelle.model.ZelleUserToken;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenOptIn;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenTakeover;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileApiZelle extends AbstractMobileApi {
    private static final String URL_API_ZELLE_ACCOUNTS = "/ZelleAccounts";
    private static final String URL_API_ZELLE_ACTIVITY = "/ZelleActivity";
    /**
     * Read by getZelleTerms and posted to by postTermsAccept.
     */
    private static final String URL_API_ZELLE_TERMS = "/ZelleTermsAndConditions";
    private static final String URL_API_ZELLE_USER_PROFILE = "/ZelleUserProfile";
    /**
     * Used to POST a new token and, with the token id appended, to DELETE one.
     */
    private static final String URL_API_ZELLE_USER_TOKEN = "/ZelleUserToken";
    private static final String URL_API_ZELLE_ENROLLED_TOKENS = "/ZelleEnrolledTokens";
    private static final String URL_API_ZELLE_UNENROLLED_TOKENS = "/ZelleUnenrolledTokens";
    private static final String URL_API_ZELLE_USER_TOKEN_OPTIN = "/ZelleUserTokenOptIn";
    private static final String URL_API_ZELLE_USER_TOKEN_TAKEOVER = "/ZelleUserTokenTakeover";
    /**
     * GET lists recipients, POST adds one, and DELETE with a recipient id appended removes one.
     */
    private static final String URL_API_ZELLE_RECIPIENTS = "/ZelleRecipients";
    private static final String ZELLE_ONETIME_PASSWORD_SENDER = "/ZelleOnetimePasswordSender";
    private static final String URL_API_ZELLE_OTP_VALIDATOR = "/ZelleOnetimePasswordValidator";
    /**
     * Shared by postSend (POST), putRequestSend (PUT), and by cancel and decline (DELETE with the
     * confirmation appended).
     */
    private static final String URL_API_ZELLE_PAYMENT = "/ZellePayment";
    private static final String USER_PROFILE_NO_PENDING = "?includePendingPaymentCounts=false";
    /**
     * The same path serves the GET in getRegD and the POST in postRegDNoShow.
     */
    private static final String URL_API_ZELLE_REG_D = "/ZelleRegDNotice";

    /**
     * Fetches the account list and replaces the cached copy in FeatureSettings. Removal comes
     * after the fetch, so an exception thrown by the GET leaves the old cache in place.
     */
    public void cacheZelleAccounts() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        ZelleAccountList zelleAccounts = getHttpHandler().doHttpGet(URL_API_ZELLE_ACCOUNTS, new GsonParser<ZelleAccountList>(
                ZelleAccountList.class));
        FeatureSettings.removeZelleAccounts();
        FeatureSettings.storeZelleAccounts(zelleAccounts);
    }

    /**
     * Example: an activity with confirmation C1 becomes DELETE /ZellePayment/C1, and the reply is
     * parsed as a ZellePostResponse.
     */
    public ZellePostResponse cancelZelleSend(ZelleActivity zelleActivity) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        String url = URL_API_ZELLE_PAYMENT + "/" + zelleActivity.getConfirmation();
        return getHttpHandler().doHttpDelete(url, new GsonParser<ZellePostResponse>(ZellePostResponse.class));
    }

    /**
     * Uses the same DELETE path as cancelZelleSend; on this side, only the optional note query
     * sets a decline apart.
     */
    public ZellePostResponse declineZelleRequest(ZelleActivity zelleActivity, String sendNote) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        String url = URL_API_ZELLE_PAYMENT + "/" + zelleActivity.getConfirmation();
        // A null or empty note leaves out the query. Otherwise the note is appended URL-encoded, e.g.
        // "/ZellePayment/C1?note=thanks%20a%20lot".
        if (sendNote != null && !sendNote.isEmpty()) {
            url += "?note=" + android.net.Uri.encode(sendNote);
        }
        return getHttpHandler().doHttpDelete(url, new GsonParser<ZellePostResponse>(ZellePostResponse.class));
    }

    /**
     * Builds the path from the token's id; for example, id 7 gives DELETE /ZelleUserToken/7.
     */
    public ZellePostResponse deleteZelleEnrolledToken(ZelleToken token) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        String url = URL_API_ZELLE_USER_TOKEN + "/" + token.getId();
        return getHttpHandler().doHttpDelete(url, new GsonParser<ZellePostResponse>(ZellePostResponse.class));
    }

    /**
     * Same pattern as token deletion, keyed by the recipient id under /ZelleRecipients.
     */
    public ZellePostResponse deleteZelleRecipient(ZelleRecipient recipient) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        String url = URL_API_ZELLE_RECIPIENTS + "/" + recipient.getRecipientId();
        return getHttpHandler().doHttpDelete(url, new GsonParser<ZellePostResponse>(ZellePostResponse.class));
    }

    /**
     * Reads the notice from the same path that postRegDNoShow posts to.
     */
    public ZelleRegD getRegD() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_REG_D, new GsonParser<ZelleRegD>(
                ZelleRegD.class));
    }

    /**
     * Unlike cacheZelleAccounts, this returns the list and leaves FeatureSettings untouched.
     */
    public ZelleAccountList getZelleAccounts() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_ACCOUNTS, new GsonParser<ZelleAccountList>(
                ZelleAccountList.class));
    }

    /**
     * The reply is a wrapper, and only its payment history list is returned. The explicit type
     * argument fixes doHttpGet's result as ZelleActivityList so the accessor can be chained.
     */
    public List<ZelleActivity> getZelleActivity() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().<ZelleActivityList>doHttpGet(URL_API_ZELLE_ACTIVITY, new GsonParser<ZelleActivityList>(
                ZelleActivityList.class)).getZellePaymentHistory();
    }

    public ZelleEnrolledTokens getZelleEnrolledTokens() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_ENROLLED_TOKENS, new GsonParser<ZelleEnrolledTokens>(
                ZelleEnrolledTokens.class));
    }

    /**
     * Same unwrapping as getZelleActivity, returning the wrapper's recipient list.
     */
    public List<ZelleRecipient> getZelleRecipients() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().<ZelleRecipientList>doHttpGet(URL_API_ZELLE_RECIPIENTS, new GsonParser<ZelleRecipientList>(
                ZelleRecipientList.class)).getZelleRecipients();
    }

    public ZelleTermsAndConditions getZelleTerms() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_TERMS, new GsonParser<ZelleTermsAndConditions>(
                ZelleTermsAndConditions.class));
    }

    public ZelleUnenrolledTokens getZelleUnenrolledTokens() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_UNENROLLED_TOKENS, new GsonParser<ZelleUnenrolledTokens>(
                ZelleUnenrolledTokens.class));
    }

    /**
     * Plain GET of /ZelleUserProfile with no query string appended.
     */
    public ZelleUserProfile getZelleUserProfile() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return getHttpHandler().doHttpGet(URL_API_ZELLE_USER_PROFILE, new GsonParser<ZelleUserProfile>(
                ZelleUserProfile.class));
    }

    /**
     * The request token must be set before serialize runs, or the body goes out without it. The
     * Gson string is parsed into a JSONObject and written back out, so a body that is not a JSON
     * object raises JSONException, which is printed and becomes a null return.
     */
    public ZellePostResponse postOTPValidator(ZelleOnetimePasswordValidator zelleOTVPRequest) {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        try {
            GsonParser<ZelleOnetimePasswordValidator> parser = new GsonParser<ZelleOnetimePasswordValidator>(ZelleOnetimePasswordValidator.class);
            zelleOTVPRequest.setRequestToken(getRequestToken());
            String jsonStr = parser.serialize(zelleOTVPRequest);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_OTP_VALIDATOR, new GsonParser<ZellePostResponse>(
                    ZellePostResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same token, serialize, JSONObject and POST sequence as postOTPValidator, but the reply is
     * parsed as a ZelleRecipientAddResponse.
     */
    public ZelleRecipientAddResponse postRecipientAdd(ZelleRecipientAdd zelleRecipientAdd) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            zelleRecipientAdd.setRequestToken(getRequestToken());
            GsonParser<ZelleRecipientAdd> parser = new GsonParser<ZelleRecipientAdd>(ZelleRecipientAdd.class);
            String jsonStr = parser.serialize(zelleRecipientAdd);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_RECIPIENTS, new GsonParser<ZelleRecipientAddResponse>(
                    ZelleRecipientAddResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds its body from nothing but a fresh request token and posts it to the notice path that
     * getRegD reads.
     */
    public ZellePostResponse postRegDNoShow() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            ZelleRegDNoShow zRegDNoShow = new ZelleRegDNoShow(getRequestToken());
            GsonParser<ZelleRegDNoShow> parser = new GsonParser<ZelleRegDNoShow>(ZelleRegDNoShow.class);
            String jsonStr = parser.serialize(zRegDNoShow);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_REG_D, new GsonParser<ZellePostResponse>(
                    ZellePostResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a payment with POST to /ZellePayment; putRequestSend sends its body with PUT to that
     * same path.
     */
    public ZelleSendResponse postSend(ZelleSend zelleSend) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            zelleSend.setRequestToken(getRequestToken());
            GsonParser<ZelleSend> parser = new GsonParser<ZelleSend>(ZelleSend.class);
            String jsonStr = parser.serialize(zelleSend);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_PAYMENT, new GsonParser<ZelleSendResponse>(
                    ZelleSendResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like postRegDNoShow, the body holds only a request token; it is posted to the path that
     * getZelleTerms reads.
     */
    public ZellePostResponse postTermsAccept() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            ZelleTermsAccept termsAccept = new ZelleTermsAccept(getRequestToken());
            GsonParser<ZelleTermsAccept> parser = new GsonParser<ZelleTermsAccept>(ZelleTermsAccept.class);
            String jsonStr = parser.serialize(termsAccept);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_TERMS, new GsonParser<ZellePostResponse>(
                    ZellePostResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a ZelleUserTokenResponse rather than the generic post response, as
     * postZelleUserTokenTakeover also does.
     */
    public ZelleUserTokenResponse postZelleUserToken(ZelleUserToken zelleUserToken) {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        try {
            GsonParser<ZelleUserToken> parser = new GsonParser<ZelleUserToken>(ZelleUserToken.class);
            zelleUserToken.setRequestToken(getRequestToken());
            String jsonStr = parser.serialize(zelleUserToken);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_USER_TOKEN, new GsonParser<ZelleUserTokenResponse>(
                    ZelleUserTokenResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ZellePostResponse postZelleUserTokenOptIn(ZelleUserTokenOptIn zelleUserTokenOptIn) {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        try {
            zelleUserTokenOptIn.setRequestToken(getRequestToken());
            GsonParser<ZelleUserTokenOptIn> parser = new GsonParser<ZelleUserTokenOptIn>(ZelleUserTokenOptIn.class);
            String jsonStr = parser.serialize(zelleUserTokenOptIn);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_USER_TOKEN_OPTIN, new GsonParser<ZellePostResponse>(
                    ZellePostResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same sequence as postZelleUserToken against the takeover path, parsed into the same response
     * type.
     */
    public ZelleUserTokenResponse postZelleUserTokenTakeover(ZelleUserTokenTakeover zelleUserTokenTakeover) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            zelleUserTokenTakeover.setRequestToken(getRequestToken());
            GsonParser<ZelleUserTokenTakeover> parser = new GsonParser<ZelleUserTokenTakeover>(ZelleUserTokenTakeover.class);
            String jsonStr = parser.serialize(zelleUserTokenTakeover);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPost(URL_API_ZELLE_USER_TOKEN_TAKEOVER,
                    new GsonParser<ZelleUserTokenResponse>(ZelleUserTokenResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts to the one-time password sender path; postOTPValidator posts to the separate validator
     * path.
     */
    public ZellePostResponse postZelleVerificationRequest(ZelleOnetimePasswordSender oneTimePasswordSender) {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        try {
            GsonParser<ZelleOnetimePasswordSender> parser = new GsonParser<ZelleOnetimePasswordSender>(ZelleOnetimePasswordSender.class);
            oneTimePasswordSender.setRequestToken(getRequestToken());
            String jsonStr = parser.serialize(oneTimePasswordSender);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);
            return getHttpHandler().doHttpPost(ZELLE_ONETIME_PASSWORD_SENDER, new GsonParser<ZellePostResponse>(
                    ZellePostResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The only PUT here: the same token and JSON steps as the POST methods, sent to the payment
     * path that postSend uses. A JSONException is printed and null is returned, so callers must
     * handle a null response.
     */
    public ZelleSendResponse putRequestSend(ZelleRequestSend zelleRequestSend) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            zelleRequestSend.setRequestToken(getRequestToken());
            GsonParser<ZelleRequestSend> parser = new GsonParser<ZelleRequestSend>(ZelleRequestSend.class);
            String jsonStr = parser.serialize(zelleRequestSend);
            JSONObject jsonRequestObj = new JSONObject(jsonStr);

            return getHttpHandler().doHttpPut(URL_API_ZELLE_PAYMENT, new GsonParser<ZelleSendResponse>(
                    ZelleSendResponse.class), jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

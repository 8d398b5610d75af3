/*
 * Wraps the user-profile and biometric-enrollment endpoints of the mobile API as synchronous calls
 * through the inherited HTTP handler. Each response is parsed by a GsonParser bound to the
 * expected model class. The three biometric calls and setUserOption first reschedule the session
 * timeout alarm, and the two write calls stamp the inherited request token onto the outgoing model
 * before serializing it. setUserOption and getUserOptions turn a failure status reported inside
 * the parsed response into a GoDoughAPIStatusException, which @SneakyThrows lets escape unchecked.
 */
package com.telvatra.godough.core.prefmenu;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.model.CancelResponse;
import com.telvatra.godough.core.prefmenu.model.BiometricDetails;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollment;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.UserOptionResponse;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughAPIStatusException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import lombok.SneakyThrows;

public class MobileApiPrefs extends AbstractMobileApi {
    private static final String URL_API_UserProfile = "/UserProfile";
    private static final String URL_API_BIOMETRIC_ENROLLEMENT = "/TouchIdEnrollment";
    /**
     * Query for a single profile item: the key placed in %s must already be URL-encoded, as
     * deleteUserOption does before formatting.
     */
    private static final String URL_API_UserProfile_ITEM = URL_API_UserProfile + "?ItemKey=%s";

    public BiometricDetails getBiometricLoginEnrollment() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return (BiometricDetails) getHttpHandler().doHttpGet(URL_API_BIOMETRIC_ENROLLEMENT, new GsonParser<>(BiometricDetails.class));
    }

    public BiometricEnrollmentResponse submitBiometricLoginEnrollment(BiometricEnrollment biometricEnrollment) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        // The token is set before serialization so that it travels in the POST body.
        biometricEnrollment.setRequestToken(getRequestToken());
        // Requests and responses use separate parsers: this one serializes the outgoing
        // enrollment, and the one built inline parses the reply.
        GsonParser<BiometricEnrollment> requestGsonParser = new GsonParser<>(true, BiometricEnrollment.class);

        return (BiometricEnrollmentResponse) getHttpHandler().doHttpPost(URL_API_BIOMETRIC_ENROLLEMENT, new GsonParser<>(BiometricEnrollmentResponse.class), requestGsonParser.serialize(biometricEnrollment));
    }

    public CancelResponse cancelBiometricLoginEnrollment() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return (CancelResponse) getHttpHandler().doHttpDelete(URL_API_BIOMETRIC_ENROLLEMENT, new GsonParser(CancelResponse.class));
    }

    @SneakyThrows
    public AbstractApiRequestStatus setUserOption(UserProfile userProfile) {
        // Every path that does not throw returns null, so callers learn of a failed update only
        // through the exception.
        AbstractApiRequestStatus setUserOption = null;
        AlarmUtil.scheduleSessionTimeoutAlarm();
        userProfile.setRequestToken(getRequestToken());
        GsonParser parser = new GsonParser(true, UserProfile.class);
        setUserOption = (AbstractApiRequestStatus)getHttpHandler().doHttpPut(URL_API_UserProfile, new GsonParser(UserProfile.class), parser.serialize(userProfile));
        // Throws only when a status is present and reports failure. A null response, or one with
        // no status, counts as success.
        if(setUserOption != null && setUserOption.getAPIRequestStatus() != null && !setUserOption.getAPIRequestStatus().getSuccess()) {
            throw new GoDoughAPIStatusException(setUserOption.getAPIRequestStatus());
        } else {
            return null;
        }
    }

    @SneakyThrows
    public HashMap<String, String> getUserOptions() {
        UserProfile userProfiles = (UserProfile)getHttpHandler().doHttpGet(URL_API_UserProfile, new GsonParser(UserProfile.class));
        if(userProfiles != null && userProfiles.getAPIRequestStatus() != null && !userProfiles.getAPIRequestStatus().getSuccess()) {
            throw new GoDoughAPIStatusException(userProfiles.getAPIRequestStatus());
        } else {
            // A null response gives an empty map rather than null. Otherwise the caller receives
            // the profile's item map, keyed by item key.
            return userProfiles != null ? userProfiles.getItems() : new HashMap<String, String>();
        }
    }

    public UserOptionResponse deleteUserOption(String userOption) {
        // This preset successful response is returned unchanged only when encoding throws;
        // otherwise it is replaced by whatever the DELETE call parses.
        UserOptionResponse userOptionResponse = new UserOptionResponse();
        userOptionResponse.setSuccessful(true);

        try {
            // Encoding keeps reserved characters from breaking the query; for example "a b&c"
            // becomes "a+b%26c".
            String encodedUserOption = URLEncoder.encode(userOption, "utf-8");
            userOptionResponse = (UserOptionResponse)getHttpHandler().doHttpDelete(String.format(URL_API_UserProfile_ITEM, new Object[]{encodedUserOption}), new GsonParser(UserOptionResponse.class));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return userOptionResponse;
    }
}

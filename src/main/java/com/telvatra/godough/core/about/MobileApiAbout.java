/*
 * Fetches the legal policy list from the mobile API with a GET and parses the JSON response with
 * Gson.
 */
package com.telvatra.godough.core.about;

import com.telvatra.godough.core.about.model.GoDoughPolicyList;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

public class MobileApiAbout extends AbstractMobileApi {

    private static final String URL_API_POLICIES = "/Legal";

    public GoDoughPolicyList getPolicies() {
        // Each call reschedules the session timeout alarm before the request is made.
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return (GoDoughPolicyList) getHttpHandler().doHttpGet(URL_API_POLICIES,
                new GsonParser(GoDoughPolicyList.class));
    }
}

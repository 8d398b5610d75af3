/*
 * Sends a GET to the Heartbeat endpoint and then reschedules the session timeout alarm. keepAlive
 * returns true once both steps complete; the body parsed by StringParser is not used.
 */
package com.telvatra.godough.core.session;

import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.StringParser;

public class MobileApiSession extends AbstractMobileApi{

	private static final String URL_API_HEARTBEAT = "/Heartbeat";
	
	public boolean keepAlive(){
        getHttpHandler().doHttpGet(URL_API_HEARTBEAT, new StringParser());
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return true;
    }
}

/*
 * Calls the mobile API through a GeezeoHttpHandler set in the constructor. A GET fetches
 * PfmSettings, and a POST sends a PfmSettings back as JSON to the application URL it carries,
 * returning GeezeoSsoSettings. When the SSO response has a redirect URL, its cookie is stored in
 * the WebView cookie store for that URL's scheme and host.
 */
package com.telvatra.godough.core.geezeo;

import android.webkit.CookieManager;

import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.geezeo.model.PfmSettings;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.net.MalformedURLException;
import java.net.URL;

public class MobileApiGeezeo extends AbstractMobileApi {
	private final static String URL_API_PFM				= "/PFMSettings";

	public MobileApiGeezeo() {
		super();
		setHttpHandler(new GeezeoHttpHandler());
	}

	public PfmSettings getGeezeoPfmSettings() {
		// The session timeout alarm is rescheduled before the request.
		AlarmUtil.scheduleSessionTimeoutAlarm();
		String apiUrl = URL_API_PFM;

		Object response = getHttpHandler().doHttpGet(apiUrl, new GsonParser(PfmSettings.class));
		return (PfmSettings) response;
	}

	/**
	 * Mutates the argument: its application URL becomes the POST target and is cleared so it is
	 * not serialized, and the referring application is set to GoDough.
	 */
	public GeezeoSsoSettings postGeezeoSso(PfmSettings pfmSettings) {

		GoDoughNameValuePair httpHeaders[] = new GoDoughNameValuePair[] { new GoDoughNameValuePair("Content-Type", "application/json"), };

		String ssoUrl = pfmSettings.getApplicationUrl();
		pfmSettings.setApplicationUrl(null);
		pfmSettings.setReferringApplication("GoDough");

		GsonParser parser = new GsonParser(PfmSettings.class);
		String dataPayload = null;
		try {
			dataPayload = parser.serialize(pfmSettings);
		} catch (GoDoughParseException e) {
			// A serialization failure returns null without sending anything.
			return null;
		}
		Object response = getHttpHandler().doHttpPost(ssoUrl,null,
				dataPayload, httpHeaders);

		if(response != null){
			GeezeoSsoSettings ssoSettings = (GeezeoSsoSettings)response;
			if(ssoSettings.getRedirectURL() != null){
				String cookie = ssoSettings.getCookie();
				URL url;
				try {
					url = new URL(ssoSettings.getRedirectURL());
					// Only the protocol and host are kept, so the cookie is set for the whole
					// origin, with path and port dropped; a malformed URL skips the cookie but the
					// settings are still returned.
					String cookieHost = url.getProtocol() + "://" + url.getHost();
					CookieManager.getInstance().setCookie(cookieHost, cookie);

				} catch (MalformedURLException e) {
				}
			}
			return (GeezeoSsoSettings) response;
		}
		return null;
	}

}

/*
 * Base for mobile API clients: each request method hands a path relative to the API root, plus a
 * parser, to one shared GoDoughHttpHandler and uses the parsed result. Instance methods reach the
 * handler through getHttpHandler(), so a handler swapped in with setHttpHandler applies to all of
 * them. Feature checks restart the session-timeout alarm, and logout cancels it. getAdUrl is
 * static and builds a full URL itself from the FI base URL, without the handler.
 */
package com.telvatra.godough.services.mobileapi;

import com.telvatra.godough.analytics.AnalyticsHelper;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.AdSize;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.FeatureProviderStatus;
import com.telvatra.godough.core.navigation.model.NavSubType;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;
import com.telvatra.godough.services.mobileapi.model.RequestToken;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;
import com.telvatra.godough.services.mobileapi.parsers.StringParser;
import com.telvatra.godough.utils.JHALogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMobileApi {
	private GoDoughHttpHandler goDoughHttpHandler;
	public static final int ECODE_IO = 3000;

	private static final String URL_HAS_AD = "/AdSupport?width=%1$d&height=%2$d";
	private static final String AD_URL = "/AdServices?width=%1$d&height=%2$d";
	private static final String URL_FEATURE_STATUS = "/MenuItemProviderStatus?menuItemName=%1$s";
	private static final String URL_API_REQUEST_TOKEN = "/RequestToken";
	private static final String URL_API_LOGOUT = "/LogOut";

	public AbstractMobileApi() {
		goDoughHttpHandler = new GoDoughHttpHandler();

	}

	public AbstractMobileApi(String apiBaseUrl) {
		goDoughHttpHandler = new GoDoughHttpHandler(apiBaseUrl);


	}

	/**
	 * Width is passed first to match the format, so getAdUrl(50, 320) gives the base URL followed
	 * by /AdServices?width=320&height=50; Locale.US keeps the digits ASCII.
	 */
	public static String getAdUrl(int height, int width) {
		String baseUrl = new FISettingsFascade(GoDoughApp.getApp()).getFIUrl();
		return baseUrl + String.format(Locale.US, AD_URL, width, height);
	}

	public boolean checkFeatureProviderStatus(String featureName) throws GoDoughFeatureDisabledException {
		// Reset Session Timer
		AlarmUtil.scheduleSessionTimeoutAlarm();
		FeatureProviderStatus status;
		try {
			// The name is URL-encoded, so "Bill Pay" becomes menuItemName=Bill+Pay. Every Java
			// platform must support UTF-8, so the catch below maps an error that should not occur
			// to a disabled-feature exception.
			String url = String.format(URL_FEATURE_STATUS, URLEncoder.encode(featureName, "UTF-8"));
			status = getHttpHandler().doHttpGet(url, new GsonParser<>(FeatureProviderStatus.class));

			// A disabled status throws with the server's message, so a normal return is always
			// true.
			if (!status.isEnabled()) {
				throw new GoDoughFeatureDisabledException(status.getMessage());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new GoDoughFeatureDisabledException(GoDoughApp.getApp().getString(R.string.dg_no_account_msg));
		}
		return status.isEnabled();
	}

	public GoDoughHttpHandler getHttpHandler() {
		return this.goDoughHttpHandler;
	}


	public Boolean getMobileAdSettings() {
		Boolean hasAds = false;
		try {
			AdSize dimension = (AdSize) FeatureNavigatorFascade
					.getFeatureObject(NavigationConfig.NavType.ACCOUNTS, NavSubType.SubType.AD_SIZE);
			// With no ad size configured for the accounts navigation there are no ads, and no
			// network call is made.
			if (dimension == null) {
				return false;
			}
			String url = String.format(Locale.US, URL_HAS_AD, dimension.getWidthInDIP(), dimension.getHeightInDIP());
			String response = getHttpHandler().doHttpGet(url, new StringParser());
			JSONObject jsonObject = new JSONObject(response);
			// getBoolean throws JSONException when the response is not JSON or lacks hasAd; that
			// case and a feature object that is not an AdSize both end with false.
			hasAds = jsonObject.getBoolean("hasAd");
			JHALogger.error("Has Ad" + hasAds);

			if (dimension == null) {
				hasAds = false;
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
			JHALogger.debug("Couldn't cast to ADSize");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasAds;
	}

	public String getRequestToken() {

		RequestToken requestToken = getHttpHandler().doHttpGet(URL_API_REQUEST_TOKEN,
				new GsonParser<>(RequestToken.class));

		return requestToken.getRequestToken();
	}

	public void logout() {

		// Cancel the logout timer.
		AlarmUtil.cancelSessionTimeoutAlarm();

		AnalyticsHelper.setTraceId(null);

		// The logout request runs before the cookie store is emptied, so the session cookies held
		// there are still present for it.
		getHttpHandler().doHttpGet(URL_API_LOGOUT, new StringParser());
        GoDoughApp.getCookieManager().getCookieStore().removeAll();
	}

	public void setHttpHandler(GoDoughHttpHandler handler) {
		goDoughHttpHandler = handler;
	}
}

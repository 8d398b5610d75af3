/*
 * Fetches settings from the mobile API through GET requests whose JSON bodies GsonParser turns
 * into FiSettings or UserSettings. Each call reschedules the session timeout alarm first.
 * getUserSettings also stores the ad flag and the device's ad-tracking preference in app settings
 * before it sends its request.
 */
package com.telvatra.godough.core.navdrawer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

public class MobileAPINav extends AbstractMobileApi
{
	private static final String URL_API_USER_MENU = "/UserSettings";
	private static final String URL_API_FI_SETTINGS = "/FiSettings";

	public FiSettings getFiSettings()
	{
		AlarmUtil.scheduleSessionTimeoutAlarm();
		GsonParser<FiSettings> parser = new GsonParser<>(FiSettings.class);
		return getHttpHandler().doHttpGet(URL_API_FI_SETTINGS, parser);
	}

	public UserSettings getUserSettings()
	{
		AlarmUtil.scheduleSessionTimeoutAlarm();

		boolean hasAd = false;
		// Any exception in the ad lookup is swallowed, including one from a null idInfo. In that
		// case neither flag is saved, but the user settings request still runs.
		try
		{
			hasAd = getMobileAdSettings();

			AdvertisingIdClient.Info idInfo = null;
			// Tracking counts as enabled when the user has not limited it, hence the negation
			// below.
			idInfo = AdvertisingIdClient.getAdvertisingIdInfo(GoDoughApp.getApp());
			// Save this boolean somewhere
			GoDoughApp.getSettings().setAdTrackingEnabled(!idInfo.isLimitAdTrackingEnabled());
			GoDoughApp.getSettings().setHasAd(hasAd);
		}
		catch (Exception e)
		{

		}
		GsonParser<UserSettings> parser = new GsonParser<>(UserSettings.class);
		return getHttpHandler().doHttpGet(URL_API_USER_MENU, parser);
	}
}

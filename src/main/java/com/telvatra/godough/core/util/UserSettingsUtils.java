package com.telvatra.godough.core.util;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.FiSettings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.navdrawer.MobileAPINav;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptionsUtils;
import com.telvatra.godough.error.GoDoughAPIStatusException;
import com.telvatra.godough.error.GoDoughExitAppException;

import lombok.SneakyThrows;

/**
 * Loads user settings, profile and FI settings, keeping each in GoDoughApp so repeat calls skip
 * the network.
 */
public class UserSettingsUtils {

	public static final String FI_SETTINGS = "com.telvatra.godough.core.model.FI_SETTINGS";

	private static void getAdSettings() {

	}

	private static void getFiSettings() {

		// FI settings are fetched only when none are cached, so the currency format is also
		// applied only on that first fetch.
		if (GoDoughApp.retrieveFeatureSettings(FI_SETTINGS) == null) {
			FiSettings fiSettings = new MobileAPINav().getFiSettings();
			GoDoughApp.storeFeatureSetting(FI_SETTINGS, fiSettings);
			FormatUtil.initFormatUtil(fiSettings.getCurrencyFormat());
		}
	}

	/**
	 * Gets all the user's settings and additional information related to the
	 * user's environment. After calling you can call the following methods:(1)
	 * GoDoughApp.getUserSettings() for the user settings
	 * (2)GoDoughApp.retrieveFeatureSettings(String tag) where the tag is the name of
	 * the feature you wish to get feature settings for
	 */
	@SneakyThrows
	public static void getUserSettings() {

		// User settings and profile load only when no user settings are cached.
		if (GoDoughApp.getUserSettings() == null) {
			MobileAPINav mobileAPINav = new MobileAPINav();
			GoDoughApp.setUserSettings(mobileAPINav.getUserSettings());
			try {
				UserOptionsUtils.getUserProfile();
			} catch (GoDoughAPIStatusException e) {
				// A status error from the profile call becomes an app-exit exception with code
				// 1000.
				throw new GoDoughExitAppException(e.getMessage(),1000);
			}
		}
		// Runs even when user settings were cached; it has its own cache check.
		getFiSettings();
	}

	/**
	 * Fetches the user settings and profile again (after a USERSETTINGS redirect). The cached
	 * ones stay in use until the fresh ones are complete, as screens keep reading them meanwhile.
	 */
	public static void reloadUserSettings() {
		UserSettings fresh = new MobileAPINav().getUserSettings();
		fresh.setUserOptions(new MobileApiPrefs().getUserOptions());
		GoDoughApp.setUserSettings(fresh);
	}
}

package com.telvatra.godough.core.util;

import android.content.Context;

/**
 * Named app preferences: the serial id of the pending check deposit and the FI's names for the
 * locations and login buttons.
 */
public class Prefs {

	private static final String RDA_SERIAL_ID = "RDA_SERIAL_ID";
	private static final String THEME_BUTTON_LOCATIONS = "THEME_BUTTON_LOCATIONS";
	private static final String THEME_BUTTON_LOGIN = "THEME_BUTTON_LOGIN";

	private final PrefHandler prefHandler;

	public Prefs(Context context) {
		prefHandler = new PrefHandler(context);
	}

	public String getRDASerialID() {
		return prefHandler.getPreference(RDA_SERIAL_ID, null);
	}

	/**
	 * Null forgets the id.
	 */
	public void setRDASerialID(String serialId) {
		prefHandler.setPreference(RDA_SERIAL_ID, serialId);
	}

	public void setThemeButtonLocations(String name) {
		prefHandler.setPreference(THEME_BUTTON_LOCATIONS, name);
	}

	public void setThemeButtonLogin(String name) {
		prefHandler.setPreference(THEME_BUTTON_LOGIN, name);
	}
}

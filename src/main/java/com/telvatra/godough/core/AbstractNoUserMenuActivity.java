package com.telvatra.godough.core;

import android.os.Bundle;

/**
 * Base of the screens that also run without a signed-in user (splash, locations): no restart when
 * settings are missing. The user menu drawer shows only while a user is signed in.
 */
public abstract class AbstractNoUserMenuActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedsSettings(false);
		super.onCreate(savedInstanceState);
	}
}

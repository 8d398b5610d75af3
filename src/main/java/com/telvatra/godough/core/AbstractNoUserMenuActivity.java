package com.telvatra.godough.core;

import android.os.Bundle;

/**
 * Base of the screens that run without a signed-in user (splash, locations): no user menu drawer
 * and no restart when settings are missing.
 */
public abstract class AbstractNoUserMenuActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedsSettings(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean hasUserMenu() {
		return false;
	}
}

package com.telvatra.godough.core.login;

import com.telvatra.godough.core.AbstractActivity;

/**
 * Base of the screens of the login flow: they run before a user is signed in, so they never
 * demand the user settings, and they have no user menu.
 */
public abstract class AbstractLoginActivity extends AbstractActivity {

	public AbstractLoginActivity() {
		setNeedsSettings(false);
	}

	@Override
	protected boolean hasUserMenu() {
		return false;
	}
}

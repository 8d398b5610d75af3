/*
 * Hosts PasswordChangeHelpFragment with a back arrow, handing it the password rules the caller put
 * in the intent.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.model.CredentialsChangeSettings;

/**
 * Shows the password rules of the CredentialsChangeSettings given in extra "PASSWORD_RESET_DATA".
 */
public class PasswordChangeHelpFragmentActivity extends AbstractLoginActivity {

	/**
	 * Key under which PasswordChangeFragmentActivity passes the rules.
	 */
	public static final String EXTRA_PASSWORD_RESET_DATA = "PASSWORD_RESET_DATA";

	public CredentialsChangeSettings getCredentialsChangeSettings() {
		// Null if the extra is absent.
		return (CredentialsChangeSettings) getIntent().getSerializableExtra(EXTRA_PASSWORD_RESET_DATA);
	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(PasswordChangeHelpFragment.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.login_step_activity);
		setTitle(R.string.password_change_help_title);
		// Only on a first creation; after recreation the fragment manager restores the existing
		// fragment, so no duplicate is added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout, new PasswordChangeHelpFragment(), PasswordChangeHelpFragment.TAG).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}

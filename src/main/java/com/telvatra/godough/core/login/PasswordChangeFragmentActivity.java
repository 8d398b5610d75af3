package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.CredentialsChangeSettings;

/**
 * Password change: a login step (CREDENTIALS redirect) or the user's choice in the preferences,
 * where the user settings are already loaded. The rules come in extra
 * EXTRA_PASSWORD_CHANGE_SETTINGS; without them the fragment loads them.
 */
public class PasswordChangeFragmentActivity extends AbstractLoginActivity {

	public static final String EXTRA_PASSWORD_CHANGE_SETTINGS = "EXTRA_PASSWORD_CHANGE_SETTINGS";

	private boolean fromPreferences;

	public CredentialsChangeSettings getCredentialsChangeSettings() {
		return (CredentialsChangeSettings) getIntent().getSerializableExtra(EXTRA_PASSWORD_CHANGE_SETTINGS);
	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(PasswordChangeFragment.TAG);
	}

	public boolean isFromPreferences() {
		return fromPreferences;
	}

	/**
	 * From the preferences Back just closes the screen; at login it signs out.
	 */
	@Override
	public void onBackPressed() {
		if (fromPreferences) {
			super.onBackPressed();
		} else {
			showLoadingDialog(getString(R.string.dg_logging_out));
			processLogout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromPreferences = GoDoughApp.getUserSettings() != null;
		setShowArrowOnToolbar(fromPreferences);
		setContentView(R.layout.login_step_activity);
		setTitle(R.string.password_change_title);
		if (!fromPreferences) {
			getSupportActionBar().hide();
		}
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout, new PasswordChangeFragment(), PasswordChangeFragment.TAG).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void showPasswordChangeHelp(CredentialsChangeSettings credentialsChangeSettings) {
		Intent intent = new Intent(getApplicationContext(), PasswordChangeHelpFragmentActivity.class);
		intent.putExtra(PasswordChangeHelpFragmentActivity.EXTRA_PASSWORD_RESET_DATA, credentialsChangeSettings);
		startActivity(intent);
	}
}

/*
 * Hosts MFAChallengeFragment under a fixed tag and hands Back to it. The intent extra chooses the
 * mode: when it is absent or MFA_LOGIN, the action bar is hidden; any other value shows the
 * toolbar arrow.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

/**
 * Hosts the MFA challenge, at login or before a transaction (extra EXTRA_MFA_DESTINATION). The
 * fragment sets the result and decides what Back does.
 */
public class MFAChallengeFragmentActivity extends AbstractLoginActivity {

	private static final String TAG = MFAChallengeFragment.class.getSimpleName();

	@Override
	protected Fragment getTargetFragment() {
		// Finds the fragment only after onCreate has added it, or after the fragment manager has
		// restored it.
		return getSupportFragmentManager().findFragmentByTag(TAG);
	}

	@Override
	public void onBackPressed() {
		((MFAChallengeFragment) getTargetFragment()).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean atLogin = getIntent().getIntExtra(MFAChallengeFragment.EXTRA_MFA_DESTINATION,
				MFAChallengeFragment.MFA_LOGIN) == MFAChallengeFragment.MFA_LOGIN;
		setShowArrowOnToolbar(!atLogin);
		setContentView(R.layout.login_step_activity);
		setTitle(R.string.security_title);
		if (atLogin) {
			getSupportActionBar().hide();
		}
		// Added only on first creation, because after recreation the fragment manager restores the
		// tagged fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout, new MFAChallengeFragment(), TAG).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen has no option items.
		return true;
	}
}

/*
 * Hosts TFAPageFragment in a screen with a toolbar arrow, titled from the two-factor entry of the
 * user settings. On first creation it adds the fragment to R.id.prefs under its simple class name;
 * when the activity is recreated it finds the restored fragment by that tag, so no second copy is
 * added.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

public class TFAPageFragmentActivity extends AbstractActivity {

	public static final int SETTINGS_LOADER = 100;
	private TFAPageFragment prefFragment;

	@Override
	protected Fragment getTargetFragment() {
		// Looks up R.id.dummy, not the R.id.prefs container the fragment is added to in onCreate.
		Fragment prefs = getSupportFragmentManager().findFragmentById(R.id.dummy);
		return prefs;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.tfa_page_activity);

		prefFragment = (TFAPageFragment) getSupportFragmentManager().findFragmentByTag(
				TFAPageFragment.class.getSimpleName());

		if (prefFragment == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			prefFragment = new TFAPageFragment();
			transaction.add(R.id.prefs, prefFragment, TFAPageFragment.class.getSimpleName()).commit();
		}
		
		// Every getter in this chain is dereferenced, so user settings with a two-factor entry are
		// required before this runs.
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getPreferences().getTwoFactorAuth().getText());

		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}
}

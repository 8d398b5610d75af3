/*
 * Hosts RDAVelocityFragment under a toolbar with a back arrow. The title comes from the user
 * menu's RDA entry, and the subtitle is the velocity limits label.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.R;

public class RDAVelocityFragmentActivity extends AbstractActivity {

	/**
	 * Assigned only when there is no saved state. After the activity is recreated it stays null,
	 * so getTargetFragment returns null.
	 */
	private RDAVelocityFragment fragment;

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);
		setContentView(R.layout.rda_registration_activity);

		if (savedInstanceState == null) {
			fragment = new RDAVelocityFragment();
			// The fragment is added under RDATermsAndConditionsFragment's TAG.
			getSupportFragmentManager().beginTransaction().add(R.id.layout, fragment, RDATermsAndConditionsFragment.TAG).commit();
		}

		// The title text comes from the RDA item in the stored user menu.
		getSupportActionBar().setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
		getSupportActionBar().setSubtitle(R.string.velocity_limits);
	}
}

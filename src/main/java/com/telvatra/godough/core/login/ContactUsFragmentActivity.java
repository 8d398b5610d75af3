/*
 * Shows the contact support screen with an up arrow, home button and a locked navigation drawer.
 * getTargetFragment returns the contact fragment that the layout declares, found by its view id.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

public class ContactUsFragmentActivity extends AbstractLoginActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.contact_us_fragment);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(true);

		setContentView(R.layout.contact_us_activity);

		setTitle(getString(R.string.forgot_password_contact_support));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		lockNavDrawer(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Left empty, so nothing happens when the base activity reports that there is no user menu.
	 */
	@Override
	protected void onNullUserMenu() {
		// do nothing
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}

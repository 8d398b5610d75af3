/*
 * Adds the alerts list fragment to R.id.container once and looks it up there again for the base
 * activity.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

/**
 * The alerts list, opened from the drawer.
 */
public class AlertsFragmentActivity extends AbstractActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alerts_activity);
		setTitle(getString(R.string.alerts_title));
		// On recreation the fragment manager restores the fragment, so adding it again would stack
		// a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new AlertsFragment()).commit();
		}
	}
}

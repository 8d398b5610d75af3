/*
 * Hosts the alert detail fragment, found by the details id, under a toolbar back arrow.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

public class AlertDetailActivity extends AbstractActivity {
	public static final String EXTRA_ALERT = "EXTRA_ALERT";

	@Override
	protected Fragment getTargetFragment() {
		return this.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	@Override
	protected void onCreate(Bundle anInstanceState) {
		this.setShowArrowOnToolbar(true);
		super.onCreate(anInstanceState);
		this.setContentView(R.layout.alert_details_activity);
		// The caller gets the alert's list position as the result code, or 0 when the intent lacks
		// it.
		this.setResult(getIntent().getIntExtra(EXTRA_ALERT, 0));
		this.setTitle("Details");
	}

}

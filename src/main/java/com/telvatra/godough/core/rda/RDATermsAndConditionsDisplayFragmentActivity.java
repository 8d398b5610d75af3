/*
 * Hosts the terms-and-conditions fragment under a toolbar with a back arrow, and titles it with
 * the text of the RDA entry from the user menu settings.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class RDATermsAndConditionsDisplayFragmentActivity extends AbstractActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.rda_terms);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs.
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rda_terms_and_conditions_display_fragement_activity);
		getSupportActionBar().setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}

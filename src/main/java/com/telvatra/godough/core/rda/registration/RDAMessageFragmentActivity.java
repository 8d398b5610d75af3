/*
 * Hosts RDAMessageFragment from its layout and titles the toolbar with the text of the RDA menu
 * entry from user settings.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.R;

public class RDAMessageFragmentActivity extends AbstractActivity {

	public static final String EXTRA_USER_STATUS_RESPONSE = "EXTRA_USER_STATUS_RESPONSE";
	
	@Override
	protected Fragment getTargetFragment() {
		// The fragment is found by its container id inside rda_message_fragment_activity, so the
		// lookup only succeeds after setContentView.
		return getSupportFragmentManager().findFragmentById(R.id.rda_messages);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rda_message_fragment_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		// User settings must already hold a user menu with an RDA entry, whose text becomes the
		// title.
		getSupportActionBar().setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
	}
}

package com.telvatra.godough.core.cards;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

/**
 * Hosts the card list (ManageCardsFragment), opened from the settings row "Manage Cards".
 */
public class ManageCardsFragmentActivity extends AbstractActivity {

	private static final long serialVersionUID = 1L;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(ManageCardsFragment.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_cards_activity);
		if (GoDoughApp.getUserSettings() != null) {
			setTitle(GoDoughApp.getUserSettings().getUserMenu().getManageCards().getText());
		}
		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ManageCardsFragment(), ManageCardsFragment.TAG)
					.commit();
		}
	}
}

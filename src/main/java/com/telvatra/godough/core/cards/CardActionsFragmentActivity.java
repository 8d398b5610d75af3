package com.telvatra.godough.core.cards;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts the actions of the card in EXTRA_CARD (inherited, so AbstractCardActivity reads the same
 * key). Ends with RESULT_OK once an action was done, so the card list reloads.
 */
public class CardActionsFragmentActivity extends AbstractCardActivity {

	private static final long serialVersionUID = 1L;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(CardActionsFragment.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_cards_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new CardActionsFragment(), CardActionsFragment.TAG)
					.commit();
		}
	}
}

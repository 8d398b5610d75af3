/*
 * Hosts the card details fragment under the fragment's own tag, so getTargetFragment finds it by
 * that tag again after recreation.
 */
package com.telvatra.godough.core.cards.details;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.cards.R;

/**
 * Hosts CreditCardDetailsFragment for the account in EXTRA_ACCOUNT, whose accountInfo holds the
 * card's details.
 */
public class CreditCardDetailsFragmentActivity extends AbstractActivity {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the fragment's companion, so the activity and the fragment read the same extra
	 * key.
	 */
	public static final String EXTRA_ACCOUNT = CreditCardDetailsFragment.Companion.getEXTRA_ACCOUNT();

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(CreditCardDetailsFragment.Companion.getTAG());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, the same order the other activities here use.
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_summary_activity);
		setTitle(R.string.card_details_title);
		// On recreation the fragment manager restores the fragment under its tag, so it is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new CreditCardDetailsFragment(), CreditCardDetailsFragment.Companion.getTAG())
					.commit();
		}
	}
}

package com.telvatra.godough.core.accounts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

/**
 * Hosts the transaction history of the account in EXTRA_ACCOUNT, and the balance disclosure
 * opened from its balance header (Up and Back leave the disclosure first).
 */
public class AccountTransactionsFragmentActivity extends AbstractActivity {

	private static final long serialVersionUID = 1L;

	public static final String EXTRA_ACCOUNT = AccountTransactionsFragment.EXTRA_ACCOUNT;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(AccountTransactionsFragment.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_transactions_activity);

		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new AccountTransactionsFragment(), AccountTransactionsFragment.TAG)
					.commit();
		}
	}
}

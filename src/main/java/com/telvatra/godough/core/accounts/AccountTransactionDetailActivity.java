/*
 * Hosts the transaction detail fragment in an activity whose toolbar shows a back arrow. On first
 * creation it adds the fragment tagged with its canonical class name, and after recreation it
 * finds the fragment again by that tag, so getTargetFragment returns the live instance either way.
 * Both back and the toolbar's home button set result code 300 before the usual handling runs.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

public class AccountTransactionDetailActivity extends AbstractActivity {

	public static final String EXTRA_TRANSACTION              = "EXTRA_TRANSACTION";
	
	private AccountTransactionDetailFragment accountTransactionDetailFragment;

	@Override
	protected Fragment getTargetFragment() {
		return accountTransactionDetailFragment;
	}

	@Override
	public void onBackPressed() {
		setResult(300);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place while the base activity is
		// being created.
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_transaction_detail_activity);

		if (savedInstanceState == null) {
			accountTransactionDetailFragment = new AccountTransactionDetailFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, accountTransactionDetailFragment, AccountTransactionDetailFragment.class.getCanonicalName())
					.commit();
		} else {
			accountTransactionDetailFragment = (AccountTransactionDetailFragment) getSupportFragmentManager().findFragmentByTag(AccountTransactionDetailFragment.class
					.getCanonicalName());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (showBackArrowOnToolbar()) {
			switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// No break follows, but this is the only case, so control reaches the superclass
				// call either way.
				setResult(300);
			}
		}

		return super.onOptionsItemSelected(item);
	}
}

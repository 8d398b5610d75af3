/*
 * Hosts the payee filter fragment as a screen that hands its choice back to the caller. When the
 * done menu item is picked, the fragment's current filter type goes into a result intent under
 * PAYEE_FILTER, the result is set to RESULT_OK and the activity finishes. PayeesFragment reads
 * that extra in onActivityResult.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;

public class PayeesFilterActivity extends AbstractActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.payee_filter_fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payees_filter_activity);
		setTitle(getString(R.string.filter_title));
		// Up navigation is turned off here, and leaving by any route other than the done item sets
		// no result.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.payees_filter_done,menu);
		return true;		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);
		Intent intent;
		// Any other menu item falls through and returns false after the superclass has seen it.
		if (item.getItemId() == R.id.menu_filter_done) {
			PayeeFilterFragment select = (PayeeFilterFragment) getTargetFragment();
			intent = new Intent();
			intent.putExtra(PayeeFilterFragment.PAYEE_FILTER,select.getFilterType());
			setResult(Activity.RESULT_OK,intent);
			finish();
			return true;
		}
		
		return false;
	}
}

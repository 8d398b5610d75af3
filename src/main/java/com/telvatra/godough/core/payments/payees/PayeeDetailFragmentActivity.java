/*
 * Hosts the payee detail screen by setting the layout that holds the detail fragment and titling
 * the toolbar, and exposes that fragment through getTargetFragment. It also shares loader ids and
 * the intent extra keys that the fragment reads from this activity's intent.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;

public class PayeeDetailFragmentActivity extends AbstractActivity{
	public static final int LOADER_ID_PAYEE = 0;
	/**
	 * The ids differ, so both loaders can share the activity's loader manager.
	 */
	public static final int LOADER_ID_ACCOUNTS = LOADER_ID_PAYEE + 1;
	
	public static String PAYEE_ID = PayeeDetailFragment.PAYEE_ID;
	public static String PAYEE_TYPE = PayeeDetailFragment.PAYEE_TYPE;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.bill_pay_detail_payees);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.payments_payees_details_activity);
		
		getSupportActionBar().setTitle(R.string.payee_details_title);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

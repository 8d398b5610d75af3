/*
 * Hosts the payees list screen: it sets the payments_payees_activity layout, titles the page from
 * PayeeUtils and points getTargetFragment at the bill_pay_payees fragment.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.payees.utils.PayeeUtils;

public class PayeesFragmentActivity extends AbstractActivity {

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.bill_pay_payees);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payments_payees_activity);
		setTitle(PayeeUtils.getPayeesPageTile());
		
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the activity adds no menu items of its own.
		return true;		
	}

}

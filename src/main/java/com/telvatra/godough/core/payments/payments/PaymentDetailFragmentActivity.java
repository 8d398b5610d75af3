/*
 * Hosts the payment detail fragment, declared in `payments_details_activity`, under a titled
 * toolbar with a back arrow. Its loader id constants are what the fragment uses on this activity's
 * loader manager.
 */
package com.telvatra.godough.core.payments.payments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;

public class PaymentDetailFragmentActivity extends AbstractActivity {
    public static final int LOADER_ID_PAYMENT = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    @Override
    protected Fragment getTargetFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.bill_pay_detail_payments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate` so the flag is already in place while the base class's
        // `onCreate` runs.
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_details_activity);
        getSupportActionBar().setTitle(R.string.payment_details_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

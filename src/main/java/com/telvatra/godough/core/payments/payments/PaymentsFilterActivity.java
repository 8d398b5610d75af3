/*
 * Hosts `PaymentsFilterFragment` and returns its choices. The Done item puts the historical and
 * scheduled filter values into a result intent with `RESULT_OK` and finishes.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;

public class PaymentsFilterActivity extends AbstractActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_filter_activity);

        setTitle(getString(R.string.filter_title));
        // Up navigation is turned off, so Done is the toolbar's only way out, and it is the only
        // path here that sets a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

    }

    @Override
    protected Fragment getTargetFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.payment_filter_fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.payees_filter_done, menu);

        // Returning true is what makes the Done menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_filter_done) {
            // Read only when Done is pressed, so the values reflect the fragment's final state.
            PaymentsFilterFragment paymentsFilterFragment = (PaymentsFilterFragment) getTargetFragment();

            Intent intent = new Intent();

            // The extra keys are plain literals, and whoever reads this result must use exactly
            // these spellings.
            intent.putExtra("payments_historical_filter", paymentsFilterFragment.getHistoricalFilterValue());
            intent.putExtra("payments_scheduled_filter", paymentsFilterFragment.getScheduledFilterValue());

            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        // Items other than Done are reported as unhandled.
        return false;
    }

}

/*
 * Hosts the add-payee form fragment and guards against losing typed input. The toolbar back arrow
 * and the device back button both go through addPayeeCancelDialog, which asks for confirmation
 * only when the fragment reports some input; otherwise the screen closes directly.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class PayeeAddFragmentActivity extends AbstractActivity {
    static public String PAYEE_ID = "PAYMENT_ID";
    static public String PAYEE_TYPE = "PAYMENT_TYPE";

    static public final int LOADER_ID_PAYEE = 0;
    static public final int LOADER_ID_ACCOUNTS = 1;

    private PayeeAddFragment payeeAddFragment;

    @Override
    protected Fragment getTargetFragment() {
        return payeeAddFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_payees_add_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment under
        // this tag, so it is reused instead of a second copy being added over it.
        this.payeeAddFragment = (PayeeAddFragment) fragmentManager
                .findFragmentByTag(PayeeAddFragment.class.getCanonicalName());
        if (this.payeeAddFragment == null) {
            this.payeeAddFragment = new PayeeAddFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.layout, this.payeeAddFragment,
                    PayeeAddFragment.class.getCanonicalName());
            transaction.commit();
        }
        setTitle(R.string.payee_add_title);
    }

    /**
     * Returns true when it showed the confirmation, so callers must not finish on their own.
     * Returns false, with nothing shown, when the form is empty, and callers then close the screen
     * themselves.
     */
    private boolean addPayeeCancelDialog() {
        if (this.payeeAddFragment.hasAnyInput()) {
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes)));
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_no)));

            DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.payee_add_cancel_title),
                    getString(R.string.payee_add_cancel_msg), buttons);

            dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
                    // Only Yes closes the screen; No does nothing here, so the user stays on the
                    // form with the input kept.
                    if (buttonInfo.getId() == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                }
            });

            showNonCancelableDialog(dialogParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is acted on only while the toolbar shows the back arrow.
        if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) {
            if (!addPayeeCancelDialog()) {
                finish();
            }
        } else if (item.getItemId() == R.id.menu_payee_import) {
            // Returning false leaves the import item unconsumed, so the menu system can pass it on
            // to the fragment's own handler; every other item is reported handled with no action.
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (!addPayeeCancelDialog()) {
            super.onBackPressed();
        }
    }
}

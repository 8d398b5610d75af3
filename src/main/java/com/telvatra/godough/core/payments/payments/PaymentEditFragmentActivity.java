/*
 * Hosts `PaymentEditFragment` as a transaction screen. It forwards MFA broadcasts to the fragment
 * and asks before discarding unsaved changes on up or back. On completion it returns `RESULT_OK`,
 * which makes the detail screen reload the payment.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentEditFragmentActivity extends GoDoughTransactionActivity {
    public static final int LOADER_ID_PAYMENT = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    @Override
    protected Fragment getTargetFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.edit_payment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_edit_activity);
        setTitle(R.string.payment_edit_title);

        // Must follow `setContentView`, since the fragment is found by its layout id.
        setTransactionFragment(getTargetFragment());

        // Registers for the MFA check action; matching intents arrive in
        // `processReceiverResponse`.
        setupReceiver(new String[]{PaymentEditFragment.ACTION_CHECK_MFA}, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (showBackArrowOnToolbar()) {
            if (item.getItemId() == android.R.id.home) {
                if (!editPaymentCancelDialog())
                    finish();
            }
        }
        return true;
    }

    @Override
    public void resetFields() {
        /*no-op*/
    }

    @Override
    public void actionButtonClickHandler() {
        // `PaymentDetailFragment` sees this `RESULT_OK` under request code 1 and restarts its
        // loader.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the confirmation is showing, back behaves normally without asking. Otherwise the
        // unsaved-changes dialog is offered first.
        if (isConfirmationShowing() || !editPaymentCancelDialog())
            super.onBackPressed();
    }

    @Override
    public AbstractActivity.SerializableRunnable getRunnable() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            return ((PaymentEditFragment) fragment).getRunnable();
        }
        return null;
    }

    @Override
    public void processReceiverResponse(Intent intent) {
        PaymentEditFragment fragment = (PaymentEditFragment) getTargetFragment();
        if (fragment != null) {
            fragment.processMFAResponse(intent);
        }
    }

    /**
     * Returns true when it has shown the dialog, and the caller must then not finish. Returns
     * false when nothing changed. The dialog is non-cancelable, so the user must pick Yes (finish)
     * or No (stay).
     */
    private boolean editPaymentCancelDialog() {

        PaymentEditFragment paymentEditFragment = (PaymentEditFragment) getTargetFragment();

        if (paymentEditFragment.hasAnyInputChanged()) {

            List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes)));
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_no)));

            DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(getString(R.string.payment_edit_cancel_title), getString(R.string.payment_edit_cancel_msg), buttons);
            dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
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
}

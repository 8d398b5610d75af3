/*
 * Hosts a two-step add-payment flow in one container: a payee picker first, then the payment entry
 * fragment swapped in when a payee is chosen. currentFragmentTag records which step is showing; it
 * is saved across recreation and used to find the live fragment, to decide whether leaving needs a
 * confirmation prompt, and to pick the toolbar subtitle. MFA broadcasts are forwarded to the entry
 * fragment when it is present.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentAddFragmentActivity extends GoDoughTransactionActivity
		implements PaymentAddSelectPayeeFragment.OnPayeeSelected {

	public static final int LOADER_ID_PAYEE = 0;
	public static final int LOADER_ID_ACCOUNTS = 1;
	/**
	 * Intent extra carrying the GoDoughAccount that becomes the entry fragment's source account.
	 */
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    private static final String EXTRA_CURRENT_FRAGMENT_TAG = "EXTRA_CURRENT_FRAGMENT_TAG";

    private String currentFragmentTag;

	public static String PAYEE_ID = "PAYMENT_ID";
	public static String PAYEE_TYPE = "PAYMENT_TYPE";
	private GoDoughAccount extraAccount;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without the saved tag, onCreate could not find the restored fragment after recreation.
		outState.putString(EXTRA_CURRENT_FRAGMENT_TAG, currentFragmentTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_add_activity);
		setTitle(R.string.payment_add_title);
        getSupportActionBar().setSubtitle(R.string.payment_choose_payee);

		Fragment f;
		// On first launch the picker is added; on recreation the fragment manager has already
		// restored the fragments, so the current one is looked up by the saved tag instead of
		// being added again.
		if (savedInstanceState == null) {
			f = new PaymentAddSelectPayeeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.layout, f, PaymentAddSelectPayeeFragment.TAG).commit();
            currentFragmentTag = PaymentAddSelectPayeeFragment.TAG;
		} else {
		    currentFragmentTag = savedInstanceState.getString(EXTRA_CURRENT_FRAGMENT_TAG);
			// Clearing the subtitle here matches what onPayeeSelected does when the entry step is
			// first shown.
			if (PaymentAddFragment.TAG.equals(currentFragmentTag)) {
				getSupportActionBar().setSubtitle("");
			}
			f = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
		}
		setTransactionFragment(f);

		// Only ACTION_CHECK_MFA broadcasts are registered; they arrive in processReceiverResponse.
		setupReceiver(new String[] {PaymentAddFragment.ACTION_CHECK_MFA}, null);
	}

	@Override
	public void processReceiverResponse(Intent intent) {
		PaymentAddFragment paymentAddFragment =
				(PaymentAddFragment) getSupportFragmentManager().findFragmentByTag(PaymentAddFragment.TAG);
		// While the picker is still showing there is no entry fragment, and the response is
		// dropped.
		if (paymentAddFragment != null) {
			paymentAddFragment.processMFAResponse(intent);
		}
	}

	@Override
	public void resetFields() {

	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home leaves at once on the picker step, but on the entry step it shows the cancel prompt
		// instead; the method returns true, so every menu item is reported as handled.
		if(showBackArrowOnToolbar()) {
			if (item.getItemId() == android.R.id.home) {
				if (!addPaymentCancelDialog()) {
					finish();
				}
			}
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// While isConfirmationShowing() is false, back on the entry step raises the cancel prompt;
		// once it is true, back behaves normally.
		if (!isConfirmationShowing()) {
            if (!addPaymentCancelDialog()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
	}

    /**
     * Returns true only on the entry step, after showing a non-cancelable Yes/No dialog; Yes
     * finishes the activity and No only closes the dialog. Callers take false to mean they should
     * leave on their own.
     */
    private boolean addPaymentCancelDialog() {
        if(currentFragmentTag.equals(PaymentAddFragment.TAG)) {
            PaymentAddFragment frag = (PaymentAddFragment) getTargetFragment();

            List<DialogUtil.ButtonInfo> input = new ArrayList<>();
            input.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_yes)));
            input.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEUTRAL, getString(R.string.btn_no)));

            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.payment_add_cancel_title), getString(R.string.payment_add_cancel_msg), input);
            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
                    if (button.getId() == Dialog.BUTTON_POSITIVE) {
                        finish();
                    }
                }
            });

            showNonCancelableDialog(params);

            return true;
        }

        return false;
    }

    @Override
	public void actionButtonClickHandler() {
		// Reports RESULT_OK to the starting activity before closing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public AbstractActivity.SerializableRunnable getRunnable() {
		// The entry fragment supplies the runnable; null is returned while the picker is showing.
		PaymentAddFragment frag = (PaymentAddFragment) getSupportFragmentManager()
				.findFragmentByTag(PaymentAddFragment.TAG);
		if(frag != null) {
			return frag.getRunnable();
		}
		return null;
	}

	@Override
	public void onPayeeSelected(BillPayPayees payee) {
		GoDoughFloatingActionButtonFragment addPaymentFragment = PaymentAddFragment.getInstance(payee);
		FragmentManager mgr = getSupportFragmentManager();
		// The picker is removed and the entry fragment added in one transaction, with no
		// transition animation.
		mgr.beginTransaction()
				.remove(mgr.findFragmentByTag(PaymentAddSelectPayeeFragment.TAG))
				.add(R.id.layout, addPaymentFragment, PaymentAddFragment.TAG)
				.setTransition(0)
				.commit();
        currentFragmentTag = PaymentAddFragment.TAG;
        setTransactionFragment(addPaymentFragment);

		// getSerializableExtra returns null when the extra is absent, and that null is passed on
		// as the source account.
		extraAccount = (GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT);
		addPaymentFragment.setFromAccount(extraAccount);

		getSupportActionBar().setSubtitle("");
	}
}

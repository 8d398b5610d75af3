package com.telvatra.godough.core;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.session.SessionTimeoutWarningActivity;
import com.telvatra.godough.core.util.DialogUtil;

/**
 * Base of the screens that submit a transaction (payment, transfer, deposit): after a successful
 * submit the form fragment makes way for a confirmation screen whose buttons start another
 * transaction (resetFields) or close the screen (actionButtonClickHandler).
 */
public abstract class GoDoughTransactionActivity extends AbstractActivity {

	private static final String CONFIRMATION_TAG = "GoDoughConfirmationFragment";

	private Fragment transactionFragment;
	private DialogUtil.DialogParams dialogParams;
	private String primaryButtonText;
	private String secondaryButtonText;
	/** False keeps the form as it is the next time the screen comes back (camera, MFA). */
	private boolean resetFields = true;
	private boolean stopped;
	private CharSequence formTitle;

	public void setTransactionFragment(Fragment fragment) {
		transactionFragment = fragment;
	}

	public DialogUtil.DialogParams getDialogParams() {
		return dialogParams;
	}

	public String getPrimaryButtonText() {
		return primaryButtonText;
	}

	public String getSecondaryButtonText() {
		return secondaryButtonText;
	}

	/**
	 * Confirmation with a single button: the text of the params' first button (default OK), which
	 * closes the screen.
	 */
	public void showConfirmationScreen(int containerId, DialogUtil.DialogParams params) {
		String button = params.getButtons() != null && !params.getButtons().isEmpty() ? params.getButtons().get(0).getText()
				: getString(R.string.btn_ok);
		showConfirmationScreen(containerId, params, null, button);
	}

	/**
	 * Confirmation with a primary button that starts another transaction and a secondary one that
	 * closes the screen.
	 */
	public void showConfirmationScreen(int containerId, DialogUtil.DialogParams params, String primaryButton,
			String secondaryButton) {
		dialogParams = params;
		primaryButtonText = primaryButton;
		secondaryButtonText = secondaryButton;
		dismissLoadingDialog();
		formTitle = getTitle();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (transactionFragment != null) {
			transaction.hide(transactionFragment);
		}
		transaction.add(containerId, new GoDoughConfirmationFragment(), CONFIRMATION_TAG).commitAllowingStateLoss();
	}

	public boolean isConfirmationShowing() {
		return getSupportFragmentManager().findFragmentByTag(CONFIRMATION_TAG) != null;
	}

	/**
	 * Removes the confirmation, shows the form again and clears it for another transaction.
	 */
	public void startAnotherTransaction() {
		Fragment confirmation = getSupportFragmentManager().findFragmentByTag(CONFIRMATION_TAG);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (confirmation != null) {
			transaction.remove(confirmation);
		}
		if (transactionFragment != null) {
			transaction.show(transactionFragment);
		}
		transaction.commitAllowingStateLoss();
		if (formTitle != null) {
			setTitle(formTitle);
		}
		resetFields();
	}

	/**
	 * Clears the form for a new transaction; screens with a form override it.
	 */
	public void resetFields() {
		recreate();
	}

	/**
	 * The confirmation's closing button: done, result OK.
	 */
	public void actionButtonClickHandler() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The screen lacks data it needs (e.g. no account to pay from); type tells what is missing.
	 */
	public void onNoData(Object type) {
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.dg_error_title),
				getString(R.string.dg_no_account_msg), getString(R.string.btn_ok));
		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
				finish();
			}
		});
		showNonCancelableDialog(params);
	}

	public void setResetFields(boolean resetFields) {
		this.resetFields = resetFields;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continuing after the session warning keeps the form.
		if (requestCode == SessionTimeoutWarningActivity.SESSION_TIMEOUT
				&& resultCode == SessionTimeoutWarningActivity.CONTINUE) {
			resetFields = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * A transaction form left in the background is cleared on return, unless the screen itself
	 * started the activity it comes back from (setResetFields(false) in onActivityResult, which
	 * runs before onResume).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (stopped && resetFields && !isConfirmationShowing()) {
			resetFields();
		}
		stopped = false;
		resetFields = true;
	}
}

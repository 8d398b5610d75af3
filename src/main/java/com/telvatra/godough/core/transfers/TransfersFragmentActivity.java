package com.telvatra.godough.core.transfers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the transfer form (TransfersFragment) and its confirmation. An account passed as
 * "EXTRA_ACCOUNT" (in-context action, quick nav) is preselected as the from account. MFA check
 * results come back through processReceiverResponse.
 */
public class TransfersFragmentActivity extends GoDoughTransactionActivity {

	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	private TransfersFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfers_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getTransfers().getText());
		getSupportActionBar().setHomeButtonEnabled(true);

		fragment = (TransfersFragment) getSupportFragmentManager().findFragmentById(R.id.transfers);
		setTransactionFragment(fragment);
		fragment.setFromAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
		setupReceiver(new String[]{TransfersFragment.ACTION_CHECK_MFA}, null);
	}

	/**
	 * The confirmation offers another transfer besides the button that closes the screen.
	 */
	@Override
	public void showConfirmationScreen(int containerId, DialogUtil.DialogParams params) {
		showConfirmationScreen(containerId, params, getString(R.string.transfers_transfer_another),
				params.getButtons().get(0).getText());
	}

	/**
	 * With no account to transfer from there is nothing to do here; with none to transfer to, another
	 * from account may still have some.
	 */
	@Override
	public void onNoData(Object type) {
		if (TransfersFragment.ACCOUNT_NO_TO_DATA.equals(type)) {
			showDialog(getString(R.string.dg_error_title), getString(R.string.transfers_no_to_accounts));
		} else {
			super.onNoData(type);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving a form with a chosen account asks first.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isConfirmationShowing() && fragment.formHasData()) {
			List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
			buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.transfers_button_yes_cancel)));
			buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.transfers_button_no)));
			DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.transfers_cancel_title),
					getString(R.string.transfers_cancel_message), buttons);
			params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
					if (button.getId() == Dialog.BUTTON_POSITIVE) {
						finish();
					}
				}
			});
			showDialog(params);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void processReceiverResponse(Intent intent) {
		fragment.processMFAResponse(intent);
	}

	@Override
	public AbstractActivity.SerializableRunnable getRunnable() {
		return fragment.getRunnable();
	}

	@Override
	public void resetFields() {
		fragment.transferAnother();
	}

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}
}

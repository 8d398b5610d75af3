/*
 * Activity around the check deposit fragment. It passes the account from the intent to the
 * fragment and forwards success and reset calls to it. It shows either check face in a dialog, or
 * leaves for the deposit review screen or closes, as the fragment asks. Setting RESULT_OK when the
 * confirmation shows tells the caller a deposit went through.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.registration.AbstractRDAVerificationActivity;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.ArrayList;

/**
 * Hosts the check deposit form; an account passed as EXTRA_ACCOUNT is preselected. A deposit
 * taken reports RESULT_OK, so the deposit history reloads.
 */
public class DepositCheckFragmentActivity extends AbstractRDAVerificationActivity implements DepositCheckFragment.OnFragmentNavigate {
	private static final long serialVersionUID = 1L;
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	DepositCheckFragment fragment;

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit_check_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
		// The fragment is declared in the layout, so it exists right after setContentView.
		fragment = (DepositCheckFragment) getSupportFragmentManager().findFragmentById(R.id.deposit_check);
		setTransactionFragment(fragment);
		// getSerializableExtra returns null when no account was passed.
		fragment.setFromAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
	}

	@Override
	public boolean runOnSuccess() {
		fragment.runOnSuccess();
		return false;
	}

	@Override
	public void resetFields() {
		fragment.depositAnother();
	}

	@Override
	public void showConfirmationScreen(int containerId, DialogUtil.DialogParams params, String primaryButton, String secondaryButton) {
		// The result is set before the confirmation appears, so the caller sees RESULT_OK even if
		// the user leaves from there.
		setResult(RESULT_OK);
		super.showConfirmationScreen(containerId, params, primaryButton, secondaryButton);
	}

	@Override
	public void onFragmentNavigate(DepositCheckFragment.NavigateTo id) {
		switch (id) {
			case VIEW_FRONT:
			case VIEW_BACK:
				// The same navigation id picks both the image face and the dialog title.
				final int face = id == DepositCheckFragment.NavigateTo.VIEW_FRONT ? GoDoughCheck.CHECK_IMAGE_FRONT : GoDoughCheck.CHECK_IMAGE_REAR;
				DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(id == DepositCheckFragment.NavigateTo.VIEW_FRONT
						? R.string.rda_check_front : R.string.rda_check_back), new DialogUtil.ViewCreator() {
					@Override
					public View createView() {
						ImageView view = new ImageView(DepositCheckFragmentActivity.this);
						view.setAdjustViewBounds(true);
						view.setImageBitmap(GoDoughCheck.getCheckImage(DepositCheckFragmentActivity.this, false, face));
						return view;
					}
				}, new ArrayList<DialogUtil.ButtonInfo>());
				showDialog(params);
				break;
			case DEPOSIT_STATUS:
				startActivity(new Intent(this, DepositReviewFragmentActivity.class));
				// Finishing after starting the review keeps the form out of the back stack.
				finish();
				break;
			case FINISH:
				finish();
				break;
		}
	}
}

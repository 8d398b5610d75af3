package com.telvatra.godough.core.ach;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;

/**
 * Hosts ACHDetailFragment, which reads the batch from this screen's ACHDetailFragment.EXTRA_ACH,
 * and the confirmation of an initiated batch; its button closes the screen with RESULT_OK.
 */
public class ACHDetailFragmentActivity extends GoDoughTransactionActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ach_detail_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getAch().getText());
		fragment = getSupportFragmentManager().findFragmentById(R.id.ach_detail);
		setTransactionFragment(fragment);
	}

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}
}

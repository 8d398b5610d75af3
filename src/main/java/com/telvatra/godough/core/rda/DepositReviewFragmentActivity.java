/*
 * Shows the list of remote deposits in a fragment declared in the layout, and launches the
 * check-capture screen from a floating button when the device has a camera. When that screen
 * returns RESULT_OK for DEPOSIT_REQUEST, the fragment reloads its deposits. Success callbacks from
 * the verification base class are forwarded to the same fragment.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.registration.AbstractRDAVerificationActivity;

public class DepositReviewFragmentActivity extends AbstractRDAVerificationActivity {
	private static final long serialVersionUID = 1L;
	private final static int DEPOSIT_REQUEST = 1;
	
	/**
	 * Looked up in onCreate after setContentView; runOnSuccess and onActivityResult use it, so
	 * they rely on onCreate having run first.
	 */
	DepositReviewFragment fragment;
	
	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.deposit_review);
	}

	@Override
	public boolean runOnSuccess() {
		fragment.runOnSuccess();
		return false;
	}

	@Override
	public void resetFields() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK && requestCode == DEPOSIT_REQUEST) {
			fragment.reloadDeposits();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit_review_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
		fragment = (DepositReviewFragment)getSupportFragmentManager().findFragmentById(R.id.deposit_review);
		
		View depositFab = findViewById(R.id.deposit_fab);
		// Without a camera no check can be captured, so the button is hidden instead of being
		// given a listener.
		if(getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA ) ){
			depositFab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(GoDoughApp.getApp(),DepositCheckFragmentActivity.class),DEPOSIT_REQUEST);
				}
			});
		}else{
			depositFab.setVisibility(View.GONE);
		}
	}
}

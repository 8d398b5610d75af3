/*
 * Hosts the biometric login enrollment screen. On a fresh start it adds the enrollment fragment to
 * the layout container. The back key always leads to a yes/no cancel prompt, and the yes answer
 * logs out. cancelTerms(false) instead replaces the settings fragment with the terms fragment, and
 * getTargetFragment finds that terms fragment by its tag.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telvatra.godough.core.util.DialogUtil.ButtonInfo;
import com.telvatra.godough.core.util.DialogUtil.DialogParams;
import com.telvatra.godough.core.util.DialogUtil.OnDialogButtonClicked;
import com.telvatra.godough.core.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class BiometricEnrollmentFragmentActivity extends AbstractLoginActivity {

	private static final long serialVersionUID = 1L;
	BiometricLoginEnrollmentFragment biometricLoginFragment;

	/**
	 * With showConfirm true, only a dialog is shown and no fragment changes. With false, the
	 * fragment tagged EnrollmentSettingsFragment.TAG must already be attached, because its lookup
	 * result is passed straight to remove.
	 */
	public void cancelTerms(boolean showConfirm) {

		if (showConfirm) {

			List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
			buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_yes)));
			buttons.add(new ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_no)));

			DialogParams params = new DialogParams(getString(R.string.biometric_login_cancel_enrollment_msg), buttons);
			params.setOnDialogButtonClick(new OnDialogButtonClicked() {

				@Override
				public void onDialogButtonClicked(ButtonInfo button) {
					// Only the yes button acts; no, or closing the dialog, leaves the screen as it
					// was.
					if (button.getId() == Dialog.BUTTON_POSITIVE) {
						processLogout();
					}
				}
			});

			showDialog(params);
		} else {
			setTitle(R.string.terms_title);
			TermsFragment tf = new TermsFragment();
			// Remove and add run in one fade transaction, so the terms fragment takes the
			// container slot the settings fragment held.
			getSupportFragmentManager().beginTransaction()
					.remove(getSupportFragmentManager().findFragmentByTag(EnrollmentSettingsFragment.TAG))
					.add(R.id.layout, tf, TermsFragment.TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commit();
		}
	}

	@Override
	protected Fragment getTargetFragment() {
		// The base login activity gets the terms fragment; it is null until cancelTerms(false) has
		// added it.
		return getSupportFragmentManager().findFragmentByTag(TermsFragment.TAG);
	}

	/**
	 * Back never pops fragments directly here; it always asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		cancelTerms(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biometric_enrollment_activity);
		ThemeUtil.updateAppBackgroundColorTile(findViewById(R.id.layout));
		getSupportActionBar().hide();

		// Adding only on a fresh start matters: after recreation the fragment manager restores the
		// retained fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			biometricLoginFragment = new BiometricLoginEnrollmentFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout, biometricLoginFragment, BiometricLoginEnrollmentFragment.TAG).commit();
		}

		setTitle(getString(R.string.biometric_login_title));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the menu empty.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}

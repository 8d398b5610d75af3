/*
 * Runs self-enrollment after the terms are accepted. termsAccepted loads the carriers and then
 * shows EnrollmentSettingsFragment. acceptSettings keeps the carrier and phone number and shows
 * TextSettingsFragment, and acceptTextSettings sends all three through SubmitSelfEnrollmentTask.
 * These three values are written to the saved-state bundle so they survive recreation. Back moves
 * from text settings to phone settings and from phone settings to the terms; anywhere else it asks
 * before signing out.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Login step of self-enrollment: accept the terms, give the mobile number and carrier, then say
 * whether to receive text messages.
 */
public class EnrollmentFragmentActivity extends TermsAndConditionsFragmentActivity implements
		EnrollmentSettingsFragment.OnAcceptEnrollmentSettings, TextSettingsFragment.OnAcceptTextSettings {

	/**
	 * restartLoader with this id throws away any earlier result, so every call loads the carriers
	 * again.
	 */
	private static final int ENROLLMENT_LOADER = 1;
	private static final String CARRIERS = "CARRIERS";
	private static final String CARRIER = "CARRIER";
	private static final String PHONE_NUMBER = "PHONE_NUMBER";

	/**
	 * Null until the first load completes or until the list is restored from saved state.
	 */
	private ArrayList<Carrier> carriers;
	private Carrier carrier;
	private String phoneNumber;

	/**
	 * The carriers offered; EnrollmentSettingsFragment puts its prompt row in front of them.
	 */
	public List<Carrier> getCarriers() {
		return carriers;
	}

	@Override
	public void acceptSettings(Carrier carrier, String phoneNumber) {
		this.carrier = carrier;
		this.phoneNumber = phoneNumber;
		showStep(new TextSettingsFragment(), TextSettingsFragment.TAG);
	}

	@Override
	public void acceptTextSettings(final boolean receiveTexts) {
		showLoadingDialog(getString(R.string.dg_processing));
		// Sends the carrier and phone number stored by acceptSettings, so that step must come
		// first. The retry resubmits the same receiveTexts choice.
		new SubmitSelfEnrollmentTask(carrier, phoneNumber, receiveTexts, new LoginStepCallback<Void>(getTargetFragment(),
				new AbstractActivity.SerializableRunnable() {
					@Override
					public void run() {
						acceptTextSettings(receiveTexts);
					}
				})).execute();
	}

	/**
	 * false: back from the phone settings to the terms; true: sign out once confirmed.
	 */
	@Override
	public void cancelTerms(boolean showConfirm) {
		if (showConfirm) {
			// true leads to the parent's confirmation and then sign-out.
			super.cancelTerms(true);
		} else {
			// false replaces the phone settings with the terms; nothing is on the back stack to
			// pop.
			showStep(new TermsFragment(), TermsFragment.TAG);
		}
	}

	private void loadCarriers() {
		showLoadingDialog();
		GoDoughLoaderCallback<SelfEnrollmentData> callbacks = new GoDoughLoaderCallback<SelfEnrollmentData>(getTargetFragment(),
				new AbstractActivity.SerializableRunnable() {
					@Override
					public void run() {
						// Posting to a Handler defers the reload to a later pass of this thread's
						// loop, instead of restarting the loader from inside the failing callback.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								loadCarriers();
							}
						});
					}
				}) {

			@Override
			public Loader<SelfEnrollmentData> onCreateLoader(int id, Bundle args) {
				return new SelfEnrollmentDataLoader(GoDoughApp.getApp());
			}

			@Override
			public void onLoadComplete(Loader<SelfEnrollmentData> loader, SelfEnrollmentData data) {
				dismissLoadingDialog();
				// Copied into an ArrayList so the list matches the field type and can be put in
				// the bundle with putSerializable.
				carriers = new ArrayList<Carrier>(data.getCarriers());
				showStep(new EnrollmentSettingsFragment(), EnrollmentSettingsFragment.TAG);
			}

			@Override
			public void onLoadError(Loader<SelfEnrollmentData> loader, GoDoughException error) {
				// The error is shown first, then onLoadErrorHandled dismisses the loading dialog.
				handleGeneralError(error);
				onLoadErrorHandled(loader, error);
			}

			@Override
			public void onLoadErrorHandled(Loader<SelfEnrollmentData> loader, GoDoughException error) {
				dismissLoadingDialog();
			}
		};
		getSupportLoaderManager().restartLoader(ENROLLMENT_LOADER, null, callbacks);
	}

	@Override
	public void onBackPressed() {
		Fragment current = getTargetFragment();
		if (current instanceof TextSettingsFragment) {
			showStep(new EnrollmentSettingsFragment(), EnrollmentSettingsFragment.TAG);
		} else {
			// On EnrollmentSettingsFragment this passes false and goes back to the terms; on any
			// other step it passes true, which asks to sign out.
			cancelTerms(!(current instanceof EnrollmentSettingsFragment));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values only on recreation; on a first launch the fields stay null until the
		// steps fill them.
		if (savedInstanceState != null) {
			carriers = (ArrayList<Carrier>) savedInstanceState.getSerializable(CARRIERS);
			carrier = (Carrier) savedInstanceState.getSerializable(CARRIER);
			phoneNumber = savedInstanceState.getString(PHONE_NUMBER);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(CARRIERS, carriers);
		outState.putSerializable(CARRIER, carrier);
		outState.putString(PHONE_NUMBER, phoneNumber);
	}

	private void showStep(Fragment fragment, String tag) {
		// Each step replaces the previous one and is never added to the back stack, so Back is
		// handled only by onBackPressed above.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout, fragment, tag)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	/**
	 * Terms accepted: the carriers are loaded, then the phone settings are asked for.
	 */
	@Override
	public void termsAccepted() {
		// The carriers are loaded before the phone settings step, because that step lists them.
		loadCarriers();
	}
}

/*
 * Runs the terms step of login: a TermsFragment is added first, then a loader fetches the terms
 * text unless a saved copy was restored. The loaded text is kept in a field, saved across
 * recreation and pushed into the fragment when its view exists. Accepting submits through
 * SubmitAcceptTermsAndConditions with a retrying LoginStepCallback; Back and cancel both end in a
 * Yes/No dialog whose Yes signs the user out.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DialogUtil.ButtonInfo;
import com.telvatra.godough.core.util.DialogUtil.DialogParams;
import com.telvatra.godough.core.util.DialogUtil.OnDialogButtonClicked;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Login step: the user accepts the current terms and conditions to go on, or declines them and
 * is signed out.
 */
public class TermsAndConditionsFragmentActivity extends AbstractLoginActivity implements TermsFragment.OnTermsAccepted, OnCancelTerms {

	/**
	 * Loader id, reused by every restart so only one terms load is tracked.
	 */
	private static final int TERMS_LOADER = 0;
	/**
	 * Bundle key for the loaded terms text.
	 */
	private static final String TERMS = "TERMS";

	private String termsAndConditions;

	/**
	 * The terms as HTML, null until loaded.
	 */
	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	/**
	 * Asks before signing out; the step cannot be skipped otherwise.
	 */
	@Override
	public void cancelTerms(boolean showConfirm) {
		List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
		buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_yes)));
		buttons.add(new ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.btn_no)));
		DialogParams params = new DialogParams(getString(R.string.terms_cancel_msg), buttons);
		params.setOnDialogButtonClick(new OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(ButtonInfo button) {
				// Only Yes acts; No leaves the user on the terms step.
				if (button.getId() == Dialog.BUTTON_POSITIVE) {
					showLoadingDialog(getString(R.string.dg_logging_out));
					processLogout();
				}
			}
		});
		showDialog(params);
	}

	@Override
	protected Fragment getTargetFragment() {
		// Whatever fragment sits in the layout container, here the TermsFragment.
		return getSupportFragmentManager().findFragmentById(R.id.layout);
	}

	protected void loadTerms() {
		showLoadingDialog();
		TermsCallbacks callbacks = new TermsCallbacks(getTargetFragment(), new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				// Posted to a Handler, so loadTerms runs on a later message instead of inside
				// whatever called the retry.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						loadTerms();
					}
				});
			}
		});
		// restartLoader, so a retry fetches again instead of getting the failed result back
		getSupportLoaderManager().restartLoader(TERMS_LOADER, null, callbacks);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it always goes through the sign-out confirmation.
		cancelTerms(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_step_activity);
		getSupportActionBar().hide();
		if (savedInstanceState == null) {
			// commitNow adds the fragment synchronously, so loadTerms below finds it through
			// getTargetFragment.
			getSupportFragmentManager().beginTransaction().add(R.id.layout, new TermsFragment(), TermsFragment.TAG).commitNow();
		} else {
			termsAndConditions = savedInstanceState.getString(TERMS);
		}
		// After a recreation with saved terms no fetch is made.
		if (termsAndConditions == null) {
			loadTerms();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TERMS, termsAndConditions);
	}

	@Override
	public void termsAccepted() {
		showLoadingDialog(getString(R.string.dg_processing));
		// The retry runnable submits the acceptance again.
		new SubmitAcceptTermsAndConditions(new LoginStepCallback<Void>(getTargetFragment(), new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				termsAccepted();
			}
		})).execute();
	}

	private class TermsCallbacks extends GoDoughLoaderCallback<String> {

		TermsCallbacks(Fragment fragment, AbstractActivity.SerializableRunnable retry) {
			super(fragment, retry);
		}

		@Override
		public Loader<String> onCreateLoader(int id, Bundle args) {
			return new TermsAndConditionsLoader(GoDoughApp.getApp());
		}

		@Override
		public void onLoadComplete(Loader<String> loader, String data) {
			// Stored even when the fragment has no view, so it is saved on recreation and
			// getTermsAndConditions returns it.
			termsAndConditions = data;
			TermsFragment termsFragment = (TermsFragment) getSupportFragmentManager().findFragmentByTag(TermsFragment.TAG);
			if (termsFragment != null && termsFragment.getView() != null) {
				termsFragment.setData(data);
			}
			dismissLoadingDialog();
		}

		@Override
		public void onLoadError(Loader<String> loader, GoDoughException error) {
			// Shows the error, then shares the dismiss path with already-handled errors.
			handleGeneralError(error);
			onLoadErrorHandled(loader, error);
		}

		@Override
		public void onLoadErrorHandled(Loader<String> loader, GoDoughException error) {
			dismissLoadingDialog();
		}
	}
}

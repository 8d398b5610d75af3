/*
 * Runs the biometric enrollment screen. It shows the terms in a web view and offers continue and
 * cancel; each wipes stored biometric keys, shows a loading dialog and starts a server task. A
 * successful enrollment reply hands the returned token to the biometric helper. The helper's
 * continue callback stores the touch ID preference and shows a success dialog, which leads to
 * fetching user settings and then the landing page. The task field keeps whichever task started
 * last, so onStart can replay its finished result after the retained fragment is shown again.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.SerializableRunnable;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.model.CancelResponse;
import com.telvatra.godough.core.prefmenu.biometric.BiometricFeature;
import com.telvatra.godough.core.prefmenu.biometric.BiometricLoginHelper;
import com.telvatra.godough.core.prefmenu.biometric.BiometricLoginHelper.BiometricLoginHelperResults;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.prefmenu.biometric.SubmitBiometricEnrollmentTask;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollment;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem.PreferenceMenuType;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.util.DialogUtil.ButtonInfo;
import com.telvatra.godough.core.util.DialogUtil.DialogParams;
import com.telvatra.godough.core.util.DialogUtil.OnDialogButtonClicked;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.List;

public class BiometricLoginEnrollmentFragment extends GoDoughFragment implements BiometricLoginHelperResults {

	/**
	 * Every submit method shows a loading dialog before starting its task, so each callback here
	 * dismisses it on both success and error.
	 */
	private class BiometricCancelCallback extends GoDoughLoginTaskCallback<CancelResponse> {

		private static final long serialVersionUID = 1L;

		BiometricCancelCallback(Fragment fragment, SerializableRunnable onLoginRetry) {
			super(fragment, onLoginRetry);
		}

		@Override
		public boolean onError(GoDoughException error) {
			// Errors the base login callback does not handle are shown as a general error;
			// returning true marks the error as dealt with.
			if (!super.onError(error)) {
				showGeneralError(error);
			}
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

		@Override
		public void onSuccess(CancelResponse result) {
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) BiometricLoginEnrollmentFragment.this.getActivity();
			if (activity != null) {
				activity.gotoLandingPage();
				// The task is cleared only when an activity is present. A result that arrives
				// while detached stays stored, and onStart delivers it again.
				task = null;
			}
		}
	}

	// Callback for biometricLogin enrollment
	private class BiometricEnrollmentCallback extends GoDoughLoginTaskCallback<BiometricEnrollmentResponse> {

		private static final long serialVersionUID = 1L;

		BiometricEnrollmentCallback(Fragment fragment, SerializableRunnable onLoginRetry) {
			super(fragment, onLoginRetry);
		}

		@Override
		public boolean onError(GoDoughException error) {
			if (!super.onError(error)) {
				showGeneralError(error);
			}
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			return true;
		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

		/**
		 * Handle biometric enrollment response
		 */
		@Override
		public void onSuccess(BiometricEnrollmentResponse result) {
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) BiometricLoginEnrollmentFragment.this.getActivity();
			if (activity != null) {
				// A reply with setup off, as sent from the back key, goes straight to the landing
				// page. With setup on but no success, nothing happens beyond clearing the task.
				if (!result.isSetupBiometric()) {
					activity.gotoLandingPage();
				} else if (result.isSuccess()) {
					// The helper is given the server token first and then process is called; the
					// helper reports back through the listener methods this fragment implements.
					biometricLoginHelper.setToken(result.getToken());
					biometricLoginHelper.process();
				}

				task = null;
			}
		}
	}

	/**
	 * A result of true is the only case that opens the landing page. Errors are left to the base
	 * callback after the dialog is dismissed, with no general error dialog here.
	 */
	private class GetUserSettingsCallback extends GoDoughTaskCallback<Boolean> {

		GetUserSettingsCallback(Fragment fragment, SerializableRunnable onLoginRetry) {
			super(fragment, onLoginRetry);
		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}

		@Override
		public boolean onError(GoDoughException error) {
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			return super.onError(error);
		}

		@Override
		public void onSuccess(Boolean result) {
			BiometricLoginEnrollmentFragment.this.dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) BiometricLoginEnrollmentFragment.this.getActivity();
			if (result && activity != null) {
				activity.gotoLandingPage();
				task = null;
			}

		}
	}

	private static final long serialVersionUID = 1L;
	public static final String TAG = BiometricLoginEnrollmentFragment.class.getSimpleName();

	private BiometricLoginHelper biometricLoginHelper;
	ActionButton continueBtn;

	private GoDoughWebView disclaimer;

	/**
	 * Holds the latest task from enrollment, cancel or user settings; onStart uses it to restore
	 * the loading dialog or replay a finished result.
	 */
	protected AbstractTask task;

	private View v;

	/**
	 * Shown as non-cancelable, so the only way on is continue, which starts the user settings
	 * request.
	 */
	private void showConfirmDialog() {

		List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
		buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getContext().getString(R.string.btn_continue)));

		DialogParams params = new DialogParams(getContext().getString(R.string.dg_success_title),
				getContext().getString(R.string.biometric_enrollment_success_msg), buttons);
		params.setOnDialogButtonClick(new OnDialogButtonClicked() {

			@Override
			public void onDialogButtonClicked(ButtonInfo button) {
				if (button.getId() == Dialog.BUTTON_POSITIVE) {
					// Chains the flow on: the success dialog leads to the settings request, and a
					// true result from that request leads to the landing page.
					getUserSettings();
				}
			}
		});

		((AbstractActivity) getActivity()).showNonCancelableDialog(params);
	}

	/**
	 * Get user settings from the server.
	 */
	public void getUserSettings() {

		// The retry runnable calls this method again, so a login retry repeats the whole request
		// with a new callback and task.
		GetUserSettingsCallback callback = new GetUserSettingsCallback(this, new SerializableRunnable() {

			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				getUserSettings();
			}
		});

		// Show processing screen
		showLoadingDialog(getString(R.string.dg_processing));
		GetUserSettingsTask task = new GetUserSettingsTask(callback);
		task.execute();
		this.task = task;
	}

	@Override
	public void onBiometricContinue(String token) {
		PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
		// Enrollment is recorded locally by setting the TOUCHID preference to true before the
		// success dialog appears.
		pref.setPreference(PreferenceMenuType.TOUCHID.name(), true);
		showConfirmDialog();
	}

	/**
	 * Helper errors and failures give no feedback on this screen and leave the current view as it
	 * is.
	 */
	@Override
	public void onBiometricError(int errorCode, String error, boolean isModal) {

	}

	@Override
	public void onBiometricFailed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeping the instance lets task and helper survive configuration changes, which the
		// replay in onStart depends on.
		setRetainInstance(true);

		// The helper gets this fragment twice, as host and as its results listener, and runs in
		// enrollment mode with a cancel label.
		biometricLoginHelper = new BiometricLoginHelper(this, this, "MODE_ENROLL",
				getString(R.string.btn_cancel));

		// Both steps run on first creation, before any button is pressed, so they hold whether the
		// user enrolls, cancels or leaves.
		new PrefHandler(GoDoughApp.getApp()).setPreference(BiometricUtils.HIDE_BIOMETRIC_ENROLLMENT, true);
		BiometricFeature.removeBiometricLoginSetupSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.biometric_enrollment_fragment, container, false);

		disclaimer = (GoDoughWebView) v.findViewById(R.id.biometric_terms);
		disclaimer.getSettings().setLoadWithOverviewMode(false);
		disclaimer.getSettings().setUseWideViewPort(false);

		v.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on this view submits enrollment with setup off. Returning false lets the
				// key event keep propagating to other handlers.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					submitBiometricEnrollment(false);
				}
				return false;
			}
		});

		continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue sends setup on, which gives the reply path that hands the token to the
				// helper.
				submitBiometricEnrollment(true);

			}
		});

		ActionButton cancel = (ActionButton) v.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel sends a separate cancel request rather than an enrollment request with
				// setup off.
				submitBiometricEnrollmentCancel();

			}
		});

		setData();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// If the task finished while the fragment was away, its stored error or result is sent to
		// the callback again, so navigation still happens. A task still running gets its loading
		// dialog back.
		if (task != null) {
			if (task.isCallbackComplete()) {
				if (task.hasError())
					task.getCallback().onError(task.getError());
				else
					task.getCallback().onSuccess(task.getResult());
			} else {
				showLoadingDialog(getString(R.string.dg_processing));
			}
		}
	}

	public void setData() {
		// The description resource is loaded as HTML text, with null base and history URLs.
		disclaimer.loadDataWithBaseURL(null, getString(R.string.biometric_login_enrollment_description), "text/html",
				"UTF-8", null);
		disclaimer.invalidate();
	}

	/**
	 * Submit request to server.
	 */
	public void submitBiometricEnrollment(final boolean setupBiometric) {

		// Keys from any earlier enrollment are wiped before each request, whatever setupBiometric
		// is.
		BiometricUtils.wipeBiometricKeys();

		final BiometricEnrollment object = new BiometricEnrollment(setupBiometric, "", "");
		BiometricEnrollmentCallback http = new BiometricEnrollmentCallback(this, new SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				submitBiometricEnrollment(setupBiometric);
			}
		});

		// Show processing screen
		showLoadingDialog(getString(R.string.dg_processing));
		JHALogger.warning("Processing Enrollment Request");
		// Storing the task after execute lets onStart find it when the fragment is shown again.
		SubmitBiometricEnrollmentTask task = new SubmitBiometricEnrollmentTask(http, object);
		task.execute();
		this.task = task;
	}

	public void submitBiometricEnrollmentCancel() {

		// The same key wipe as enrollment; the hide flag is set again here, before the cancel
		// request.
		BiometricUtils.wipeBiometricKeys();
		new PrefHandler(GoDoughApp.getApp()).setPreference(BiometricUtils.HIDE_BIOMETRIC_ENROLLMENT, true);
		BiometricCancelCallback http = new BiometricCancelCallback(this, new SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				submitBiometricEnrollmentCancel();
			}
		});

		// Show processing screen
		showLoadingDialog(getString(R.string.dg_processing));
		JHALogger.warning("Processing Enrollment Request");
		SubmitBiometricEnrollmentCancelTask task = new SubmitBiometricEnrollmentCancelTask(http);
		task.execute();
		this.task = task;
	}
}

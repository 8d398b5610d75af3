/*
 * Shows the RDA terms and conditions as HTML in a web view and submits the user's acceptance, then
 * routes to a landing page, a confirmation, or an error message. onCreate reads the collect flag
 * from the launching intent, and that flag is passed to both the loader and the submit task.
 * onCreateView either starts the loader or, if the HTML is already held, renders it at once. The
 * loader callback stores the HTML and calls initUI. Ticking the checkbox enables Continue, whose
 * click runs submitData. onStart replays the result of a submission that finished while the
 * fragment was stopped.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

/**
 * RDA terms and conditions view.
 */
public class RDATermsAndConditionsFragment extends GoDoughFloatingActionButtonFragment implements
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = RDATermsAndConditionsFragment.class.getSimpleName();
	private GoDoughWebView terms;
	private CheckBox agreeCheck;
	private ActionButton continueButton;
	/**
	 * HTML from the loader. Null means it has not loaded yet, and onCreateView uses that to choose
	 * between loading and rendering.
	 */
	private String termsAndConditions;
	/**
	 * Kept so that onStart can hand a result that arrived while the fragment was stopped to its
	 * callback.
	 */
	private SubmitRDATandCTask submitTask;
	/**
	 * Read once in onCreate and passed unchanged to RDATermsAndConditionsLoader and
	 * SubmitRDATandCTask.
	 */
	private Boolean tAndCCollect;
	public static final String EXTRA_IS_TANDC_COLLECT = "EXTRA_IS_TANDC_COLLECT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to false when the intent carries no such extra.
		tAndCCollect = getActivity().getIntent().getBooleanExtra(EXTRA_IS_TANDC_COLLECT, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rda_terms_and_conditions_fragment, container, false);

		terms = (GoDoughWebView) v.findViewById(R.id.rdaterms);
		// With overview mode and wide viewport both off, the HTML is laid out at the view's own
		// width instead of being zoomed out to fit a wider page.
		terms.getSettings().setLoadWithOverviewMode(false);
		terms.getSettings().setUseWideViewPort(false);
		agreeCheck = (CheckBox) v.findViewById(R.id.agree_checkbox);
		continueButton = (ActionButton) v.findViewById(R.id.btn_continue);
		// Stays disabled until onCheckedChanged sees the agree box checked.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		agreeCheck.setOnCheckedChangeListener(this);

		// When the view is rebuilt and the HTML is already stored, it is rendered without another
		// network call.
		if (termsAndConditions == null) {
			loadData();
		} else {
			initUI();
		}

		return v;
	}

	public void initUI() {
		agreeCheck.setEnabled(true);
		// Renders the stored string as UTF-8 HTML with no base URL or history URL.
		terms.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);
		terms.invalidate();
	}

	protected void loadData() {
		// Closed again by onLoadComplete or onLoadErrorHandled.
		showLoadingDialog();
		// The retry action posts loadData to a Handler, so the reload runs on a later turn of the
		// message loop instead of inside the callback that asked for the retry.
		RDATermsAndConditionsLoaderCallbacks callback = new RDATermsAndConditionsLoaderCallbacks(this, new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				});
			}
		});
		if (termsAndConditions == null) {
			// LoaderManager reuses an existing loader with this id instead of creating a new one,
			// and then delivers that loader's current data.
			getActivity().getSupportLoaderManager().initLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER, null, callback);
		}
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// A completed task has its stored error or result sent to the callback now. A task that is
		// still running gets the processing dialog shown again until it ends.
		if (submitTask != null) {
			if (submitTask.isCallbackComplete()) {
				if (submitTask.hasError()) {
					submitTask.getCallback().onError(submitTask.getError());
				} else {
					submitTask.getCallback().onSuccess(submitTask.getResult());
				}
			} else {
				showLoadingDialog(getString(R.string.dg_processing));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Continue is enabled exactly while the box is checked.
		continueButton.setEnabled(isChecked);
	}

	public void submitData() {
		// Each click builds a new callback and task. The callback's retry action calls submitData
		// again, and submitTask is replaced with the newest task.
		showLoadingDialog(getString(R.string.dg_processing));
		RDAEnrollmentCallback callback = new RDAEnrollmentCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				submitData();
			}
		});
		submitTask = new SubmitRDATandCTask(callback, tAndCCollect);
		submitTask.execute();
	}

	/**
	 * Handles the submission result. It chooses between the landing page, a confirmation, and an
	 * error message.
	 */
	private class RDAEnrollmentCallback extends RDARedirectTaskCallback<RDARegistrationTermsResponse> {

		public RDAEnrollmentCallback(Fragment fragment,
									 AbstractActivity.SerializableRunnable retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public void onProgressUpdate(Integer progress) {
		}

		@Override
		public void onSuccess(RDARegistrationTermsResponse result) {
			RDATermsAndConditionsFragment.this.dismissLoadingDialog();
			// getActivity returns null once the fragment is detached, and in that case the result
			// is dropped after the dialog closes.
			RDARegistrationFragmentActivity activity = (RDARegistrationFragmentActivity) RDATermsAndConditionsFragment.this.getActivity();
			if (activity != null) {
				if (result.isSuccess()) {
					String message = result.getMessage();
					// A server message is shown only when the response sets the
					// show-registration-message flag.
					if (!result.isShowRegistrationMessage()) {
						message = null;
					}
					// With no message and no valid velocity, go to the landing page. Otherwise
					// store the status for later screens and show the confirmation.
					// SubmitRDATandCTask always fills in the status response; its velocity may be null.
					RDAVelocity velocity = result.getRdaUserStatusResponse().getVelocity();
					if (TextUtils.isEmpty(message) && (velocity == null || !velocity.isVelocityValid())) {
						handleRDALandingPage();
					} else {
						// Stores the status so that RDAVelocityFragment can later read the
						// velocity from user settings.
						GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(result.getRdaUserStatusResponse());
						// The last argument is true only when the status is exactly
						// "EnrolledEnabled". Calling equals on the literal gives false for a null
						// status.
						activity.buildConfirmation(velocity, message, "EnrolledEnabled".equals(result.getRdaUserStatusResponse().getStatus()));
					}
				} else {
					// A failed submission shows the server's message in a message fragment.
					launchMessageFragment(new RDAMessage(1, result.getMessage()));
				}
			}
		}
	}

	private class RDATermsAndConditionsLoaderCallbacks extends GoDoughLoaderCallback<RDATermsAndConditions> {


		private static final long serialVersionUID = 1L;

		public RDATermsAndConditionsLoaderCallbacks(Fragment fragment, AbstractActivity.SerializableRunnable retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle args) {
			// Builds the loader with the application context and the same collect flag used for
			// submission.
			return new RDATermsAndConditionsLoader(GoDoughApp.getApp(), tAndCCollect);
		}

		@Override
		public void onLoadComplete(Loader<RDATermsAndConditions> loader, RDATermsAndConditions data) {
			RDATermsAndConditionsFragment.this.dismissLoadingDialog();
			// Keeping the HTML in the field lets a later onCreateView render it without loading
			// again.
			termsAndConditions = data.getRdaTermsAndConditions();
			RDATermsAndConditionsFragment.this.initUI();
		}

		@Override
		public void onLoadError(Loader<RDATermsAndConditions> loader, final GoDoughException error) {
			// Shows the general error, then calls onLoadErrorHandled to close the loading dialog.
			handleGeneralError(error);
			onLoadErrorHandled(loader, error);
		}

		@Override
		public void onLoadErrorHandled(Loader<RDATermsAndConditions> loader,
				GoDoughException error) {
			RDATermsAndConditionsFragment.this.dismissLoadingDialog();
		}

	}
}

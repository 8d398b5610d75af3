/*
 * Shows whether two-factor authentication is on and toggles it. The button builds a profile
 * holding the flipped TfaEnabled value and starts an update task, whose callback dismisses the
 * loading dialog and refreshes the labels. The task is kept in a field so onStart can re-deliver
 * its stored error or result once the task reports its callback complete, or show the loading
 * dialog again while it is still running. Redirect errors go through TFAExceptionCallback, which
 * may open the TFA page; its result comes back to onActivityResult, which also refreshes the
 * labels.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.prefmenu.useroptions.UpdateUserOptionTask;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptionsUtils;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.util.LoadingDialogs;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.error.GoDoughException;

import java.util.HashMap;

public class TFAPageFragment extends GoDoughFragment {
	private static final String VERIFY_DIALOG = "VERIFY_DIALOG";
	/**
	 * Set when an update starts; the callbacks set it back to null once they handle an outcome,
	 * though onSuccess does so only while attached to an activity.
	 */
	protected AbstractTask task;
	private View layout;
	private TextView  tfastatus;
	private ActionButton button;
	private LoadingDialogs loadingDialogs;

	/**
	 * Reads the stored option on each call, defaulting to false, so after an update the status
	 * text and button caption follow the new value.
	 */
	private void updateLabels(){
		tfastatus.setText(getString(R.string.preferences_current_page,
								getString(UserOptionsUtils.getBooleanOption(TFAOptions.TFA_USER_OPTION, false) ? R.string.tfa_enabled
										: R.string.tfa_disabled)));
		button.setText(UserOptionsUtils.getBooleanOption(TFAOptions.TFA_USER_OPTION, false) ? "Disable" : "Enable");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateLabels();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.tfa_page_fragment, container, false);
		tfastatus = (TextView) layout.findViewById(R.id.tfa_status);
		tfastatus.setText(getString(R.string.preferences_current_page,
								getString(UserOptionsUtils.getBooleanOption(TFAOptions.TFA_USER_OPTION, false) ? R.string.tfa_enabled
										: R.string.tfa_disabled)));
		button = (ActionButton) layout.findViewById(R.id.btn_tfa);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserProfile userProfile = new UserProfile();
				userProfile.setItems(new HashMap<>());
				// Sends the inverse of the stored value as a string, e.g. stored true gives
				// "false", so each tap toggles the option.
				userProfile.getItems().put(TFAOptions.TFA_USER_OPTION, String.valueOf(!UserOptionsUtils.getBooleanOption(TFAOptions.TFA_USER_OPTION, false)));
				updateUserOption(userProfile);
			}
		});
		updateLabels();
		return layout;
	}

	@Override
	public void onStart() {
		// Created before the task check below because that branch and updateUserOption both use
		// it; the helper takes the host as an AbstractActivity.
		loadingDialogs = new LoadingDialogs((AbstractActivity) getActivity());
		super.onStart();
		if (task != null) {
			if (task.isCallbackComplete()) {
				if (task.hasError()) {
					task.getCallback().onError(task.getError());
				} else {
					task.getCallback().onSuccess(task.getResult());
				}
			} else {
				loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
			}
		}
	}

	public void updateUserOption(final UserProfile userProfile) {
		loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
		// The runnable handed to the callback repeats this exact update with the same profile.
		GoDoughTaskCallback<AbstractApiRequestStatus> callback = new UserOptionUpdateCallback(this,
				new AbstractActivity.SerializableRunnable() {

					@Override
					public void run() {
						updateUserOption(userProfile);
					}
				});

		// Stored before execution so onStart can find it if the fragment stops and restarts
		// mid-request.
		task = new UpdateUserOptionTask(callback, userProfile);
		((UpdateUserOptionTask) task).execute();
	}

	private class UserOptionUpdateCallback extends GoDoughTaskCallback<AbstractApiRequestStatus> {

		public UserOptionUpdateCallback(Fragment fragment, AbstractActivity.SerializableRunnable executedRunnable) {
			super(fragment, executedRunnable);
			// Attaches the TFA redirect handler; the cast holds for the one construction in
			// updateUserOption, which passes this fragment.
			setFeatureExceptionHandlerCallBack(new TFAExceptionCallback((TFAPageFragment) fragment));
		}

		@Override
		public void onProgressUpdate(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException goDoughException) {
			// Cleared before the base handling so a later onStart does not re-deliver this error.
			task = null;
			if (TFAPageFragment.this.getActivity() != null) {
				loadingDialogs.dismissLoadingDialog();
			}

			return super.onError(goDoughException);
		}

		@Override
		public void onSuccess(AbstractApiRequestStatus response) {
			// Without an activity nothing is dismissed and task stays set, so a later onStart can
			// re-deliver the result through this method.
			if (TFAPageFragment.this.getActivity() != null) {
				loadingDialogs.dismissLoadingDialog();
				task = null;
				updateLabels();
			}
		}
	}
}

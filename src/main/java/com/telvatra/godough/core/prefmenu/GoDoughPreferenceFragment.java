/*
 * Builds a settings screen from the user's preference menu items and sends taps to password
 * change, card management, two-factor, landing-page selection and biometric enrollment. Taps go
 * through onPreferenceClick to runPrefTask. That method either starts the password service, whose
 * answer comes back through runReceive, or launches an activity for a result; when any of the
 * three request codes returns, onActivityResult rebuilds the screen. The biometric switch rejects
 * its own changes: turning it on opens a credential dialog whose onClick submits an enrollment
 * task, and turning it off asks for confirmation first. The fragment is retained, so task and
 * taskRunning survive recreation, and onStart replays a finished task's result or shows the
 * loading dialog again.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.prefmenu.biometric.BiometricLoginHelper;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.prefmenu.biometric.SubmitBiometricEnrollmentTask;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollment;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.PrefTaskResponse;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPageFragmentActivity;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPreference;
import com.telvatra.godough.core.prefmenu.widgets.LandingPagePreference;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.LoadingDialogs;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class GoDoughPreferenceFragment extends PreferenceFragmentCompat  implements Preference.OnPreferenceClickListener, BiometricLoginDialog.DialogOnClick, BiometricLoginHelper.BiometricLoginHelperResults, Preference.OnPreferenceChangeListener {
	private LoadingDialogs loadingDialogs;
	protected static final String ACTION_INITIATE_PASSWORD = "com.telvatra.godough.core.prefmenu.PreferenceCustomLandingPageFragment.ACTION_INITIATE_PASSWORD";

	private static final String VERIFY_DIALOG = "VERIFY_DIALOG";
	/**
	 * Key of the pending password-change task, kept so the runnable from getRunnable can run the
	 * same task again.
	 */
	private String prefValue;
	private Preference preference;
	/**
	 * In-flight enrollment task, kept across recreation so onStart can deliver its result; the
	 * callback clears it.
	 */
	protected AbstractTask task;
	/**
	 * True from the start of the password-change service until runReceive gets its answer; onStart
	 * uses it to decide whether to rebuild the screen or show the loading dialog again.
	 */
	private Boolean taskRunning = false;
	/**
	 * Request codes for the three screens launched for a result; onActivityResult rebuilds the
	 * screen when any of them returns.
	 */
	private int CUSTOM_LANDING_PAGE = 100;
	private int MANAGE_CARDS_PAGE = 200;
	private int TFA_PAGE = 300;
	private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			return false;
		}
	};
	
	/**
	 * Preferences are loaded in onCreate and rebuilt in setupPreferences, so this hook adds
	 * nothing.
	 */
	@Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps task, taskRunning and prefValue when the activity is
		// recreated, which onStart depends on.
		setRetainInstance(true);
		PrefHandler prefHandler = new PrefHandler(getActivity());
		// Stores a default landing page, the string form of the ACCOUNTS ordinal, only when none
		// is saved yet; LandingPageFragment reads this key with the same default.
		if (prefHandler.getPreference(getString(R.string.preferences_custom_landing_page_key), null) == null) {
			prefHandler.setPreference(getString(R.string.preferences_custom_landing_page_key), String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal()));
		}
		addPreferencesFromResource(R.xml.preference_custom_landing);
		
		// The helper is created once here and receives its token later, from a successful
		// enrollment response.
		biometricLoginHelper = new BiometricLoginHelper(this, this, "MODE_ENROLL", getString(R.string.btn_cancel));
	}
	
	/**
	 * Picks the action by key: password and card keys are enum names set in setupPreferences,
	 * while the two-factor and landing keys are compared with resource strings; any other key,
	 * such as the biometric switch's, does nothing here.
	 */
	private void runPrefTask(String pref) {
		
		if (pref.equals(PreferenceMenuItem.PreferenceMenuType.PASSWORDCHANGE.name())) {
			// Set before the service starts so that a restart before the reply shows the loading
			// dialog again.
			taskRunning = true;
			prefValue = pref;
			loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
			Intent svcIntent = new Intent();
			// The service class is looked up by name from ServiceConfig rather than referenced
			// directly.
			svcIntent.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.PASSWORDCHANGE));
			svcIntent.setAction(ACTION_INITIATE_PASSWORD);
			getActivity().startService(svcIntent);

		} else if (pref.equals(PreferenceMenuItem.PreferenceMenuType.MANAGECARDS.name())) {
			Intent nativeIntent = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.MAINTENANCE);
			startActivityForResult(nativeIntent, MANAGE_CARDS_PAGE);
		} else if (pref.equals(getString(R.string.preferences_tfa_authentication_key))) {
			Intent intent = new Intent(getContext(), TFAPageFragmentActivity.class);
			startActivityForResult(intent, TFA_PAGE);
		} else if (pref.equals(getString(R.string.preferences_custom_landing_page_key))) {
			Intent intent = new Intent(getContext(), LandingPageFragmentActivity.class);
			startActivityForResult(intent, CUSTOM_LANDING_PAGE);
			
		}
	}

	private void setupPreferences() {
		// Clears the screen first so repeated calls, from onStart or onActivityResult, do not add
		// duplicate rows.
		getPreferenceScreen().removeAll();
		for (PreferenceMenuItem item : GoDoughApp.getUserSettings().getUserMenu().getPreferences().getPreferenceMenuItems()) {
			Preference pref = null;
			// Menu types not handled below add no row.
			switch (item.getPreferenceMenuType()) {
				case PASSWORDCHANGE:
					pref = new Preference(getActivity(), null, android.R.attr.preferenceStyle);
					pref.setIcon(R.drawable.ic_lock_black_24dp);
					pref.setTitle(item.getText());
					// Shows the countdown message only when the prompt exists, its show flag is
					// set and the message is non-null; otherwise the summary is an empty string.
					pref.setSummary(GoDoughApp.getUserSettings().getPasswordExpirationPrompt() != null && GoDoughApp.getUserSettings().getPasswordExpirationPrompt().isShowCountdownMessage() && GoDoughApp.getUserSettings().getPasswordExpirationPrompt().getPasswordExpirationCountdownMessage() != null ? GoDoughApp.getUserSettings().getPasswordExpirationPrompt().getPasswordExpirationCountdownMessage() : "");
					// The key is the enum name, which is what runPrefTask compares against.
					pref.setKey(item.getPreferenceMenuType().name());
					pref.setOnPreferenceClickListener(this);
					getPreferenceScreen().addPreference(pref);
					break;
				case LAUNCHPAGE:
					pref = new LandingPagePreference(getActivity());
					pref.setIcon(R.drawable.ic_style_black_24dp);
					pref.setOnPreferenceClickListener(this);
					getPreferenceScreen().addPreference(pref);
					break;
				case MANAGECARDS:
					pref = new Preference(getActivity());
					pref.setTitle(item.getText());
					pref.setKey(item.getPreferenceMenuType().name());
					pref.setIcon(R.drawable.ic_credit_card_black_24dp);
					pref.setOnPreferenceClickListener(this);
					getPreferenceScreen().addPreference(pref);
					break;
				case TFA:
					pref = new TFAPreference(getActivity());
					pref.setIcon(R.drawable.ic_lock_black_24dp);
					pref.setOnPreferenceClickListener(this);
					getPreferenceScreen().addPreference(pref);
					break;
				case TOUCHID:
					// The switch is kept in a field so the biometric callbacks and the turn-off
					// dialog can set its checked state later.
					biometricLoginSwitch = new SwitchPreference(getActivity(), null, android.R.attr.switchPreferenceStyle);
					biometricLoginSwitch.setIcon(R.drawable.ic_fingerprint_black_24dp);
					biometricLoginSwitch.setTitle(item.getText());
					biometricLoginSwitch.setSummary(item.getDescription());
					biometricLoginSwitch.setKey(item.getPreferenceMenuType().name());
					biometricLoginSwitch.setOnPreferenceClickListener(this);
					biometricLoginSwitch.setSelectable(true);
					biometricLoginSwitch.setEnabled(true);
					// The change listener decides whether a toggle is accepted; see
					// onPreferenceChange.
					biometricLoginSwitch.setOnPreferenceChangeListener(this);
					getPreferenceScreen().addPreference(biometricLoginSwitch);
					break;
				default:
					break;
			}
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds whatever the result code is, so rows such as the landing-page row show changes
		// made on the launched screen.
		if (requestCode == CUSTOM_LANDING_PAGE || requestCode == MANAGE_CARDS_PAGE || requestCode == TFA_PAGE) {
			getPreferenceScreen().removeAll();
			setupPreferences();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.preference = preference;
		runPrefTask(preference.getKey());
		// Returning true marks the click as handled.
		return true;
	}
	
	@Override
	public void onStart() {
		// The loading dialog helper is created on every start, before a task result is replayed,
		// because the replayed callbacks dismiss it.
		loadingDialogs = new LoadingDialogs((AbstractActivity)getActivity());
		super.onStart();
		// A finished task has its stored result or error passed to its callback again; an
		// unfinished one only shows the loading dialog. The screen is rebuilt only when no task is
		// held and no password request is pending.
		if (task != null) {//task running
			if (task.isCallbackComplete()) {
				if (task.hasError()) {
					task.getCallback().onError(task.getError());
				} else {
					task.getCallback().onSuccess(task.getResult());
				}
			} else {
				loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
			}
		} else if (!taskRunning) {
			setupPreferences();
		}
		if (taskRunning) {
			loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
		}
	}

	/**
	 * Handles the password service's reply: clears the pending flag and the dialog, then opens the
	 * password-change page with all the reply's extras, but only if the reply reports data. A
	 * missing or false flag ends here.
	 */
	public void runReceive(Intent data) {
		taskRunning = false;
		loadingDialogs.dismissLoadingDialog();
		if((AbstractActivity)getActivity() != null) {
			if (data.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false)) {
				Intent intent = FeatureNavigatorFascade.getSpecificLandingPage(null, NavigationConfig.NavType.PASSWORDCHANGE);
				intent.putExtras(data);
				getActivity().startActivity(intent);
			}
		}
	}

	/*
	BIOMETRIC CODE
 */
	private BiometricLoginHelper biometricLoginHelper;
	private PrefTaskResponse.TaskType type;
	private SwitchPreference biometricLoginSwitch;

	/**
	 * The runnable reruns the last password-change task via prefValue; it is serializable so it
	 * can be stored with saved state.
	 */
	public AbstractActivity.SerializableRunnable getRunnable() {
		return  new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				runPrefTask(prefValue);
			}
		};
	}

	private void showVerifyDialog() {
		BiometricLoginDialog imageDialog = BiometricLoginDialog.getInstance(this);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// commitAllowingStateLoss lets the dialog open even after state is saved, for example from
		// the error dialog in the enrollment callback.
		transaction.add(imageDialog, VERIFY_DIALOG).commitAllowingStateLoss();
	}

	/**
	 * Receives the entered credentials and submits them in an enrollment request; the retry
	 * runnable calls onClick again with the same credentials.
	 */
	@Override
	public void onClick(String userName, String password) {
		loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
		BiometricEnrollmentCallback body = new BiometricEnrollmentCallback(this, new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				GoDoughPreferenceFragment.this.onClick(userName, password);
			}
		});
		BiometricEnrollment content = new BiometricEnrollment(true, null,null);
		content.setUsername(userName);
		content.setPassword(password);
		// Kept in the field so onStart can deliver the result if the fragment restarts before the
		// task finishes.
		task = new SubmitBiometricEnrollmentTask(body, content);
		((SubmitBiometricEnrollmentTask)task).execute();
	}

	@Override
	public void onBiometricError(int errorCode, String message, boolean reset) {

	}
	@Override
	public void onBiometricContinue(String authType) {
		// This is the only place the switch is turned on, once the helper reports it may continue.
		biometricLoginSwitch.setChecked(true);
	}
	@Override
	public void onBiometricFailed() {

	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Both biometric branches return false, so the switch keeps its state until
		// onBiometricContinue or the turn-off confirmation sets it; other keys accept the change.
		if (preference.getKey().equals(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name()) && (Boolean)newValue) {
			showVerifyDialog();
			return false;
		} else if (preference.getKey().equals(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name())) {
			turnOffBiometricLogin();
			return false;
		}
		return true;
	}

	/**
	 * Asks for confirmation; only Yes wipes the biometric keys and unchecks the switch, while No
	 * leaves it on.
	 */
	private void turnOffBiometricLogin() {
		List<DialogUtil.ButtonInfo> buttonInfos = new ArrayList<>();
		buttonInfos.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes)));
		buttonInfos.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_no)));
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.biometric_turn_off_title), getString(R.string.biometric_turn_off_message), buttonInfos);
		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
				if (buttonInfo.getId() == DialogInterface.BUTTON_POSITIVE) {
					BiometricUtils.wipeBiometricKeys();
					biometricLoginSwitch.setChecked(false);
				}

			}
		});
		((AbstractActivity)getActivity()).showNonCancelableDialog(params);
	}

	private class BiometricEnrollmentCallback extends GoDoughTaskCallback<BiometricEnrollmentResponse> {

		public BiometricEnrollmentCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable) {
			super(fragment, runnable);
		}

		@Override
		public void onSuccess(BiometricEnrollmentResponse result) {
			// The dialog is dismissed before the activity check, so it closes even when no
			// activity is attached.
			loadingDialogs.dismissLoadingDialog();
			if (GoDoughPreferenceFragment.this.getActivity() != null) {
				// On success the server token goes to the helper, which then runs; on failure an
				// error dialog's OK button opens the credential dialog again.
				if (result.isSuccess()) {
					biometricLoginHelper.setToken(result.getToken());
					biometricLoginHelper.process();
				} else {
					List<DialogUtil.ButtonInfo> buttonInfos = new ArrayList<>();
					buttonInfos.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
					DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.error), getString(R.string.biometric_auth_error), buttonInfos);
					params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
						@Override
						public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
							if (buttonInfo.getId() == DialogInterface.BUTTON_POSITIVE) {
								showVerifyDialog();
							}
						}
					});
					((AbstractActivity) GoDoughPreferenceFragment.this.getActivity()).showNonCancelableDialog(params);
				}
				// Cleared only when an activity was present; otherwise the task stays held and
				// onStart delivers this result again later.
				task = null;
			}
		}

		@Override
		public void onProgressUpdate(Integer percent) {

		}

		@Override
		public boolean onError(GoDoughException e) {
			// Clears the task before the base class handles the error, so onStart does not replay
			// it.
			task = null;
			return super.onError(e);
		}
	}
}

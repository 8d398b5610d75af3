/*
 * Drives the login screen's startup by showing a splash for at least three seconds while a loader
 * fetches server settings, and it moves on only after both have finished. onCreate resets session
 * state, records a matching deep-link landing page, schedules the splash runnable and calls init.
 * The settings callbacks store the result and, like the runnable, call onLoadSplashComplete, which
 * counts the two arrivals before running biometric checks and queued notification dialogs.
 * Notification dialogs are shown one at a time from a shared queue, and the login fragment is
 * added once the queue drains.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.telvatra.godough.analytics.AnalyticsHelper;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.Notification;
import com.telvatra.godough.core.model.NotificationList;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.network.NetworkChangeReceiver;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.DialogUtil.ButtonInfo;
import com.telvatra.godough.core.util.DialogUtil.DialogParams;
import com.telvatra.godough.core.util.DialogUtil.OnDialogButtonClicked;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.Prefs;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class AbstractLoginFragmentActivity extends AbstractLoginActivity {

	public static final String RESTART_APP = "RESTART_APP";

	public static final int REQ_CODE_LOGIN = 3;
	public static final int RES_CODE_SETTINGS_CHG = 4;
	public static final int RES_CODE_DONE = 5;

	private static final int SETTINGS_LOADER = 0;

	public static final String TAG = AbstractLoginFragmentActivity.class.getSimpleName();
	
	/**
	 * Delay in milliseconds before showLoginRunnable fires; the splash stays up at least this long
	 * even if settings arrive sooner.
	 */
	private static final long SPLASH_DURATION = 3000;

	private LoginFragment loginFragment;

	private Runnable showLoginRunnable;
	
	private Handler handler = new Handler();

	/**
	 * Counts calls to onLoadSplashComplete: one comes from the splash timer and one from a
	 * successful settings load, and the follow-up work runs only when the count reaches exactly 2.
	 */
	private int processCompleteCount = 0;

	public static final String EXTRA_FINISH = "EXTRA_FINISH";

	/**
	 * Pending notification dialogs; the head is the one currently on screen, and later entries
	 * wait until it is dismissed.
	 */
	LinkedBlockingQueue<DialogParams> dialogsToShow = new LinkedBlockingQueue<DialogParams>();

	/**
	 * Load the settings, retrying on error
	 */
	private void init() {
		// On error, the runnable posts the retry rather than running it inline, so the loader is
		// destroyed and recreated after the current callback has returned.
		SettingsCallbacks cb = new SettingsCallbacks(getTargetFragment(), new AbstractActivity.SerializableRunnable() {
			@Override
			public void run() {
				// Retry loading the settings on the next loop
				Handler h = new Handler();
				h.post(new Runnable() {
					@Override
					public void run() {
						getSupportLoaderManager().destroyLoader(SETTINGS_LOADER);
						init();
					}
				});
			}
		});
		// initLoader reuses an existing loader with this id instead of creating a new one, so the
		// retry above destroys the failed one first.
		getSupportLoaderManager().initLoader(SETTINGS_LOADER, null, cb);
	}

	/**
	 * Drops the dismissed dialog from the queue and shows the new head, and once the queue is
	 * empty the login fragment is set up. For example, with two queued dialogs, dismissing the
	 * first shows the second, and dismissing that one adds the login fragment.
	 */
	private void onDismissNotificationDialog(DialogParams dialog) {
		dialogsToShow.remove(dialog);
		if (!dialogsToShow.isEmpty()) {
			showNonCancelableDialog(dialogsToShow.peek());
		} else {
			setupLoginFragment();
		}
	}

	/**
	 * Hides the splash fragment if present, dismisses the loading dialog and adds a new
	 * LoginFragment under AbstractLoginFragment.TAG, the tag getTargetFragment looks up. Both
	 * commits allow state loss, so they go through even after the activity's state was saved.
	 */
	private void setupLoginFragment() {
		JHALogger.debug("setupLoginFragment Fired");
		SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager()
				.findFragmentById(R.id.splashFragment);
		if (splashFragment != null) {
			// Hide splash
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			dismissLoadingDialog();
			fragmentTransaction.hide(splashFragment);
			fragmentTransaction.commitAllowingStateLoss();
			JHALogger.debug("Splash removed");
		}

		loginFragment = new LoginFragment();

		FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();

		fragmentTransaction2.add(R.id.layout, loginFragment, AbstractLoginFragment.TAG);
		fragmentTransaction2.commitAllowingStateLoss();

		JHALogger.debug("setupLoginFragment Finished");
	}

	private void setupSplashFragment() {
		// We want to hide the splash then set the login fragment visible
		handler.postDelayed(showLoginRunnable, SPLASH_DURATION);
	}

	/**
	 * Shown when the server has turned biometric login off while this device still holds biometric
	 * data; its only button restarts the activity, and the dialog cannot be cancelled.
	 */
	private void showBiometricDisabledDialog() {
		List<ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
		buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_continue)));

		final DialogParams dialog = new DialogParams(getString(R.string.warning),
				getString(R.string.biometric_login_disabled, getString(R.string.app_name)), buttons);
		dialog.setOnDialogButtonClick(new OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(final ButtonInfo info) {
				switch (info.getId()) {
				case Dialog.BUTTON_POSITIVE: {
					restartSelf();
					break;
				}
				}
			}
		});
		showNonCancelableDialog(dialog);
	}

	/**
	 * If settings carry no notifications, or none passes isValid, nothing is queued and the login
	 * fragment is added at once; otherwise the last dialog's dismissal adds it.
	 */
	private void showDialogsForNotifications() {
		if (notificationsAvailable()) {
			showNotifications();
		}
		if (dialogsToShow.isEmpty()) {
			setupLoginFragment();
		}
	}

	/**
	 * Shows the dialog only if nothing is queued yet, then enqueues it; a dialog added behind
	 * another is displayed later by onDismissNotificationDialog.
	 */
	private void showNotificationDialog(final DialogParams dialog) {
		if (dialogsToShow.isEmpty()) {
			showNonCancelableDialog(dialog);
		}
		dialogsToShow.offer(dialog);
	}

	@Override
	public void finish() {
		// Every exit reports RES_CODE_DONE, which onActivityResult treats as the signal to finish
		// when a REQ_CODE_LOGIN launch returns.
		setResult(RES_CODE_DONE);
		super.finish();
	}

	@Override
	protected Fragment getTargetFragment() {
		// Returns the login fragment once it has been added, else the splash fragment; init passes
		// this to the settings callbacks.
		LoginFragment lf = (LoginFragment) getSupportFragmentManager().findFragmentByTag(AbstractLoginFragment.TAG);
		if (lf != null) {
			return lf;
		} else {
			return (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.splashFragment);
		}
	}

	public boolean notificationsAvailable() {
		if (GoDoughApp.getSettings() != null) {
			NotificationList notificationList = GoDoughApp.getSettings().getNotifications();
			if (notificationList != null && notificationList.getNotifications() != null
					&& !notificationList.getNotifications().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 5002, a missing network shows the no-network dialog, otherwise the
		// activity restarts.
		if (requestCode == 5002) {
			if (!NetworkChangeReceiver.isAvailable()) {
				showNoNetworkDialog();
			} else {
				// Restart self
				restartSelf();
			}
		} else if (requestCode == REQ_CODE_LOGIN && resultCode == RES_CODE_DONE) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		JHALogger.debug("Activity Restarted");
		setNeedsSettings(false);
		super.onCreate(savedInstanceState);
		// Starting the login flow discards any user settings, analytics trace id, cookies and
		// session timeout alarm left from a prior session.
		GoDoughApp.setUserSettings(null);

		// Create a Runnable to show the login fragment
		showLoginRunnable = new Runnable() {

			@Override
			public void run() {

				onLoadSplashComplete();
			}
		};

		this.setContentView(R.layout.login_activity);

		getSupportActionBar().hide();

		// Check if we're finishing this activity before continuing
		Intent intent = this.getIntent();

		// A launch carrying EXTRA_FINISH set to true just finishes, skipping the splash and the
		// settings load.
		if (intent.getExtras() != null && intent.getExtras().getBoolean(EXTRA_FINISH, false)) {
			finish();
			return;
		}

		String action = intent.getAction();
		Uri uri = intent.getData();
		if (action != null && uri != null) {
			if (uri.getHost() != null && uri.getEncodedPath() != null) {

				JHALogger.info("launch from host " + action + " " + uri.getHost());
				JHALogger.info("launch from path " + action + " " + uri.getEncodedPath());
				String host = GoDoughApp.getApp().getString(R.string.zelle_landing_page_host);
				String path = GoDoughApp.getApp().getString(R.string.zelle_landing_page_path);
				// The landing page type is set only when both the URI host and encoded path
				// exactly equal the configured strings; other deep links are logged and otherwise
				// ignored.
				if (uri.getHost().equals(host) && uri.getEncodedPath().equals(path)) {
					GoDoughApp.setLandingPageType(GoDoughMenuItem.Type.ZELLE_ACTIVITY);
				}
			}
		}

		AnalyticsHelper.setTraceId(null);
		java.net.CookieStore cookieStore = GoDoughApp.getCookieManager().getCookieStore();
		cookieStore.removeAll();
		AlarmUtil.cancelSessionTimeoutAlarm();
		// Setup the handling when the splash screen should disappear
		setupSplashFragment();

		init();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JHALogger.debug("Runnable Killed");
		// Removes the pending splash runnable so onLoadSplashComplete is not called after the
		// activity is destroyed.
		handler.removeCallbacks(showLoginRunnable);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		// The login fragment gets the key first; the default handling runs only if the fragment is
		// absent or declines it.
		if(loginFragment != null && loginFragment.onKeydown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void onLoadSplashComplete() {
		processCompleteCount++;
		// Runs once both the splash delay and the settings load have reported; the first of the
		// two calls only increments the counter.
		if(processCompleteCount == 2) {
			PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
			Settings settings = GoDoughApp.getSettings();
			// If the server disables biometric login but this device still has the
			// BIOMETRIC_LOGIN_ENABLED flag or a DATA5 value, the biometric keys are wiped and the
			// restart dialog replaces the notification dialogs.
			if (BiometricUtils.isMinSDK() && !settings.isTouchIdEnabled()
					&& (pref.getPreference("BIOMETRIC_LOGIN_ENABLED", false)
							|| pref.getPreference("DATA5", null) != null)) {
				BiometricUtils.wipeBiometricKeys();
				showBiometricDisabledDialog();
			} else {
				showDialogsForNotifications();
			}
			// Stores the server's biometric flag so the next launch compares against it.
			if (BiometricUtils.isMinSDK()) {
				pref.setPreference("BIOMETRIC_LOGIN_ENABLED", settings.isTouchIdEnabled());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// getErrorDialog returns null when Play Services is available, so a dialog appears only on
		// a problem; cancelling it finishes the activity.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, AbstractLoginFragmentActivity.this,
				0 /*
					 * the request code for launching the original dialog (the
					 * ones above that return a result)
					 */, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
		if (errorDialog != null) {
			errorDialog.show();
		}
	}
	
	/**
	 * Clears in-memory session data, relaunches the login page in a fresh task that clears the
	 * current stack, and finishes this instance.
	 */
	public void restartSelf() {
		// Clear the session data
		GoDoughApp.clearMemory();
		// Restart the app and clear previous task stack
		Intent intentRestart = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.NavType.LOGIN, AbstractLoginFragmentActivity.this);
		intentRestart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(intentRestart, REQ_CODE_LOGIN);
		finish();
	}

	public void showNotifications() {
		if (GoDoughApp.getSettings() != null) {
			NotificationList notificationList = GoDoughApp.getSettings().getNotifications();
			if (notificationList != null && notificationList.getNotifications() != null
					&& !notificationList.getNotifications().isEmpty()) {
				List<Notification> notifications = notificationList.getNotifications();
				// Sorts the settings' notification list in place by Notification's natural order,
				// which sets the order in which dialogs are queued and shown.
				Collections.sort(notifications);
				for (Notification n : notifications) {
					// Upgrade notifications get the store dialog; every other notification is
					// shown as a pre-auth message.
					if (n.isUpgradeNotification()) {
						showUpgradeNotification(n);
					} else {
						// This is not a forced Upgrade, must be a
						// PreAuthNotification
						showPreAuthNotification(n);
					}
				}
			}
		}
	}

	public void showPreAuthNotification(final Notification notification) {
		// Null or invalid notifications are skipped and never queued.
		if (notification != null && notification.isValid()) {
			List<ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
			buttons.add(new ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));

			final DialogParams dialog = new DialogParams(notification.getMessage(), buttons);
			dialog.setOnDialogButtonClick(new OnDialogButtonClicked() {
				@Override
				public void onDialogButtonClicked(final ButtonInfo info) {
					switch (info.getId()) {
					case Dialog.BUTTON_POSITIVE: {
						// Clear the InfoDialog so we can show another
						dismissInfoDialog();
						// Remove current DialogParams and
						// show the next one in our queue
						onDismissNotificationDialog(dialog);
						break;
					}
					}
				}
			});
			showNotificationDialog(dialog);
		}
	}

	public void showUpgradeNotification(final Notification notification) {
		if (notification != null && notification.isValid()) {

			int okButton = Dialog.BUTTON_POSITIVE;
			List<ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();

			buttons.add(new ButtonInfo(okButton, getString(R.string.btn_ok)));

			// A mandatory update offers only OK; otherwise a remind-later button is added.
			if (!notification.isMandatoryUpdate()) {
				buttons.add(new ButtonInfo(Dialog.BUTTON_NEUTRAL, getString(R.string.btn_remind_later)));
			}

			final DialogParams dialog = new DialogParams(getString(R.string.app_redirect_title),
					notification.getMessage(), buttons);

			final AbstractLoginFragmentActivity act = this;
			dialog.setOnDialogButtonClick(new OnDialogButtonClicked() {
				@Override
				public void onDialogButtonClicked(final ButtonInfo info) {
					switch (info.getId()) {
					case Dialog.BUTTON_POSITIVE: {
						String uri = notification.getUpgradePackageName();
						// Values starting with http: or https: in any case open no store page. Any
						// other value is used as a package id for the market URI, falling back to
						// the web store URL if no app handles market links.
						if (!uri.toUpperCase().startsWith("HTTP:") && !uri.toUpperCase().startsWith("HTTPS:")) {
							try {
								act.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri)));
							} catch (ActivityNotFoundException anfe) {
								act.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=" + uri)));
							}
						}
						// Always finish so we cannot continue
						act.finish();
						break;
					}
					// Remind-later only dismisses the info dialog; the code after the switch then
					// dequeues this notification and shows the next.
					case Dialog.BUTTON_NEUTRAL: {
						// Clear the InfoDialog so we can show another
						dismissInfoDialog();
						break;
					}
					// Any other button returns before dequeuing, leaving the queue unchanged.
					default: {
						return;
					}
					}
					// Remove current DialogParams and show the next
					// one in our queue
					onDismissNotificationDialog(dialog);
				}
			});
			showNotificationDialog(dialog);
		}
	}

	private class SettingsCallbacks extends GoDoughLoaderCallback<Settings> {

		/**
		 * onError is the retry runnable built in init.
		 */
		public SettingsCallbacks(Fragment frag, AbstractActivity.SerializableRunnable onError) {
			super(frag, onError);
		}

		@Override
		public Loader<Settings> onCreateLoader(int id, Bundle args) {
			return new SettingsLoader(GoDoughApp.getApp());
		}

		@Override
		public void onLoadComplete(Loader<Settings> arg0, Settings data) {
			// Publishes the settings globally first, since onLoadSplashComplete reads them through
			// GoDoughApp.getSettings.
			GoDoughApp.setSettings(data);
			// Load the theme button names
			Prefs prefs = new Prefs(GoDoughApp.getApp());
			prefs.setThemeButtonLocations(data.getLocationsMenuName());
			prefs.setThemeButtonLogin(data.getLoginMenuName());

			// see if remember me option is set.. if not, clear it and default
			// to empty
			PrefHandler ph = new PrefHandler(GoDoughApp.getApp());

			// The stored username under DATA2 survives only if the server enables remember-me and
			// the user had checked it; otherwise it is removed and the checked flag reset.
			ph.setPreference("REMEMBER_ME_ENABLED", data.isRememberMeEnabled());
			if (!ph.getPreference("REMEMBER_ME_ENABLED", false) || !ph.getPreference("REMEMBER_ME_CHECKED", false)) {
				ph.removePreference("DATA2");
				ph.setPreference("REMEMBER_ME_CHECKED", false);
			}
			// Reports the settings half of the two-part completion.
			onLoadSplashComplete();
		}

		@Override
		public void onLoadError(Loader<Settings> loader, GoDoughException ex) {
			// A 404 shows a fixed error dialog; any other code goes to the general handler.
			if (ex.getErrorCode() == 404) {
				showDialog(getString(R.string.dg_error_title), getString(R.string.dg_404_message));
			} else {
				handleGeneralError(ex);
			}
		}

		@Override
		public void onLoadErrorHandled(Loader<Settings> arg0, GoDoughException arg1) {
			// Nothing to do
		}
	}
}

package com.telvatra.godough.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.godough.core.logout.service.LogoutService;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.navdrawer.NavigationDrawerFactory;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.service.AbstractGoDoughBroadcastReceiver;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.session.SessionTimeoutWarningActivity;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.LoadingDialogs;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.UserMessageDialogBuilder;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughNoNetworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: toolbar and navigation drawer, dialogs, service result receivers, landing
 * page and logout navigation, and the session timeout warning.
 */
public abstract class AbstractActivity extends AppCompatActivity {

	public interface SerializableRunnable extends Runnable, Serializable {
	}

	public static final String BUNDLE_RETRY_RUNNABLE = "BUNDLE_RETRY_RUNNABLE";
	public static final String EXTRA_OFFLINE_MESSAGE = "EXTRA_OFFLINE_MESSAGE";
	private static final String INFO_DIALOG = "InfoDialogFragment";
	private static final String ACTION_PASSWORD_REMINDER = "com.telvatra.godough.core.AbstractActivity.ACTION_PASSWORD_REMINDER";

	private NavigationDrawerFactory navDrawer;
	private LoadingDialogs loadingDialogs;
	private boolean contentSet;
	private boolean showArrow;
	private boolean needsSettings = true;
	private boolean navigationOn = true;
	private boolean drawerLocked;

	private String[] receiverActions;
	private GoDoughExceptionHandler.FeatureExceptionHandlerCallBack receiverCallback;
	private AbstractGoDoughBroadcastReceiver serviceReceiver;
	private BroadcastReceiver logoutReceiver;

	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GoDoughApp.getUserSettings() != null) {
				if (AlarmUtil.ACTION_SESSION_WARNING.equals(intent.getAction())) {
					showSessionWarning();
				} else {
					processLogout();
				}
			}
		}
	};

	/**
	 * The fragment that error handling and service receivers report to.
	 */
	protected abstract Fragment getTargetFragment();

	/**
	 * Whether this screen shows the user menu drawer while a user is signed in.
	 */
	protected boolean hasUserMenu() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialogs = new LoadingDialogs(this);
		navDrawer = new NavigationDrawerFactory(this) {
			@Override
			public boolean isDrawerActive() {
				return hasUserMenu() && super.isDrawerActive();
			}
		};
		if (needsSettings && GoDoughApp.getUserSettings() == null) {
			onNullUserMenu();
		}
		String offlineMessage = getIntent().getStringExtra(EXTRA_OFFLINE_MESSAGE);
		if (savedInstanceState == null && offlineMessage != null) {
			showDialog(getString(R.string.dg_offline_title), offlineMessage);
		}
	}

	/**
	 * Called when the screen needs a signed-in user but there is none (e.g. the process was
	 * restarted): starts over at the login page.
	 */
	protected void onNullUserMenu() {
		showLogin();
	}

	@Override
	public void setContentView(int layoutResID) {
		View content = getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false);
		super.setContentView(navDrawer.buildDrawerLayout(content, showArrow));
		contentSet = true;
		applyNavigationState();
	}

	private void applyNavigationState() {
		if (!contentSet) {
			return;
		}
		DrawerLayout drawer = navDrawer.getDrawer();
		if (drawer != null) {
			drawer.setDrawerLockMode(drawerLocked || !navigationOn ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
					: DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		ActionBar bar = getSupportActionBar();
		if (bar != null && (showArrow || drawer != null)) {
			bar.setDisplayHomeAsUpEnabled(navigationOn);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		navDrawer.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		navDrawer.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (navigationOn && !(navDrawer.getDrawer() != null && navDrawer.handleNavigationSelectedActionBar(item))) {
				onOptionItemHomeSelected();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The toolbar's up arrow; goes back by default.
	 */
	public void onOptionItemHomeSelected() {
		onBackPressed();
	}

	/**
	 * Shows the up arrow instead of the drawer icon. May be called before super.onCreate.
	 */
	public void setShowArrowOnToolbar(boolean show) {
		showArrow = show;
		if (contentSet) {
			if (navDrawer.getDrawer() != null) {
				navDrawer.showUpArrowForNavBar(!show);
			} else if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(show);
			}
		}
	}

	public boolean showBackArrowOnToolbar() {
		return showArrow;
	}

	/**
	 * Turns the toolbar's up/drawer navigation on or off (e.g. while a payment is in flight).
	 */
	public void setActionBarNavigationOn(boolean on) {
		navigationOn = on;
		applyNavigationState();
	}

	public void lockNavDrawer(boolean lock) {
		drawerLocked = lock;
		applyNavigationState();
	}

	/**
	 * False lets the screen run without a signed-in user. Call before super.onCreate.
	 */
	public void setNeedsSettings(boolean needsSettings) {
		this.needsSettings = needsSettings;
	}

	/**
	 * A tap on a user menu item in the drawer.
	 */
	public void onButtonClicked(GoDoughMenuItem.Type type) {
		Intent intent = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.getNavTypeForMenuType(type), this);
		// SIGNOUT starts the logout itself and returns no intent.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkSession();
		IntentFilter filter = new IntentFilter(AlarmUtil.ACTION_SESSION_WARNING);
		filter.addAction(AlarmUtil.ACTION_SESSION_TIMEOUT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, filter);
		registerServiceReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
		unregisterServiceReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SessionTimeoutWarningActivity.SESSION_TIMEOUT
				&& resultCode == SessionTimeoutWarningActivity.LOGGING_OUT) {
			// The dialog either ran the logout already or saw the session expire.
			if (data != null && LogoutService.LOGOUT_ACTION.equals(data.getAction())) {
				GoDoughApp.removeServiceTracker(LogoutService.LOGOUT_ACTION);
				showLogin();
			} else {
				processLogout();
			}
		}
	}

	/**
	 * Catches up on the session deadline when the screen comes back (alarms are only heard while
	 * a screen is in front).
	 */
	private void checkSession() {
		long timeout = GoDoughApp.getSessionTimeout();
		if (GoDoughApp.getUserSettings() == null || timeout == 0) {
			return;
		}
		long left = timeout - System.currentTimeMillis();
		if (left <= 0) {
			processLogout();
		} else if (left <= AlarmUtil.WARNING_LENGTH) {
			showSessionWarning();
		}
	}

	private void showSessionWarning() {
		Intent intent = new Intent(this, SessionTimeoutWarningActivity.class);
		intent.putExtra(SessionTimeoutWarningActivity.EXTRA_TIMEOUT, GoDoughApp.getSessionTimeout());
		intent.putExtra(SessionTimeoutWarningActivity.NO_STATUS_BAR,
				(getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		startActivityForResult(intent, SessionTimeoutWarningActivity.SESSION_TIMEOUT);
	}

	/**
	 * The retry offered when a request of this screen fails for lack of network; null = none.
	 */
	public SerializableRunnable getRunnable() {
		return null;
	}

	/**
	 * Listens (while the screen is in front) for the results of background services started with
	 * these actions; results that came in meanwhile are delivered on resume.
	 */
	public void setupReceiver(String[] actions, GoDoughExceptionHandler.FeatureExceptionHandlerCallBack callback) {
		receiverActions = actions;
		receiverCallback = callback;
		if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			registerServiceReceiver();
		}
	}

	private void registerServiceReceiver() {
		unregisterServiceReceiver();
		if (receiverActions == null) {
			return;
		}
		serviceReceiver = new AbstractGoDoughBroadcastReceiver(getTargetFragment(), getRunnable(), receiverCallback) {
			@Override
			public void processResponse(Intent intent) {
				processReceiverResponse(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String action : receiverActions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, filter);
		for (String action : receiverActions) {
			Intent result = GoDoughApp.retrieveServiceTracker(action);
			if (result != null) {
				serviceReceiver.onReceive(this, result);
			}
		}
	}

	private void unregisterServiceReceiver() {
		if (serviceReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}
	}

	/**
	 * A successful service result for one of the setupReceiver actions. By default the wait is
	 * over, so the loading dialog goes.
	 */
	public void processReceiverResponse(Intent intent) {
		dismissLoadingDialog();
	}

	public void showDialog(DialogUtil.DialogParams params) {
		DialogFragment dialog = DialogUtil.createDialogFragment(params);
		dialog.setCancelable(true);
		showInfoDialog(dialog);
	}

	public void showDialog(String title, String message) {
		showDialog(new DialogUtil.DialogParams(title, message));
	}

	public void showNonCancelableDialog(DialogUtil.DialogParams params) {
		DialogFragment dialog = DialogUtil.createDialogFragment(params);
		dialog.setCancelable(false);
		showInfoDialog(dialog);
	}

	private void showInfoDialog(DialogFragment dialog) {
		getSupportFragmentManager().beginTransaction().add(dialog, INFO_DIALOG).commitAllowingStateLoss();
	}

	public void dismissInfoDialog() {
		loadingDialogs.dismissLoadingDialog(INFO_DIALOG);
	}

	/**
	 * An error after which the user must sign in again. The first argument is a string resource for
	 * the title; error codes (the exception handler passes 5032) get the generic error title.
	 */
	public void showGeneralErrorRedirectDialog(int title, String message) {
		String titleText = (title >>> 24) != 0 ? getString(title) : getString(R.string.dg_error_title);
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(titleText, message, getString(R.string.btn_ok));
		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
				processLogout();
			}
		});
		showNonCancelableDialog(params);
	}

	/**
	 * Retry runs the runnable under BUNDLE_RETRY_RUNNABLE; without one the screen gets the
	 * network settings result code again so it can re-check. Settings opens the device's network
	 * settings for result GoDoughNoNetworkException.ECODE.
	 */
	public void showNoNetworkDialog(Bundle bundle) {
		final SerializableRunnable retry = bundle == null ? null
				: (SerializableRunnable) bundle.getSerializable(BUNDLE_RETRY_RUNNABLE);
		List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
		buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_retry)));
		buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.view_settings)));
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.dg_no_network_title),
				getString(R.string.dg_no_network_message), buttons);
		params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
			@Override
			public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
				if (buttonInfo != null && buttonInfo.getId() == DialogInterface.BUTTON_NEGATIVE) {
					startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),
							GoDoughNoNetworkException.ECODE);
				} else if (retry != null) {
					retry.run();
				} else {
					onActivityResult(GoDoughNoNetworkException.ECODE, RESULT_CANCELED, null);
				}
			}
		});
		showNonCancelableDialog(params);
	}

	public void showNoNetworkDialog() {
		showNoNetworkDialog(null);
	}

	public void showLoadingDialog() {
		loadingDialogs.showLoadingDialog();
	}

	public void showLoadingDialog(String label) {
		loadingDialogs.showLoadingDialog(label);
	}

	public void dismissLoadingDialog() {
		loadingDialogs.dismissLoadingDialog();
	}

	public void dismissLoadingDialog(String tag) {
		loadingDialogs.dismissLoadingDialog(tag);
	}

	public void gotoLandingPage() {
		gotoLandingPage(null);
	}

	/**
	 * Opens the landing page in a fresh task: a page requested by a deep link or notification,
	 * else the one chosen in the settings, else accounts. The message, if any, is shown there.
	 */
	public void gotoLandingPage(final String offlineMessage) {
		UserSettings userSettings = GoDoughApp.getUserSettings();
		if (userSettings == null) {
			loadUserSettingsAndLand(offlineMessage);
			return;
		}
		GoDoughMenuItem.Type[] types = GoDoughMenuItem.Type.values();
		GoDoughMenuItem.Type type = GoDoughApp.getLandingPageType();
		int redirect = GoDoughApp.getNotificationRedirect();
		if (type == null && redirect > 0 && redirect < types.length) {
			type = types[redirect];
		}
		if (type == null) {
			String stored = new PrefHandler(this).getPreference(getString(R.string.preferences_custom_landing_page_key),
					String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal()));
			type = types[Integer.parseInt(stored)];
		}
		GoDoughApp.setLandingPageType(null);
		GoDoughApp.setNotificationRedirect(0);
		if (!userSettings.getUserMenu().isMenuActive(type)) {
			type = GoDoughMenuItem.Type.ACCOUNTS;
		}
		Intent intent = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.getNavTypeForMenuType(type), this);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (offlineMessage != null) {
			intent.putExtra(EXTRA_OFFLINE_MESSAGE, offlineMessage);
		}
		startActivity(intent);
		finish();
	}

	private void loadUserSettingsAndLand(final String offlineMessage) {
		showLoadingDialog();
		new AbstractTask<Void, Void>(new Callback<Void>() {
			@Override
			public boolean onError(GoDoughException ex) {
				dismissLoadingDialog();
				showDialog(getString(R.string.dg_error_title), ex.getMessage());
				return true;
			}

			@Override
			public void onProgressUpdate(Integer percent) {
				// Loading user settings publishes no progress.
			}

			@Override
			public void onSuccess(Void result) {
				dismissLoadingDialog();
				if (GoDoughApp.getUserSettings() != null) {
					gotoLandingPage(offlineMessage);
				}
			}
		}) {
			@Override
			protected Void performInBackground(Void... params) {
				UserSettingsUtils.getUserSettings();
				return null;
			}
		}.execute();
	}

	public void startActivityAndFinish(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}

	/**
	 * Ends the session (LogoutService) and then returns to the login page, whatever the result.
	 */
	public void processLogout() {
		if (logoutReceiver != null) {
			return;
		}
		logoutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				logoutReceiver = null;
				GoDoughApp.removeServiceTracker(LogoutService.LOGOUT_ACTION);
				dismissLoadingDialog();
				showLogin();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
				new IntentFilter(LogoutService.LOGOUT_ACTION));
		Intent logout = new Intent(LogoutService.LOGOUT_ACTION);
		logout.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.LOGOUT));
		startService(logout);
	}

	public void processLogutWithProgress() {
		showLoadingDialog(getString(R.string.dg_logging_out));
		processLogout();
	}

	private void showLogin() {
		GoDoughApp.clearMemory();
		Intent login = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.NavType.LOGIN, this);
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);
		finish();
	}

	/**
	 * Shows the user's pending message (password change reminder); "change now" loads the password
	 * rules and opens the password change page.
	 */
	public void handleUserMessage() {
		if (GoDoughApp.getUserSettings() == null) {
			return;
		}
		new UserMessageDialogBuilder(this, new UserMessageDialogBuilder.UserMessageCallback() {
			@Override
			public void startIntent(String intentAction) {
				showLoadingDialog(getString(R.string.dg_processing));
				LocalBroadcastManager.getInstance(AbstractActivity.this).registerReceiver(
						new AbstractGoDoughBroadcastReceiver(getTargetFragment(), getRunnable(), null) {
							@Override
							public void onReceive(Context context, Intent intent) {
								LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
								dismissLoadingDialog();
								super.onReceive(context, intent);
							}

							@Override
							public void processResponse(Intent intent) {
								Intent page = FeatureNavigatorFascade.getLaunchPage(NavigationConfig.NavType.PASSWORDCHANGE,
										AbstractActivity.this);
								page.putExtras(intent);
								startActivity(page);
							}
						}, new IntentFilter(intentAction));
				Intent service = new Intent(intentAction);
				service.setClassName(GoDoughApp.getApp(),
						ServiceConfig.getServiceName(ServiceConfig.ServiceType.PASSWORDCHANGE));
				startService(service);
			}
		}).processUserMessage(ACTION_PASSWORD_REMINDER);
	}
}

package com.telvatra.godough.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.network.NetworkChangeReceiver;
import com.telvatra.godough.core.util.AuthenticationMethod;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application. Holds the session state in memory: settings, user settings, feature settings,
 * the last result of each background service, the cookie jar and the session timeout.
 */
public class GoDoughApp extends Application {

	private static GoDoughApp app;
	private static volatile Settings settings;
	private static volatile UserSettings userSettings;
	private static final Map<String, Object> featureSettings = new ConcurrentHashMap<String, Object>();
	private static final Map<String, Intent> serviceTrackers = new ConcurrentHashMap<String, Intent>();
	// Not installed as CookieHandler.setDefault: GoDoughCookieHandler replays the cookies itself.
	private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static final AuthenticationMethod authenticationMethod = new AuthenticationMethod();
	private static volatile long sessionTimeout;
	private static int startedActivities;
	private static GoDoughMenuItem.Type landingPageType;
	private static int notificationRedirect;

	@Override
	public void onCreate() {
		// Set first: static initialisers elsewhere (FormatUtil) resolve resources through it.
		app = this;
		super.onCreate();
		registerReceiver(new NetworkChangeReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static GoDoughApp getApp() {
		return app;
	}

	public static boolean getInForeground() {
		return startedActivities > 0;
	}

	public static Settings getSettings() {
		return settings;
	}

	public static void setSettings(Settings newSettings) {
		settings = newSettings;
	}

	public static boolean hasSettings() {
		return settings != null;
	}

	public static UserSettings getUserSettings() {
		return userSettings;
	}

	public static void setUserSettings(UserSettings newUserSettings) {
		userSettings = newUserSettings;
	}

	/**
	 * Drops everything that belongs to a signed-in user.
	 */
	public static void clearMemory() {
		userSettings = null;
		featureSettings.clear();
		serviceTrackers.clear();
	}

	public static Object retrieveFeatureSettings(String key) {
		return featureSettings.get(key);
	}

	/**
	 * A null value removes the key.
	 */
	public static void storeFeatureSetting(String key, Object value) {
		if (value == null) {
			featureSettings.remove(key);
		} else {
			featureSettings.put(key, value);
		}
	}

	public static void removeFeatureSetting(String key) {
		featureSettings.remove(key);
	}

	public static void storeServiceTracker(String action, Intent result) {
		serviceTrackers.put(action, result);
	}

	public static Intent retrieveServiceTracker(String action) {
		return serviceTrackers.get(action);
	}

	public static void removeServiceTracker(String action) {
		serviceTrackers.remove(action);
	}

	public static CookieManager getCookieManager() {
		return cookieManager;
	}

	public static AuthenticationMethod getAuthenticationMethod() {
		return authenticationMethod;
	}

	/**
	 * Absolute expiry of the session in epoch milliseconds, 0 when no session runs.
	 */
	public static long getSessionTimeout() {
		return sessionTimeout;
	}

	public static void setSessionTimeout(Long timeout) {
		sessionTimeout = timeout == null ? 0 : timeout;
	}

	/**
	 * Page to open after the next login instead of the stored landing page (e.g. from a deep link).
	 */
	public static void setLandingPageType(GoDoughMenuItem.Type type) {
		landingPageType = type;
	}

	public static GoDoughMenuItem.Type getLandingPageType() {
		return landingPageType;
	}

	/**
	 * Menu type ordinal a notification asked to open after login; 0 means none.
	 */
	public static void setNotificationRedirect(int destination) {
		notificationRedirect = destination;
	}

	public static int getNotificationRedirect() {
		return notificationRedirect;
	}
}

package com.telvatra.godough.core.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;

/**
 * Keeps the session deadline. Every API call moves it SESSION_LENGTH ahead and re-arms two alarms:
 * a warning one minute before the deadline and the timeout itself (see SessionAlarmReceiver).
 */
public final class AlarmUtil {

	public static final String ACTION_SESSION_WARNING = "com.telvatra.godough.action.SESSION_WARNING";
	public static final String ACTION_SESSION_TIMEOUT = "com.telvatra.godough.action.SESSION_TIMEOUT";
	/** Idle time after which the server session ends. */
	public static final long SESSION_LENGTH = 10 * 60 * 1000;
	/** The warning dialog counts down this last minute. */
	public static final long WARNING_LENGTH = 60 * 1000;

	private AlarmUtil() {
	}

	private static PendingIntent alarmIntent(String action) {
		Intent intent = new Intent(GoDoughApp.getApp(), SessionAlarmReceiver.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(GoDoughApp.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) GoDoughApp.getApp().getSystemService(Context.ALARM_SERVICE);
	}

	public static synchronized void scheduleSessionTimeoutAlarm() {
		long timeout = System.currentTimeMillis() + SESSION_LENGTH;
		GoDoughApp.setSessionTimeout(timeout);
		AlarmManager alarms = alarmManager();
		alarms.set(AlarmManager.RTC_WAKEUP, timeout - WARNING_LENGTH, alarmIntent(ACTION_SESSION_WARNING));
		alarms.set(AlarmManager.RTC_WAKEUP, timeout, alarmIntent(ACTION_SESSION_TIMEOUT));
	}

	public static synchronized void cancelSessionTimeoutAlarm() {
		GoDoughApp.setSessionTimeout(0L);
		AlarmManager alarms = alarmManager();
		alarms.cancel(alarmIntent(ACTION_SESSION_WARNING));
		alarms.cancel(alarmIntent(ACTION_SESSION_TIMEOUT));
	}
}

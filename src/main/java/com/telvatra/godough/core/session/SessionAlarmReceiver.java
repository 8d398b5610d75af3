package com.telvatra.godough.core.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the session alarms set by AlarmUtil and passes them on as local broadcasts: the
 * foreground AbstractActivity opens the warning on SESSION_WARNING, SessionTimeoutDialog ends the
 * session on SESSION_TIMEOUT.
 */
public class SessionAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent local = new Intent(intent.getAction());
		local.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(context).sendBroadcast(local);
	}
}

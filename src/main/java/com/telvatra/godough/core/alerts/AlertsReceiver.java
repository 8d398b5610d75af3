/*
 * Turns an incoming GCM broadcast into a system notification. onReceive parses the JSON in the gcm
 * extra and calls postNotification only for a regular message that arrives while the app is not in
 * the foreground and carries non-blank alert text; tapping the notification opens the login
 * landing page.
 */
package com.telvatra.godough.core.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.alerts.model.AlertFromGCMMessage;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

import java.lang.reflect.Type;

public class AlertsReceiver extends BroadcastReceiver
{
	/**
	 * Set in onReceive before postNotification runs, which relies on it for each system call.
	 */
	Context	mCTX;

	private AlertFromGCMMessage deserializeMessage(String aJSONMessage)
	{
		// IDENTITY naming means the JSON keys must match the field names of AlertFromGCMMessage
		// exactly.
		Gson aGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).disableHtmlEscaping().create();
		return aGson.fromJson(aJSONMessage, (Type) AlertFromGCMMessage.class);
	}


	private void postNotification(String return_message)
	{
		Intent notificationIntent = FeatureNavigatorFascade.getSpecificLandingPage(null,  NavigationConfig.NavType.LOGIN);
		PendingIntent pendingIntent = PendingIntent.getActivity(mCTX, 0, notificationIntent, 0);
		
		NotificationManager notificationManager = (NotificationManager) mCTX.getSystemService(Context.NOTIFICATION_SERVICE);
		// Since Android 8 a notification shows only in a channel.
		if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("alerts", mCTX.getString(R.string.alerts_title), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The title and ticker both carry the alert text; auto-cancel removes the notification
		// once it is tapped.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(mCTX, "alerts").setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle(return_message)
		        		.setTicker(return_message)
		        		.setSmallIcon(R.drawable.notification_icon_alert);
		
		Uri alertSound = RingtoneManager.getActualDefaultRingtoneUri(mCTX, RingtoneManager.TYPE_NOTIFICATION);
		if (alertSound != null) {
			mBuilder.setSound(alertSound);
		}

		if (notificationManager != null) {
			// The fixed id 0 makes each new alert replace the previous notification instead of
			// stacking.
			notificationManager.notify(0, mBuilder.build());
		}
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent)
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(aContext);
		final String messageType = gcm.getMessageType(aIntent);
        final String alertRaw = aIntent.getStringExtra("gcm");
		mCTX = aContext;

		// Parsing runs before the type and foreground checks, so a missing gcm extra reaches Gson
		// as null and yields a null alert, which the check below rejects.
		AlertFromGCMMessage alert = deserializeMessage(alertRaw);
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && !GoDoughApp.getInForeground() && alert != null) {
			String message = alert.getAlert();
			
			if (message != null && message.trim().length() > 0) {
				this.postNotification(message);
			}
		}
	}
}

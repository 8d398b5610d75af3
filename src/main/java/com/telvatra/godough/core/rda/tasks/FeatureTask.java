/*
 * Purges the stored RDA serial number from the app's files directory on both login and logout, so
 * a serial number is not carried from one session into the next.
 */
package com.telvatra.godough.core.rda.tasks;

import android.content.Context;

import com.telvatra.godough.core.rda.RdaSettings;
import com.telvatra.godough.core.tasks.GoDoughFeatureTask;
import com.telvatra.godough.utils.JHALogger;

public class FeatureTask implements GoDoughFeatureTask {

	@Override
	public void runLoginTask(Context context) {
		// Logged at error level; the login and logout hooks perform the identical purge.
		JHALogger.error("Ran RDA Login Task");
		RdaSettings.getInstance(context).purgeRDASerialNumber(context.getFilesDir().getAbsolutePath(), context);
	}
	
	@Override
	public void runLogoutTask(Context context) {
		JHALogger.error("Ran RDA Logout Task");
		RdaSettings.getInstance(context).purgeRDASerialNumber(context.getFilesDir().getAbsolutePath(), context);
	}
	
}

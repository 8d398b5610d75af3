/*
 * Keeps a GCM registration id in default shared preferences together with the app version code and
 * an expiration time. getRegistrationIDFromGoogle returns the stored id while it is valid;
 * otherwise it registers with GCM using the configured sender id and stores the new id through
 * setRegistrationId.
 */
package com.telvatra.godough.core.alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughException;

import java.io.IOException;

/**
 * This class is responsible for handling all facets of registering/re-registering for Alerts
 */
public class AlertUtilites {
    public static final String GCM_REG_ID_EXPIRATION_TIME = "gcm_reg_id_expiration_time";
	public static final String GCM_REG_ID = "gcm_reg_id";
    public static final String APP_VERSION = "app_version";
	
	public static String getRegistrationIDFromGoogle(Context aContext) throws GoDoughException{
		String regId = getRegistrationId(aContext);
		// An empty result means no usable id was stored, so a new one is requested.
		if (regId.trim().length() == 0) {

			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(aContext);

			try {
				regId = gcm.register(new FISettingsFascade(aContext).getGCMSenderID());
				// Both a failed save and a failed registration surface as GoDoughException with
				// code 6001.
				if(!setRegistrationId(aContext, regId)) {
					throw new GoDoughException("Unable to save GCM reg Id", 6001);
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new GoDoughException("Unable to generate GCM reg ID", 6001);
			}

		}
		return regId;
	}

    private static String getRegistrationId(Context aContext) {
		String regId = "";
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);

		PackageInfo packageInfo = null;
		
		try {
			packageInfo = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			return regId;
		}
		
		regId = prefs.getString(GCM_REG_ID, "");
		if (regId.length() == 0) {
			return "";
		}
		int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
		
		// A registration made by another app version is not reused
		if (registeredVersion != packageInfo.versionCode) {
			return "";
		}
    	
		// A missing expiration defaults to -1, which is below the current time, so the id then
		// counts as expired.
		long expirationTime = prefs.getLong(GCM_REG_ID_EXPIRATION_TIME, -1);
	    long currentTime = System.currentTimeMillis();
	    
	    if (expirationTime < currentTime) {
	    	regId = "";
	    }
	    return regId;
	}
    
    public static boolean setRegistrationId(Context aContext, String aRegid) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext); 
		SharedPreferences.Editor editor = prefs.edit();
		
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		// Long.MAX_VALUE means that, of the checks in getRegistrationId, the time check never
		// rejects an id saved here.
		editor.putLong(GCM_REG_ID_EXPIRATION_TIME, Long.MAX_VALUE);
		editor.putString(GCM_REG_ID, aRegid);
		editor.putInt(AlertUtilites.APP_VERSION, packageInfo.versionCode);
		
		// commit writes synchronously and returns false if the write fails, which the caller turns
		// into an exception.
		return editor.commit();
	}

}

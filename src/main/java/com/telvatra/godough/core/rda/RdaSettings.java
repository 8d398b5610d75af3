package com.telvatra.godough.core.rda;

import android.content.Context;

import com.telvatra.godough.core.util.Prefs;

public class RdaSettings {
	
	/**
	 * getInstance keeps the first instance it makes; the context passed on later calls is not
	 * used.
	 */
	private static RdaSettings rDASettings;

	public RdaSettings(Context context) {

	}
	
	/**
	 * @param context
	 * @return
	 * 		the instance
	 */
	public static RdaSettings getInstance(Context context) {
		if(rDASettings == null){
			rDASettings = new RdaSettings(context);
		}
		return rDASettings;
	}
	
	/**
	 * Deletes the stored check images in the given directory, clears the serial ID
	 * in the Prefs file and removes the RDA settings.
	 * 
	 * @param checkPath
	 * @param context
	 * 
	 * @return
	 * 		true
	 */

	public boolean purgeRDASerialNumber(String checkPath, Context context){
    	// Image files are wiped first. Clearing the serial afterwards means the next image name
    	// gets a fresh serial.
    	RDAFileUtilities.wipeFiles(checkPath);
    	Prefs prefs = new Prefs(context);
    	prefs.setRDASerialID(null);
    	RDAFeature rdaFeature = new RDAFeature();
		rdaFeature.removeRDASettings();
    	return true;
	}
	
}

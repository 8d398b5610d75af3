/*
 * Returns an instance ID, fetched from the Google InstanceID service only when none is stored yet,
 * then saved to preferences so later calls reuse it.
 */
package com.telvatra.godough.core.util;

import com.google.android.gms.iid.InstanceID;
import com.telvatra.godough.core.GoDoughApp;

public class InstanceIdGenerator {

	public static String generate(){
		
		PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
		String iid = prefHandler.getPreference(PrefHandler.INSTANCE_ID_KEY, null);
		
		if (null == iid ){
			InstanceID instanceID = InstanceID.getInstance(GoDoughApp.getApp());
			iid = instanceID.getId();
			prefHandler.setPreference(PrefHandler.INSTANCE_ID_KEY, iid);
		}
		return iid;
	}
	
}

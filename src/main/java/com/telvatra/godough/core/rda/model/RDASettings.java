/*
 * Holds an IV and two secret keys in static fields, so every instance reads and writes the same
 * values. Each setter updates its static field and then passes this instance to a new RDAFeature's
 * storeRDASettings, storing the settings after every single change.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.rda.RDAFeature;

import javax.crypto.SecretKey;

public class RDASettings implements GoDoughType
{
	private static byte[] rdaIV;
	private static SecretKey rdacode;
	private static SecretKey rdacode2; 
	
	public static byte[] getRdaIV() {
		return rdaIV;
	}
	public static SecretKey getRdacode() {
		return rdacode;
	}
	public SecretKey getRdacode2() {
		return rdacode2;
	}
	
	public void setRdaIV(byte[] rdaIV) {
		RDASettings.rdaIV = rdaIV;
		new RDAFeature().storeRDASettings(this);
	}
	public void setRdacode(SecretKey rdacode) {
		RDASettings.rdacode = rdacode;
		new RDAFeature().storeRDASettings(this);
	}
	public void setRdacode2(SecretKey rdacode2) {
		RDASettings.rdacode2 = rdacode2;
		new RDAFeature().storeRDASettings(this);	
	}	
}

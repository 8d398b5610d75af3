/*
 * Feature-disabled error whose single constructor fixes the error code at 100.
 */
package com.telvatra.godough.error;

public class GoDoughFeatureDisabledException extends GoDoughException {

	public static final int ERROR_CODE = 100;

	public GoDoughFeatureDisabledException(String message) {
		super(message, ERROR_CODE);
	}
}

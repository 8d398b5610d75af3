/*
 * Exception for two-factor login failures; each instance passes its message plus a fixed 1000 to
 * GoDoughException.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.error.GoDoughException;

public class GodoughTwoFactorException extends GoDoughException {

	public GodoughTwoFactorException(String message) {
		super(message, 1000);

	}

}

package com.telvatra.godough.error;

/**
 * GoDough Api Unavailable Exception. This exception should be thrown when the API is not
 * available.
 */
public class GoDoughApiUnavailableException extends GoDoughException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the same value as GoDoughServiceUnavailableException.ECODE, so the code alone cannot
	 * tell the two apart.
	 */
	public static final int ECODE = 5003;

	public GoDoughApiUnavailableException(String message) {
		super(message, ECODE);
	}

	public GoDoughApiUnavailableException(String message, int ecode) {
		super(message, ecode);
	}

	public GoDoughApiUnavailableException(String message, Throwable cause) {
		super(message, cause, ECODE);
	}
}

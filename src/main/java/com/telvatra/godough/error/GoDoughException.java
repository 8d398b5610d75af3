package com.telvatra.godough.error;

/**
 * GoDough Exception. This exception should be thrown for any errors that can
 * be handled gracefully
 *
 */

public class GoDoughException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	/**
	 * Both constructors overwrite this default of 0.
	 */
	private int mErrorCode = 0;
	/**
	 * Any caller may pass this code; no constructor here applies it.
	 */
	public static final int NO_GCM_REG_ID_SAVE = 6001;

	public GoDoughException(String detailMessage, int errorCode) {
		super(detailMessage);
		mErrorCode = errorCode;
	}

	public GoDoughException(String detailMessage, Throwable throwable, int eCode) {
		super(detailMessage, throwable);
		mErrorCode = eCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}

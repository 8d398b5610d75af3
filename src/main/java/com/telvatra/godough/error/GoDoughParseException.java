package com.telvatra.godough.error;

/**
 * GoDough Parse Exception. This exception should be thrown when an error
 * happens when parsing returned JSON from the API
 * 
 */

public class GoDoughParseException extends GoDoughException {

	private static final long serialVersionUID = 1L;
	/**
	 * The one-code-less constructors use this. GoDoughCookieHandler's GENERAL_ERROR has the same
	 * value.
	 */
	private static final int ECODE = 1001;

	public GoDoughParseException(String errorMessage) {
		this(errorMessage, ECODE);
	}

	public GoDoughParseException(String errorMessage, int eCode) {
		super(errorMessage, eCode);
	}

	public GoDoughParseException(String errorMessage, Throwable cause) {
		this(errorMessage, cause, ECODE);
	}

	public GoDoughParseException(String errorMessage, Throwable cause, int eCode) {
		super(errorMessage, cause, eCode);
	}
}

/*
 * Validation failure; the no-argument constructor supplies the message "Validation Error" and code
 * 1000, while the other takes both from the caller.
 */
package com.telvatra.godough.error;

public class GoDoughValidationError extends GoDoughException {

	private static final long serialVersionUID = 1L;
	private static final String VALIDATION_ERROR = "Validation Error";

	public GoDoughValidationError() {
		this(VALIDATION_ERROR, 1000);
	}

	public GoDoughValidationError(String errorMessage, int eCode) {
		super(errorMessage, eCode);
	}
}

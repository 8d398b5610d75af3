package com.telvatra.godough.error;

import com.telvatra.godough.core.model.ApiRequestStatus;

public class GoDoughAPIStatusException extends GoDoughException {

	/**
	 * Constructor for GoDoughAPIStatusException. Takes in a ApiRequestStatus object
	 * to display a nicer message to the user via getMessage().
	 *
	 * @param apiRequestStatus represents the returned status from the API
	 */
	public GoDoughAPIStatusException(ApiRequestStatus apiRequestStatus) {
		// apiRequestStatus must be non-null. The code is fixed at 1000, the same as
		// GoDoughValidationError's default.
		super(apiRequestStatus.getMessage(), 1000);
	}
}

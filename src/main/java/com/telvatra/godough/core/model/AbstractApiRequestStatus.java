/*
 * Base class that lets any model carry an ApiRequestStatus, which is null until
 * setAPIRequestStatus is called.
 */
package com.telvatra.godough.core.model;

public abstract class AbstractApiRequestStatus implements GoDoughType {
	private ApiRequestStatus apiRequestStatus;

	public ApiRequestStatus getAPIRequestStatus() {
		return apiRequestStatus;
	}

	public void setAPIRequestStatus(ApiRequestStatus type) {
		this.apiRequestStatus = type;
	}
}

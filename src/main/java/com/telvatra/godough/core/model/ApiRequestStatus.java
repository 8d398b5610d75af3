/*
 * Success flag and message of an API request; like AbstractResponse, but read through getSuccess
 * rather than isSuccess.
 */
package com.telvatra.godough.core.model;

public class ApiRequestStatus implements GoDoughType {
	private boolean success;
	private String message;

	public String getMessage() {
		return message;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

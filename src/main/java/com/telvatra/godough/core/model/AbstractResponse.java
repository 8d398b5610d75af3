package com.telvatra.godough.core.model;

/**
 * Base of the responses that report success and a message for the user.
 */
public abstract class AbstractResponse implements GoDoughType {
	private boolean success;
	private String message;

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

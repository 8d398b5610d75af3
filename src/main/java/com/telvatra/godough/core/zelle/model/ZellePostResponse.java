package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * The answer of every Zelle POST, PUT and DELETE: whether it worked and the server's message
 * (empty, never null, when it did).
 */
public class ZellePostResponse implements GoDoughType {
	private boolean success;
	private String message;

	public ZellePostResponse() {
	}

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

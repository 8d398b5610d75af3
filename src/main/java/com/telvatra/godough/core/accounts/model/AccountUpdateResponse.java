/*
 * Holds an account id, a message and a success flag; the flag stays false and the strings stay
 * null until their setters run.
 */
package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughType;

public class AccountUpdateResponse implements GoDoughType {

	private String accountId;
	private String message;
	private boolean wasSuccessful;

	public String getAccountId() {
		return accountId;
	}

	public String getMessage() {
		return message;
	}

	public boolean isWasSuccessful() {
		return wasSuccessful;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setWasSuccessful(boolean wasSuccessful) {
		this.wasSuccessful = wasSuccessful;
	}
}

package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * The server's answer to a deposit: whether it was taken, its transaction id or the reason it was
 * refused, and the velocity after it.
 */
public class DepositStatus implements GoDoughType {
	private boolean wasDepositSuccessful;
	private String transactionId;
	private String errorMessage;
	private RDAVelocity rdaVelocity;

	public RDAVelocity getRDAVelocity() {
		return rdaVelocity;
	}

	public boolean isWasDepositSuccessful() {
		return wasDepositSuccessful;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

/*
 * Carries the outcome of adding a payee: the added payee, a message and a success flag, each
 * filled through its setter.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class P2PAddPayeeResponse implements GoDoughType{
	private P2PPayee addedPayee;
	private String message;
	/**
	 * Defaults to false, so a response that is never marked successful reads as failed.
	 */
	private boolean wasSuccessful;

	public P2PPayee getAddedPayee() {
		return addedPayee;
	}

	public String getMessage() {
		return message;
	}

	public boolean getWasSuccessful() {
		return wasSuccessful;
	}

	public void setAddedPayee(P2PPayee addedPayee) {
		this.addedPayee = addedPayee;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setWasSuccessful(boolean wasSuccessful) {
		this.wasSuccessful = wasSuccessful;
	}
}

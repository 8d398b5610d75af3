/*
 * Carries the message and optional confirmation number of a completed operation.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class GoDoughStatus implements GoDoughType {
 
	private String confirmationNumber;
	private String message;
	
	/**
	 * Only the message is required; the confirmation number stays null until its setter runs.
	 */
	public GoDoughStatus(String message) {
		this.message = message;
	}
	
	public String getConfirmationNumber() {
		return confirmationNumber;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}

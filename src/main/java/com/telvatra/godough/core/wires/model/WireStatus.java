/*
 * Data holder for the outcome of a wire operation: a success flag, a message and a confirmation
 * number. They are set through the three-argument constructor, or one by one through setters after
 * the no-argument constructor.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class WireStatus implements GoDoughType {
	
	/**
	 * Defaults to false with the no-argument constructor, so an unset status reads as
	 * unsuccessful.
	 */
	private boolean successful;
	private String message;
	private String confirmationNumber;
	
	public WireStatus() {
		
	}
	
	public WireStatus(boolean successful, String message, String confirmationNumber) {
		this.successful = successful;
		this.message = message;
		this.confirmationNumber = confirmationNumber;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}
}

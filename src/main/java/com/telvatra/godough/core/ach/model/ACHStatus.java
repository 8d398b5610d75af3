/*
 * Outcome of an ACH batch submission: whether the batch was initiated, a message and a
 * confirmation number.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class ACHStatus implements GoDoughType {
	private String confirmationNumber;
	private String message;
	private boolean wasBatchInitiated;

	/**
	 * Leaves both strings null and wasBatchInitiated false; SubmitACHTask passes an instance built
	 * this way to its superclass.
	 */
	public ACHStatus() {

	}

	/**
	 * Argument order differs from field order: the flag first, then message, then confirmation
	 * number.
	 */
	public ACHStatus(boolean wasBatchInitiated, String message, String confirmationNumber) {
		this.wasBatchInitiated = wasBatchInitiated;
		this.message = message;
		this.confirmationNumber = confirmationNumber;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public String getMessage() {
		return message;
	}

	public boolean isWasBatchInitiated() {
		return wasBatchInitiated;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setWasBatchInitiated(boolean wasBatchInitiated) {
		this.wasBatchInitiated = wasBatchInitiated;
	}

}

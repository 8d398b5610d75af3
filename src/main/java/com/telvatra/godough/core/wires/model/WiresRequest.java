/*
 * Mutable data holder for a wire request's debit account name, pin, request token and sequence
 * number. It declares no constructor, so it is filled field by field through setters.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class WiresRequest implements GoDoughType {

	private String debitAccountName;
	private String pin;
	private String requestToken;
	/**
	 * Reads as 0 until setSequenceNumber is called, and the string fields read as null until they
	 * are set.
	 */
	private long sequenceNumber;

	public String getDebitAccountName() {
		return debitAccountName;
	}

	public String getPin() {
		return pin;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setDebitAccountName(String debitAccountName) {
		this.debitAccountName = debitAccountName;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}

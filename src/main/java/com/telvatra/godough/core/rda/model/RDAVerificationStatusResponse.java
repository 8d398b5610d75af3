/*
 * Holds the result of an RDA verification check as plain accessors over four fields: a status code
 * string, a server message, an RDAVelocity value and a hasTerms flag.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDAVerificationStatusResponse implements GoDoughType, RDAUserStatusCodes {
	
	String message;
	String status;
	RDAVelocity velocity;
	/**
	 * Defaults to false, so a response whose setter is never called reports no terms.
	 */
	boolean hasTerms = false;
	
	public String getMessage() {
		return message;
	}
	
	public String getStatus() {
		return status;
	}
	
	public RDAVelocity getVelocity() {
		return velocity;
	}

	public boolean isHasTerms() {
		return hasTerms;
	}
	
	public void setHasTerms(boolean hasTerms) {
		this.hasTerms = hasTerms;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVelocity(RDAVelocity velocity) {
		this.velocity = velocity;
	}
}

/*
 * Holds the result of a registration call: message, status string, velocity data and a success
 * flag, all set and read through plain accessors. Implementing RDAUserStatusCodes brings its
 * status constants into scope here without qualification.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDAUserRegistrationResponse implements GoDoughType, RDAUserStatusCodes
{
	private String message;
	private String Status;
	private RDAVelocity velocity;
	
	private boolean success;
	
	public String getMessage() {
		return message;
	}
	public String getStatus() {
		return Status;
	}
	public RDAVelocity getVelocity() {
		return velocity;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setVelocity(RDAVelocity velocity) {
		this.velocity = velocity;
	}
}

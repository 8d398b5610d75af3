package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * The answer to accepting the deposit terms; the status after acceptance and the terms mode are
 * filled in by the client.
 */
public class RDARegistrationTermsResponse implements GoDoughType {
	private boolean success;
	private String message;
	private boolean showRegistrationMessage;
	private transient RDAVerificationStatusResponse rdaUserStatusResponse;
	private transient boolean tAndCCollect;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public boolean isShowRegistrationMessage() {
		return showRegistrationMessage;
	}

	public RDAVerificationStatusResponse getRdaUserStatusResponse() {
		return rdaUserStatusResponse;
	}

	public void setRdaUserStatusResponse(RDAVerificationStatusResponse rdaUserStatusResponse) {
		this.rdaUserStatusResponse = rdaUserStatusResponse;
	}

	public void setTandCCollect(boolean tAndCCollect) {
		this.tAndCCollect = tAndCCollect;
	}
}

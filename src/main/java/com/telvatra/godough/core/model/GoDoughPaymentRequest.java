package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

/**
 * A payment as submitted to the Mobile API, with the request token every POST carries.
 */
@AutoTestClass
public class GoDoughPaymentRequest implements GoDoughType {
	private GoDoughPayment payment;
	private String requestToken;

	public GoDoughPaymentRequest() {
	}

	public GoDoughPaymentRequest(GoDoughPayment payment) {
		this.payment = payment;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}

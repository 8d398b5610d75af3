/*
 * Request body for editing a payment: the id of the payment to change, plus a PaymentFuture
 * holding its new values. Neither field is checked, and both start null.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentsEditPayment implements GoDoughType {

	private String PaymentId;
	private PaymentFuture ScheduledPayment;

	public String getPaymentId() {
		return PaymentId;
	}

	public PaymentFuture getScheduledPayment() {
		return ScheduledPayment;
	}

	public void setPaymentId(String paymentId) {
		this.PaymentId = paymentId;
	}

	public void setScheduledPayment(PaymentFuture scheduledPayment) {
		this.ScheduledPayment = scheduledPayment;
	}
	
}

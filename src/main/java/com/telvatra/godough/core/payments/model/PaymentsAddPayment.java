/*
 * Request body for adding a payment; it wraps the single PaymentFuture to schedule, which is null
 * until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PaymentsAddPayment implements GoDoughType {

	private PaymentFuture ScheduledPayment;

	public PaymentFuture getScheduledPayment() {
		return ScheduledPayment;
	}

	public void setScheduledPayment(PaymentFuture scheduledPayment) {
		this.ScheduledPayment = scheduledPayment;
	}

}

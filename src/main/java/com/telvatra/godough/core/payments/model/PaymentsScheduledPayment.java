/*
 * Marks a payment as upcoming by overriding getPaymentTimeframe to return the constant
 * "scheduled".
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class PaymentsScheduledPayment extends AbstractPayment {

	public static final String timeframe = "scheduled";

	@Override
	public String getPaymentTimeframe() {
		return timeframe;
	}
	
}

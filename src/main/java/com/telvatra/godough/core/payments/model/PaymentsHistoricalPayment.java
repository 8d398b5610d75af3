/*
 * Marks a payment as past by overriding getPaymentTimeframe to return the constant "historical".
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class PaymentsHistoricalPayment extends AbstractPayment {

	public static final String timeframe = "historical";

	@Override
	public String getPaymentTimeframe() {
		return timeframe;
	}

}

/*
 * Wraps the list of bill pay payment dates. The list is null until set and is kept as the same
 * reference the caller passed in.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class PaymentPaymentDatesResponse implements GoDoughType {

	private List<PaymentPaymentDate> billPayPaymentDates;

	public List<PaymentPaymentDate> getBillPayPaymentDates() {
		return billPayPaymentDates;
	}

	public void setBillPayPaymentDates(List<PaymentPaymentDate> billPayPaymentDates) {
		this.billPayPaymentDates = billPayPaymentDates;
	}
}

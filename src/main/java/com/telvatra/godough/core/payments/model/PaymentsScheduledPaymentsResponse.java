/*
 * Holds the list of upcoming payments. It starts as an empty ArrayList, so it is not null before a
 * set, though the setter can still replace it with null.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

public class PaymentsScheduledPaymentsResponse implements GoDoughType{

	private List<PaymentsScheduledPayment> scheduledPayments = new ArrayList<>();

	public List<PaymentsScheduledPayment> getScheduledPayments() {
		return scheduledPayments;
	}

	public void setScheduledPayments(List<PaymentsScheduledPayment> scheduledPayments) {
		this.scheduledPayments = scheduledPayments;
	}
}

/*
 * Holds the list of past payments. The list starts as an empty ArrayList, so reading it before any
 * set does not give null, though the setter accepts null.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

public class PaymentsHistoricalPaymentsResponse implements GoDoughType{

	private List<PaymentsHistoricalPayment> historicalPayments = new ArrayList<>();

	public List<PaymentsHistoricalPayment> getHistoricalPayments() {
		return historicalPayments;
	}

	public void setHistoricalPayments(List<PaymentsHistoricalPayment> historicalPayments) {
		this.historicalPayments = historicalPayments;
	}
}

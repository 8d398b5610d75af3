/*
 * Pairs the accounts a bill payment can be drawn from with the chosen source account id and the
 * available payment dates. The three fields are independent, and nothing checks that the id names
 * one of the listed accounts.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class PaymentsAccountsDates implements GoDoughType {

	private List<GoDoughAccount> billPayAccounts;
	private String payFromAccountId;
	/**
	 * The field name starts with a capital letter, but it is reached only through
	 * getPaymentPaymentDates and setPaymentPaymentDates.
	 */
	private List<PaymentPaymentDate> PaymentPaymentDates;

	public List<GoDoughAccount> getBillPayAccounts() {
		return billPayAccounts;
	}

	public String getPayFromAccountId() {
		return payFromAccountId;
	}

	public List<PaymentPaymentDate> getPaymentPaymentDates() {
		return PaymentPaymentDates;
	}

	public void setBillPayAccounts(List<GoDoughAccount> billPayAccounts) {
		this.billPayAccounts = billPayAccounts;
	}

	public void setPayFromAccountId(String payFromAccountId) {
		this.payFromAccountId = payFromAccountId;
	}

	public void setPaymentPaymentDates(List<PaymentPaymentDate> PaymentPaymentDates) {
		this.PaymentPaymentDates = PaymentPaymentDates;
	}

}

/*
 * Response wrapper holding only the list of accounts usable for bill pay, without the account id
 * or dates that PaymentsAccountsDates adds; the list is null until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class PaymentsBillPayAccountsResponse implements GoDoughType {

	private List<GoDoughAccount> billPayAccounts;

	public List<GoDoughAccount> getBillPayAccounts() {
		return billPayAccounts;
	}

	public void setBillPayAccounts(List<GoDoughAccount> billPayAccounts) {
		this.billPayAccounts = billPayAccounts;
	}

}

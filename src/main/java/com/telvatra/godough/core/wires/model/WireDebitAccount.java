/*
 * Data holder pairing a debit account name with a balance kept as a long. Besides plain getters
 * and setters, it offers a formatted view that passes the raw balance to
 * FormatUtil.formatToDollar.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

@AutoTestClass
public class WireDebitAccount implements GoDoughType {

	private String debitAccountName;
	/**
	 * Stored unformatted; use getFiDefinedBalanceFormatted for display rather than the raw long.
	 */
	private long fiDefinedBalance;
	
	public WireDebitAccount() {

	}
	
	public WireDebitAccount(String debitAccountName, long fiDefinedBalance) {
		this.debitAccountName = debitAccountName;
		this.fiDefinedBalance = fiDefinedBalance;
	}

	public String getDebitAccountName() {
		return debitAccountName;
	}

	public long getFiDefinedBalance() {
		return fiDefinedBalance;
	}
	
	public String getFiDefinedBalanceFormatted() {
		return FormatUtil.formatToDollar(fiDefinedBalance);
	}

	public void setDebitAccountName(String debitAccountName) {
		this.debitAccountName = debitAccountName;
	}

	public void setFiDefinedBalance(long fiDefinedBalance) {
		this.fiDefinedBalance = fiDefinedBalance;
	}
}

package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughAccount;

/**
 * An account that takes check deposits, with its full account number.
 */
public class DepositAccount extends GoDoughAccount {
	private String accountNumber;

	public String getAccountNumber() {
		return accountNumber;
	}

	/** The name, as shown in the deposit confirmation. */
	@Override
	public String toString() {
		return getName();
	}
}

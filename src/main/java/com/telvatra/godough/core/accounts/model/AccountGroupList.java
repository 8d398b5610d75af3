package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The user's accounts, grouped as the server sends them (for example "Deposit", "Loan").
 */
@AutoTestClass
public class AccountGroupList implements GoDoughType {

	private List<AccountGroup> accountGroups;

	public List<AccountGroup> getAccountGroups() {
		return accountGroups;
	}

	public void setAccountGroups(List<AccountGroup> accountGroups) {
		this.accountGroups = accountGroups;
	}
}

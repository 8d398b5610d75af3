/*
 * Holds a name and a list of accounts, and keeps the list reference it is given rather than a
 * copy.
 */
package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;
import java.util.Objects;

@AutoTestClass
public class AccountGroup implements GoDoughType {

	public static final String CREDIT_CARD_TYPE = "Credit Card";

	private List<GoDoughAccount> accounts;
	private String name;

	/**
	 * The no-argument constructor leaves the name and the account list null.
	 */
	public AccountGroup() {
		super();
	}

	public AccountGroup(String name, List<GoDoughAccount>accounts){
		this.name = name;
		this.accounts = accounts;
	}

	/**
	 * Equal only to another AccountGroup whose name matches by Objects.equals, so the account
	 * lists are ignored and two groups with null names are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof AccountGroup) {
			AccountGroup that = (AccountGroup) o;
			if (Objects.equals(that.getName(), this.getName())) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public List<GoDoughAccount> getAccounts() {
		return accounts;
	}

	public String getName() {
		return name;
	}

	public void setAccounts(List<GoDoughAccount> accounts) {
		this.accounts = accounts;
	}

	public void setName(String name) {
		this.name = name;
	}

}

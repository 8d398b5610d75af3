/*
 * Wraps one list of accounts behind a getter and a setter, and the list stays null until it is
 * set.
 */
package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

public class AccountsResponse implements GoDoughType {

	private ArrayList<GoDoughAccount> accounts;

	public ArrayList<GoDoughAccount> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<GoDoughAccount> accounts) {
		this.accounts = accounts;
	}
	
}

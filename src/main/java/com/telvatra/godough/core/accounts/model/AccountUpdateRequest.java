/*
 * Carries a list of accounts and a request token; the list setter, setAccountGroups, stores the
 * given list in accounts, and the token has only a setter.
 */
package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

public class AccountUpdateRequest implements GoDoughType {

	private ArrayList<GoDoughAccount> accounts;
	private String requestToken;

	public ArrayList<GoDoughAccount> getAccounts() {
		return accounts;
	}

	public void setAccountGroups(ArrayList<GoDoughAccount> accounts) {
		this.accounts = accounts;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}

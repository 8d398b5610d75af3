/*
 * Pairs a list of accounts with a P2PSettings object. Both fields start null and are filled only
 * through their setters.
 */
package com.telvatra.godough.core.p2p.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class P2PAccountsResponse implements GoDoughType{
	private List<GoDoughAccount> p2PAccounts;
	private P2PSettings p2PSettings;

	public List<GoDoughAccount> getP2PAccounts() {
		return p2PAccounts;
	}

	public P2PSettings getP2PSettings() {
		return p2PSettings;
	}

	public void setP2PAccounts(List<GoDoughAccount> p2PAccounts) {
		this.p2PAccounts = p2PAccounts;
	}

	public void setP2PSettings(P2PSettings p2PSettings) {
		this.p2PSettings = p2PSettings;
	}
}

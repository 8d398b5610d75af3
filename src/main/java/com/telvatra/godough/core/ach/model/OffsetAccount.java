/*
 * Offset account with a pseudo name, number and type that can be shown by an adapter expecting
 * GoDoughAccount. The pseudo name is its display name both ways: getAccountForAdapter copies it
 * into a GoDoughAccount, setAccountAdapterName writes back to it, and toString returns it.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GetAccountForAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class OffsetAccount implements GoDoughType, GetAccountForAdapter {
	private String pseudoName;
	private String accountNumber;
	private String accountType;
    /**
     * One instance per OffsetAccount, reused by every getAccountForAdapter call, so all callers
     * get the same object.
     */
    private GoDoughAccount account = new GoDoughAccount();

    public OffsetAccount() {

    }

    public OffsetAccount(String pseudoName, String accountNumber, String accountType) {
        this.pseudoName = pseudoName;
        this.accountNumber = accountNumber;
        this.accountType = accountType;
    }

    @Override
    public GoDoughAccount getAccountForAdapter() {
        // Only the name is refreshed; the account number and type are never copied across.
        account.setName(getPseudoName());

        return account;
    }

    public String getAccountNumber() {
		return accountNumber;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getPseudoName() {
		return pseudoName;
	}

    @Override
    public void setAccountAdapterName(String accountAdapterName) {
        setPseudoName(accountAdapterName);
    }

    public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setPseudoName(String pseudoName) {
		this.pseudoName = pseudoName;
	}

	@Override
	public String toString() {
		// Returns null when no pseudo name has been set.
		return getPseudoName();
	}

}

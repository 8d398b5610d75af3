package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The FromAccountList class holds the value of list of accounts which can be used as from accounts for transfers.
 *
 */
@AutoTestClass
public class FromAccountList implements GoDoughType {
    /**
     * Null until setAccounts is called. The list is kept and returned as the same object, so later
     * changes to the caller's list show up here.
     */
    private List<GoDoughAccount> fromAccounts;

    /**
     * accessor for fromAccounts field.
     *
     * @return list of from accounts.
     */
    public List<GoDoughAccount> getAccounts() {
        return fromAccounts;
    }

    /**
     * mutator for fromAccounts field.
     *
     * @param accounts - which will be set to fromAccounts field.
     */
    public void setAccounts(List<GoDoughAccount> accounts) {
        fromAccounts = accounts;
    }

}

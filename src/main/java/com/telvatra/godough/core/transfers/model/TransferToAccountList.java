package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The TransferToAccountsList class holds a list of accounts which can be used as to accounts.
 *
 */
@AutoTestClass
public class TransferToAccountList implements GoDoughType {
    /**
     * Null when built with the empty constructor. The constructor and the setter keep the caller's
     * list itself, not a copy.
     */
    private List<TransferToAccount> toAccounts;

    /**
     * Empty constructor.
     */
    public TransferToAccountList() {
    }

    /**
     * Constructor with toAccounts value.
     *
     * @param accounts - List of transferToAccounts.
     */
    public TransferToAccountList(List<TransferToAccount> accounts) {
        this.toAccounts = accounts;
    }

    /**
     * accessor for toAccounts field.
     *
     * @return List of transferToAccounts.
     */
    public List<TransferToAccount> getAccounts() {
        return toAccounts;
    }

    /**
     * mutator for toAccounts field.
     *
     * @param accounts - List of transferToAccounts.
     */
    public void setAccounts(List<TransferToAccount> accounts) {
        this.toAccounts = accounts;
    }

}

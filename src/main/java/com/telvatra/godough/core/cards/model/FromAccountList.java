/*
 * Wraps a list of GoDoughAccount objects as a GoDoughType model.
 */
package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@AutoTestClass
public class FromAccountList implements GoDoughType {
    /**
     * Null until setAccounts is called; the setter stores the caller's list reference.
     */
    private List<GoDoughAccount> accounts;

    public List<GoDoughAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<GoDoughAccount> accounts) {
        this.accounts = accounts;
    }
}

/*
 * Data object for one account: name, id, balance as a long, a default flag and a ShowRegDNotice
 * flag. getAccountBalanceFormatted turns the balance into text only on request, through
 * FormatUtil.formatToDollar. All other members read or write a single field directly.
 */
package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.util.FormatUtil;

@AutoTestClass
public class ZelleAccount implements GoDoughType {


    private String accountName;
    private String accountId;
    private long accountBalance;
    private boolean ShowRegDNotice;
    private boolean isDefault;

    /**
     * Leaves the balance at 0 and both flags false; no constructor sets ShowRegDNotice, only its
     * setter does.
     */
    public ZelleAccount(String name, String accountId) {
        this.accountName = name;
        this.accountId = accountId;
    }

    public ZelleAccount(String name, String accountId, long accountBalance, boolean isDefault) {
        this.accountName = name;
        this.accountId = accountId;
        this.accountBalance = accountBalance;
        this.isDefault = isDefault;

    }

    public long getAccountBalance() {
        return accountBalance;
    }

    /**
     * The balance stays a whole-number long; text is produced fresh on each call, so it follows
     * any later setAccountBalance.
     */
    public String getAccountBalanceFormatted() {
        return FormatUtil.formatToDollar(accountBalance);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isShowRegDNotice() {
        return ShowRegDNotice;
    }

    public void setAccountBalance(long accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setShowRegDNotice(boolean showRegDNotice) {
        this.ShowRegDNotice = showRegDNotice;
    }


}

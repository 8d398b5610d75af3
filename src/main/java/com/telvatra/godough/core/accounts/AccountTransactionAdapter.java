/*
 * Position-based endless list adapter for one account's transactions, paging through the strategy
 * it is given. It keeps the account so that it can turn off row enabling for credit card accounts.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;

import com.telvatra.android.commons.adapter.JhaPositionalAdapterStrategy;
import com.telvatra.android.commons.adapter.JhaPositionalEndlessAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;

public class AccountTransactionAdapter<T> extends JhaPositionalEndlessAdapter {

    GoDoughAccount goDoughAccount;

    /**
     * Both constructors pass true as the second argument to the superclass; this one also passes a
     * cache reset threshold, a refetch size and a starting record.
     */
    public AccountTransactionAdapter(Context context, int cacheResetThreshold, int iAdapterRefetchSize, JhaPositionalAdapterStrategy<T> strategy, int firstRecord, GoDoughAccount account) {
        super(context, true, cacheResetThreshold, iAdapterRefetchSize, strategy, firstRecord);
        goDoughAccount = account;
    }

    public AccountTransactionAdapter(Context context, JhaPositionalAdapterStrategy<T> strategy, int iAdapterFetchSize, GoDoughAccount account) {
        super(context, true, strategy, iAdapterFetchSize);
        goDoughAccount = account;
    }

    public GoDoughAccount getGoDoughAccount() {
        return goDoughAccount;
    }

    @Override
    public boolean isEnabled(int position) {
        // The type is compared exactly, with case mattering; a null account or a null type throws
        // a NullPointerException here. Every other type falls through to the superclass.
        if (goDoughAccount.getAccountType().equals("Credit Card")) {
            return false;
        }
        return super.isEnabled(position);
    }

    public void setGoDoughAccount(GoDoughAccount goDoughAccount) {
        this.goDoughAccount = goDoughAccount;
    }
}

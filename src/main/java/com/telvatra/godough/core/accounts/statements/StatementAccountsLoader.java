/*
 * Loader that fetches the user's statement list response through MobileApiStatements; every load
 * makes a fresh GET and reschedules the session timeout alarm.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the accounts that have statements available.
 */
public class StatementAccountsLoader extends AbstractGoDoughLoader<StatementResponse> {

    public StatementAccountsLoader(Context context) {
        super(context);
    }

    @Override
    protected StatementResponse onBackgroundLoad() {
        return new MobileApiStatements().getStatmentsAccounts();
    }

}

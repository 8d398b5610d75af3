/*
 * Loader that downloads one statement's PDF details using the header's statement id. It then
 * passes the result and the header to StatementCacheFileHandler to write its files, and returns
 * the detail.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughException;

/**
 * Loads a statement's details and caches its files.
 */
public class StatementDetailLoader extends AbstractGoDoughLoader<StatementDetail> {

    StatementDetailHeader statementDetailHeader;

    public StatementDetailLoader(Context context, StatementDetailHeader statementDetailHeader) {
        super(context);
        this.statementDetailHeader = statementDetailHeader;
    }

    @Override
    protected StatementDetail onBackgroundLoad() throws GoDoughException {

        StatementDetail statementDetail = new MobileApiStatements().getStatementDetails(statementDetailHeader
                .getStatementId());

        StatementCacheFileHandler handler = new StatementCacheFileHandler(statementDetail, this.getContext(),
                statementDetailHeader);

        // buildFiles runs before the result is returned, so the files are written before
        // onLoadComplete lets the user view or share them.
        handler.buildFiles();
        return statementDetail;
    }

}

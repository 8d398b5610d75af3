package com.telvatra.godough.core.accounts.statements;

import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

/**
 * Mobile API statements.
 */
public class MobileApiStatements extends AbstractMobileApi {

    /**
     * Positional placeholders: the id "123" with "PDF" gives
     * "/Statement?statementId=123&Format=PDF".
     */
    private static final String URL_API_STATMENT_DETAIL = "/Statement?statementId=%1$s&Format=%2$s";
    private static final String URL_API_STATMENTS = "/StatementList";

    /**
     * Get a pdf statement.
     *
     * @param statementId the statement id of the statement to get.
     * @return the pdf statement
     */
    public StatementDetail getStatementDetails(String statementId) {

        // Schedule a session timeout. This will make sure that if the user is
        // long since gone from the app that they can't keep accessing stuff.
        AlarmUtil.scheduleSessionTimeoutAlarm();

        // Never returns null. When the response or its file is missing, the caller gets an empty
        // detail whose PDF file is null, which the detail screen reads as "no PDF available".
        StatementDetail details = new StatementDetail();
        // Issue http GET request and download the pdf statement.
        StatementDetail autoDetails = getHttpHandler().doHttpGet(String.format(URL_API_STATMENT_DETAIL, statementId,
                "PDF"), new GsonParser<StatementDetail>(StatementDetail.class));

        if (autoDetails != null && autoDetails.getPdfFile() != null){
            details.setPdfFile(autoDetails.getPdfFile());
        }
        return details;
    }

    /**
     * Get the list of statement accounts for the user from the Mobile API.
     *
     * @return A list of accounts for the user that have statements available.
     */
    public StatementResponse getStatmentsAccounts() {

        // Schedule a session timeout.
        AlarmUtil.scheduleSessionTimeoutAlarm();

        // Issue the GET request for the statement accounts.
        StatementResponse accounts = getHttpHandler().doHttpGet(URL_API_STATMENTS,
                new GsonParser<>(StatementResponse.class));

        // Passed back exactly as the HTTP handler returned it.
        return accounts;
    }
}

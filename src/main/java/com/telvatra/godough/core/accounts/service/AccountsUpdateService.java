/*
 * Takes an account show/hide update request from the incoming intent, flips every account's show
 * flag in place, adds a request token and sends it with MobileApiAccounts.putAccounts. The
 * server's response is put into the same intent under ACCOUNT_UPDATE_RESPONSE, and that intent is
 * returned, so the caller gets back both the changed request and the response.
 */
package com.telvatra.godough.core.accounts.service;

import android.content.Intent;

import com.telvatra.godough.core.accounts.MobileApiAccounts;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;

/**
 * Service to handle updating back end with accounts show / hide updates.
 */
public class AccountsUpdateService extends AbstractGoDoughIntentService {

    /**
     * Extra key under which callers must put the AccountUpdateRequest; without it
     * getSerializableExtra yields null and the loop below cannot run.
     */
    public static final String ACCOUNT_UPDATE_REQUEST = AccountsUpdateService.class.getName()
            + ".ACCOUNT_UPDATE_REQUEST";
    public static final String ACCOUNT_UPDATE_RESPONSE = AccountsUpdateService.class.getName()
            + ".ACCOUNT_UPDATE_RESPONSE";

    public AccountsUpdateService() {
        super(AccountsUpdateService.class.getName());
    }

    @Override
    public Intent processHTTPRequest(Intent intent) {
        // Get the account update request
        AccountUpdateRequest updateRequest = (AccountUpdateRequest) intent.getSerializableExtra(ACCOUNT_UPDATE_REQUEST);

        // Invert each account's show flag before sending the request
        for (int i=0; i<updateRequest.getAccounts().size(); i++ ) {

            GoDoughAccount account = updateRequest.getAccounts().get(i);
            // Changes the request's own account objects, so an account marked shown is sent as
            // hidden and one marked hidden is sent as shown.
            account.setShowAccount(!account.isShowAccount());
        }

        // Build request
        MobileApiAccounts api = new MobileApiAccounts();
        updateRequest.setRequestToken(api.getRequestToken());

        // Execute request
        AccountUpdateResponse updateRequestReponse = api.putAccounts(updateRequest);

        // Save response to intent
        intent.putExtra(ACCOUNT_UPDATE_RESPONSE, updateRequestReponse);
        return intent;
    }
}

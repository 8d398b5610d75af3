/*
 * Loads RDA deposit accounts in the background, after asking the server whether the configured RDA
 * provider type, its enum name lowercased, is enabled. When that check throws
 * GoDoughFeatureDisabledException, no accounts are fetched and the exception leaves
 * onBackgroundLoad.
 */
package com.telvatra.godough.core.rda;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.List;

public class DepositAccountsLoader extends AbstractGoDoughLoader<List<DepositAccount>>
{
    
    public DepositAccountsLoader(Context context)
    {
        super(context);
    }
    
    @Override
    protected List<DepositAccount> onBackgroundLoad() throws GoDoughFeatureDisabledException
    {
        MobileApiRDA rda = new MobileApiRDA();
        
        rda.checkFeatureProviderStatus(GoDoughApp.getUserSettings().getUserMenu().getRda().getType().name().toLowerCase());
        
        return rda.getDepositAccounts();
    }
    
}

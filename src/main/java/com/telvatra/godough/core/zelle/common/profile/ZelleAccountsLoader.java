/*
 * Loads the Zelle account list. Each onBackgroundLoad call creates a new MobileApiZelle and
 * returns its getZelleAccounts result unchanged as the loader's result, so no client state is kept
 * between loads.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleAccountList;

public class ZelleAccountsLoader extends AbstractGoDoughLoader<ZelleAccountList> {
    public ZelleAccountsLoader(Context context) {
        super(context);
    }

    @Override
    protected ZelleAccountList onBackgroundLoad() {
        MobileApiZelle mobileApiZelle = new MobileApiZelle();
        return mobileApiZelle.getZelleAccounts();
    }
}

/*
 * Loads the user's enrolled Zelle tokens. Each onBackgroundLoad call creates a new MobileApiZelle
 * and returns its getZelleEnrolledTokens result as the loader's result, keeping no state between
 * loads.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleEnrolledTokens;

public class ZelleEnrolledTokensLoader extends AbstractGoDoughLoader<ZelleEnrolledTokens> {
    public ZelleEnrolledTokensLoader(Context context) {
        super(context);
    }

    @Override
    protected ZelleEnrolledTokens onBackgroundLoad() {
        MobileApiZelle mobileApiZelle = new MobileApiZelle();
        return mobileApiZelle.getZelleEnrolledTokens();
    }
}

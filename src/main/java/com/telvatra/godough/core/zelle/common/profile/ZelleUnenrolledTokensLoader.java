/*
 * Loads ZelleUnenrolledTokens in the background through the AbstractGoDoughLoader lifecycle. Each
 * load makes a new MobileApiZelle and returns whatever getZelleUnenrolledTokens gives back.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleUnenrolledTokens;

public class ZelleUnenrolledTokensLoader extends AbstractGoDoughLoader<ZelleUnenrolledTokens> {
    public ZelleUnenrolledTokensLoader(Context context) {
        super(context);
    }

    @Override
    protected ZelleUnenrolledTokens onBackgroundLoad() {
        return new MobileApiZelle().getZelleUnenrolledTokens();
    }
}

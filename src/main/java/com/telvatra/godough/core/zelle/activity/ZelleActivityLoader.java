/*
 * Supplies a list of ZelleActivity records through the AbstractGoDoughLoader base. Each call to
 * onBackgroundLoad creates a fresh MobileApiZelle and returns the result of getZelleActivity
 * unchanged.
 */
package com.telvatra.godough.core.zelle.activity;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleActivity;

import java.util.List;

public class ZelleActivityLoader extends AbstractGoDoughLoader<List<ZelleActivity>> {

    public ZelleActivityLoader(Context context) {
        super(context);
    }

    @Override
    protected List<ZelleActivity> onBackgroundLoad() {
        MobileApiZelle mobileApiZelle = new MobileApiZelle();
        return mobileApiZelle.getZelleActivity();
    }

}

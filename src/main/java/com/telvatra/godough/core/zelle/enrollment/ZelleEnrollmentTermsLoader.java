/*
 * Loader for the terms screen. Its background load calls MobileApiZelle.getZelleTerms and returns
 * that result unchanged. ZelleEnrollmentTermsFragment delivers it to its callback under loader id
 * 411.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleTermsAndConditions;

public class ZelleEnrollmentTermsLoader extends AbstractGoDoughLoader<ZelleTermsAndConditions> {

    public ZelleEnrollmentTermsLoader(Context context) {
        super(context);
    }

    @Override
    protected ZelleTermsAndConditions onBackgroundLoad() {
        return new MobileApiZelle().getZelleTerms();
    }
}

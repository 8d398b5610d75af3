/*
 * Loader that fetches SelfEnrollmentData through a new MobileApiLogin each time its background
 * load runs.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class SelfEnrollmentDataLoader extends AbstractGoDoughLoader<SelfEnrollmentData> {

    public SelfEnrollmentDataLoader(Context context) {
        super(context);
    }

    @Override
    protected SelfEnrollmentData onBackgroundLoad() {
        return new MobileApiLogin().getSelfEnrollmentData();
    }

}

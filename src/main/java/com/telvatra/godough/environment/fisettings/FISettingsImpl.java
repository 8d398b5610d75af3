/*
 * Implements FISettings by forwarding each value to a BuildConfigAccessor built in the
 * constructor. The BuildConfig reflection, and any failure from it, therefore happens when this
 * object is created rather than on first use. The GCM sender ID is the accessor's fixed value.
 */
package com.telvatra.godough.environment.fisettings;

import android.content.Context;
import android.content.Intent;

public class FISettingsImpl implements FISettings {

    BuildConfigAccessor buildConfigAccessor = null;

    public FISettingsImpl(Context context) {
        buildConfigAccessor = new BuildConfigAccessor(context);
    }


    @Override
    public Intent getBrandingIntent(String url) {
        return null;
    }

    @Override
    public int getFINumber() {
        return buildConfigAccessor.getDefaultFINumber();
    }

    @Override
    public String getGCMSenderID() {
        return buildConfigAccessor.getDefaultSenderId();
    }

    @Override
    public String getSharedSecret() {
        return buildConfigAccessor.getDefaultSharedSecret();
    }

    @Override
    public String getURL() {
        return buildConfigAccessor.getDefaultURL();
    }

}

package com.telvatra.godough.environment.fisettings;

import android.content.Context;
import android.content.Intent;

/**
 * Fascade of FISettings
 *
 */
public class FISettingsFascade {

    /**
     * Every method forwards to the single FISettingsImpl created in the constructor.
     */
    Context context;
    FISettings fiSettings;

    public FISettingsFascade(Context context) {
        this.context = context;
        // This runs BuildConfigAccessor's reflective load, which can throw RuntimeException.
        this.fiSettings = new FISettingsImpl(context);
    }

    /**
     * @param url The url to route the webview to.
     * @return The Intent used to browse to a desired webview
     */
    public Intent getBrandingIntent(String url) {
        return fiSettings.getBrandingIntent(url);
    }

    /**
     *
     * @return The FI Number, this maybe asked by certain functionalities.
     */
    public int getFINumber() {
        return fiSettings.getFINumber();
    }

    /**
     *
     * @return The Shared Secret for GoDough
     */
    public String getFISharedSecret() {
        return fiSettings.getSharedSecret();
    }

    /**
     * The URL to use
     */
    public String getFIUrl() {
        return fiSettings.getURL();
    }

    /**
     * Get the Sender Id for GCM
     */
    public String getGCMSenderID() {
        return fiSettings.getGCMSenderID();
    }

    /**
     * 
     * @return the raw URL from the FI
     */
    public String getRawURL() {
        // This returns exactly what getFIUrl returns; no change is applied here.
        return fiSettings.getURL();
    }

}

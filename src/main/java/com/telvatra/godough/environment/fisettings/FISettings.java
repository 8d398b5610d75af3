package com.telvatra.godough.environment.fisettings;

import android.content.Intent;

/**
 * Get specific values dependent on the environment utilized. Every FI will
 * provide a class with this interfaces methods for a first-pass login.
 */
public interface FISettings {

    /**
     *
     * @return URL, this should be used to prepend the rest of the URL's for the app
     */
    String getURL();

    /**
     *
     * @return The FI Number, this maybe asked by certain functionalities.
     */
    int getFINumber();

    /**
     *
     * @return The Sender ID for GCM
     */
    String getGCMSenderID();

    /**
     *
     * @return The Shared Secret for Authentication
     */
    String getSharedSecret();

    /**
     * Usually WebView Activities have a function to pass in a URL on Start. This indicates the URL of the activity.
     */
    Intent getBrandingIntent(String url);

}

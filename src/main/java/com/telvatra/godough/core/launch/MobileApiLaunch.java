/*
 * Fetches notifications and settings from the mobile API with HTTP GET on relative paths and
 * parses the JSON into NotificationList or Settings with Gson. Before loading settings,
 * getSettings drops the stored biometric keys when biometric login is enrolled but the device no
 * longer supports it.
 */
package com.telvatra.godough.core.launch;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.NotificationList;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.prefmenu.biometric.BiometricUtils;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

public class MobileApiLaunch extends AbstractMobileApi {

    private static final String URL_NOTIFICATIONS = "/Notifications";
    private static final String URL_API_SETTINGS = "/Settings";

    public NotificationList getNotifications() {
        return getHttpHandler().doHttpGet(URL_NOTIFICATIONS, new GsonParser<NotificationList>(NotificationList.class));
    }

    public Settings getSettings() {

        // The check runs before the request, so the keys are wiped even if the GET below throws.
        if (BiometricUtils.isBiometricLoginEnrolled() && !BiometricUtils.doesDeviceSupportBiometricLogin(GoDoughApp.getApp())) {
            BiometricUtils.wipeBiometricKeys();
        }

        return getHttpHandler().doHttpGet(URL_API_SETTINGS, new GsonParser<Settings>(Settings.class));
    }
}

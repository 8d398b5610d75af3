/*
 * Keeps a single Boolean flag in the app's feature settings, under a key built from the class
 * name, with helpers to read, store and remove it.
 */
package com.telvatra.godough.core.prefmenu.biometric;

import com.telvatra.godough.core.GoDoughApp;

public class BiometricFeature {
    private static final String BIOMETRIC_SETUP_SETTING = BiometricFeature.class.getSimpleName() + ".BIOMETRIC_SETUP_SETTING";

    public static Boolean hasBiometricLoginSetupSettings() {
        Boolean compareBoolean = (Boolean) GoDoughApp.retrieveFeatureSettings(BIOMETRIC_SETUP_SETTING);
        // An absent setting reads as false, so callers never get null back.
        if(compareBoolean == null) {
            compareBoolean = false;
        }

        return compareBoolean;
    }

    public static void removeBiometricLoginSetupSetting() {
        GoDoughApp.removeFeatureSetting(BIOMETRIC_SETUP_SETTING);
    }

    public static void storeBiometricLoginSetupSetting(Boolean compareBoolean) {
        GoDoughApp.storeFeatureSetting(BIOMETRIC_SETUP_SETTING, compareBoolean);
    }
}

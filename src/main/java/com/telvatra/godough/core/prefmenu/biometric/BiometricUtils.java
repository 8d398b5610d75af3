/*
 * Static checks and cleanup for biometric login. doesDeviceSupportBiometricLogin combines
 * BiometricManager's verdict with allowBiometrics, which also requires an enrolled fingerprint on
 * vendors or model prefixes listed in resource arrays. Other helpers read the institution setting,
 * an SDK floor, a preference that can hide the enrollment redirect, and whether a "DATA5"
 * preference exists. wipeBiometricKeys clears those preferences and the keystore key under the
 * alias that enrollment generates.
 */
package com.telvatra.godough.core.prefmenu.biometric;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.StorageBundle.KeystoreUtilities;
import com.telvatra.godough.utils.JHALogger;

import java.security.KeyStore;

public class BiometricUtils {
    public static final String HIDE_BIOMETRIC_ENROLLMENT = BiometricUtils.class.getName() + ".HIDE_BIOMETRIC_ENROLLMENT";

    public static boolean allowBiometrics(Context context) {
        // Only listed vendors or models get the extra fingerprint check; every other device passes
        // this method.
        if (shouldUseFingerprintForCrypto(context, Build.MANUFACTURER, Build.MODEL)) {
            // First, test if there are any fingerprints registered on this device.
            if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                return false;
            }
        }

        return true;
    }

    public static boolean doesDeviceSupportBiometricLogin(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);

        // Both conditions must hold: BIOMETRIC_SUCCESS from the no-argument canAuthenticate, and
        // allowBiometrics.
        return (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) && allowBiometrics(context);
    }

    public static int getMinSupportedSDKInt()
    {
        //Android 7.0 Nougat API's
        return 24;
    }

    public static boolean honorBiometricEnrollmentRedirect(){
        PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
        // The redirect is skipped only when the hide preference is true and the setup flag is
        // false. For example, hide true with the setup flag true is still honored.
        return !prefHandler.getPreference(HIDE_BIOMETRIC_ENROLLMENT, false) || BiometricFeature.hasBiometricLoginSetupSettings();
    }

    public static boolean isBiometricLoginEnabledByFI(){
        boolean enabled = false;

        // Missing settings count as disabled.
        if((GoDoughApp.getSettings() != null) && GoDoughApp.getSettings().isTouchIdEnabled()) {
            enabled = true;
        }

        return enabled;
    }

    public static boolean isBiometricLoginEnrolled(){
        PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
        // Enrollment is judged only by whether the preference exists, not by its value.
        return (prefHandler.getPreference("DATA5", null) != null);
    }

    public static boolean isMinSDK(){
        return android.os.Build.VERSION.SDK_INT >= getMinSupportedSDKInt();
    }

    private static boolean isModelInPrefixList(@NonNull Context context, String model, int modelPrefixesResId) {
        if (model == null) {
            return false;
        }

        for (String modelPrefix : context.getResources().getStringArray(modelPrefixesResId)) {
            // Prefix matching is case-sensitive: a model "ABC-12" matches the entry "ABC" but not
            // "abc".
            if (model.startsWith(modelPrefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVendorInList(@NonNull Context context, String vendor, int vendorsResId) {
        if (vendor == null) {
            return false;
        }
        for (String curVendor : context.getResources().getStringArray(vendorsResId)) {
            // Vendor names, unlike model prefixes, are compared ignoring case.
            if (vendor.equalsIgnoreCase(curVendor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the device vendor or model appears in the configured fallback lists,
     * fall back to fingerprint as the underlying crypto mechanism for unlocking the keystore.
     */
    static boolean shouldUseFingerprintForCrypto(@NonNull Context context, String vendor, String model) {
        return (
                // Crypto vendor fallback
                isVendorInList(context, vendor, R.array.crypto_fingerprint_fallback_vendors)
                        // Crypto model fallback
                        || isModelInPrefixList(context, model, R.array.crypto_fingerprint_fallback_prefixes)
        );
    }

    public static boolean wipeBiometricKeys() {
        try {
            PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
            // The preferences are cleared before the keystore is touched. If loading the keystore
            // then throws, isBiometricLoginEnrolled already reports false while this method
            // returns false.
            prefHandler.removePreference("DATA4");
            prefHandler.removePreference("DATA5");
            prefHandler.removePreference(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name());

            JHALogger.error("Keys invalidated.  Need to setup touch id again");

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, here with no parameters, before its
            // entries can be used.
            keyStore.load(null);

            KeystoreUtilities.wipeCurrentKey("BIOMETRIC_KEYSTORE_ALIAS", keyStore);
            return true;
        }

        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}

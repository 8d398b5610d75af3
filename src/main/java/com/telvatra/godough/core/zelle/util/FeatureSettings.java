/*
 * Caches the session's Zelle account list and Zelle user profile in the app-wide feature settings,
 * each under its own fixed key, through GoDoughApp's retrieve, store and remove calls. The getters
 * cast whatever is stored under their key to the matching model type, and the typed store methods
 * keep that cast valid. Because the two keys are separate, removing one value leaves the other
 * cached.
 */
package com.telvatra.godough.core.zelle.util;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.zelle.model.ZelleAccountList;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;

/**
 * The Zelle accounts and user profile of this session, kept in the app-wide feature settings.
 * A null answer means nothing is cached yet.
 */
public class FeatureSettings {

    private static final String ZELLE_ACCOUNTS = "com.telvatra.godough.core.zelle.ZELLE_ACCOUNTS";
    private static final String ZELLE_USER_PROFILE = "com.telvatra.godough.core.zelle.ZELLE_USER_PROFILE";

    public static ZelleAccountList getZelleAccounts() {
        // If something other than a ZelleAccountList was stored under this key, this cast throws
        // ClassCastException.
        return (ZelleAccountList) GoDoughApp.retrieveFeatureSettings(ZELLE_ACCOUNTS);
    }

    public static void storeZelleAccounts(ZelleAccountList zelleAccounts) {
        GoDoughApp.storeFeatureSetting(ZELLE_ACCOUNTS, zelleAccounts);
    }

    public static void removeZelleAccounts() {
        GoDoughApp.removeFeatureSetting(ZELLE_ACCOUNTS);
    }

    public static ZelleUserProfile getZelleUserProfile() {
        // As with the accounts, a value of another type under this key makes the cast throw
        // ClassCastException.
        return (ZelleUserProfile) GoDoughApp.retrieveFeatureSettings(ZELLE_USER_PROFILE);
    }

    public static void storeZelleUserProfile(ZelleUserProfile zelleUserProfile) {
        GoDoughApp.storeFeatureSetting(ZELLE_USER_PROFILE, zelleUserProfile);
    }

    public static void removeZelleUserProfile() {
        GoDoughApp.removeFeatureSetting(ZELLE_USER_PROFILE);
    }
}

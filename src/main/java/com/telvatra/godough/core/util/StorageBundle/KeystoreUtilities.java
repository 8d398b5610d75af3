/*
 * Static helpers that walk or delete entries of a KeyStore the caller has already loaded. Every
 * method prints and swallows exceptions, so callers get no signal that an alias was missing or a
 * deletion failed.
 */
package com.telvatra.godough.core.util.StorageBundle;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class KeystoreUtilities {

    /**
     * Enumerates every alias into a local list and fetches each one's certificate; nothing is
     * returned.
     */
    public static void listKeys(KeyStore keyStore) {
        ArrayList<String> keyNames = new ArrayList<>();
        try {
            Enumeration<String> aliases = keyStore.aliases();
            String alias = null;
            while (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
                keyNames.add(alias);
                keyStore.getCertificate(keyNames.get(keyNames.size() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single entry stored under alias.
     */
    public static void wipeCurrentKey(String alias, KeyStore keyStore) {
        ArrayList<String> keyNames = new ArrayList<>();
        try {
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every alias in the store; an exception partway through stops the loop and leaves the
     * later entries in place.
     */
    public static void wipeKeys(KeyStore keyStore) {
        ArrayList<String> keyNames = new ArrayList<>();
        try {
            Enumeration<String> aliases = keyStore.aliases();
            String alias = null;
            while (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
                keyStore.deleteEntry(alias);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

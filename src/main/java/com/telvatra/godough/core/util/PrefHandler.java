/*
 * Wraps the default SharedPreferences for the given context and holds the key names other classes
 * use. Each getter takes a default that is returned when the key is absent. Each setter or removal
 * writes one key with commit(), which blocks until the value is stored.
 */
package com.telvatra.godough.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("CommitPrefEdits")
public class PrefHandler {

    public static final String FAVORITE_ORDER = "DATA3";
    public static final String REMEMBER_ME_CHECKED = "REMEMBER_ME_CHECKED";
    public static final String REMEMBER_ME_USERNAME = "DATA2";
    public static final String REMEMBER_ME_ENABLED = "REMEMBER_ME_ENABLED";
    public static final String BIOMETRIC_LOGIN_ENABLED = "BIOMETRIC_LOGIN_ENABLED";
    public static final String USER_GREETING = "DATA6";
    public static final String AES_KEY_LABEL = "DATA";
    public static final String AES_KEY_BIOMETRIC_LABEL = "DATA4";
    public static final String BIOMETRIC_TOKEN = "DATA5";


    /**
     * Prefixed with the fully qualified class name, so this key cannot clash with the short keys
     * above.
     */
    public static final String INSTANCE_ID_KEY = PrefHandler.class.getName() + ".INSTANCEID";

    Context context;

    public PrefHandler (Context context) {
        this.context = context;
    }


    /**
     * Looked up on every call rather than stored; the context passed to the constructor decides
     * which default preferences file is used.
     */
    private SharedPreferences getPrefs(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Reading a key stored with another type, such as a value saved through the long setter,
     * throws ClassCastException instead of returning the default.
     */
    public int getPreference(String name, int defaultValue) {
        return getPrefs().getInt(name, defaultValue);
    }

    public String getPreference(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    public boolean getPreference(String name, boolean defaultValue) {
        return getPrefs().getBoolean(name, defaultValue);
    }

    public void removePreference(String name) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove(name);
        edit.commit();
    }

    public void setPreference(String name, int value) {
        getPrefs().edit().putInt(name, value).commit();
    }

    public void setPreference(String name, long value) {
        getPrefs().edit().putLong(name, value).commit();
    }

    public void setPreference(String name, String value) {
        getPrefs().edit().putString(name, value).commit();
    }

    public void setPreference(String name, boolean value) {
        getPrefs().edit().putBoolean(name, value).commit();
    }
}

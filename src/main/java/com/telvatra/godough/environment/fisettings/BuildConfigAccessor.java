/*
 * Reads the base URL, FI number and two shared-secret parts by reflection from the BuildConfig
 * class in the application's package, and caches them in static fields shared by every instance.
 * The constructor does the lookup, so a missing class or field surfaces as a RuntimeException when
 * an accessor is built. The getters then only return cached values, except the shared secret,
 * which is assembled from its two parts on each call.
 */
package com.telvatra.godough.environment.fisettings;

import android.content.Context;

import com.telvatra.godough.utils.Scrambler;

import java.lang.reflect.Field;

/**
 * FI Accessor of build configuration values for settings my application.
 *
 */
public class BuildConfigAccessor {

    private final Context context;
    private static String url;
    private static String sharedSecretA;
    private static String sharedSecretB;
    private static int fi;

    public BuildConfigAccessor(Context context) {
        this.context = context;
        String packageName = this.context.getApplicationContext().getPackageName();

        // Reflection runs again whenever any cached value is unset, and an FI number of 0 counts
        // as unset, so a build whose fi is 0 repeats the lookup on every construction.
        if (null == url || 0 == fi || null == sharedSecretA || null == sharedSecretB) {
            Class<?> fiSettings;
            try {
                fiSettings = Class.forName(packageName + ".BuildConfig");
                Field urlField = fiSettings.getField("url");
                url = (String) urlField.get(null);

                Field fiField = fiSettings.getField("fi");
                fi = (Integer) fiField.get(null);

                Field sharedSecretAField = fiSettings.getField("sssa");
                sharedSecretA = (String) sharedSecretAField.get(null);

                Field sharedSecretBField = fiSettings.getField("sssb");
                sharedSecretB = (String) sharedSecretBField.get(null);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                throw new RuntimeException("Can't Open " + "BuildConfig");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                throw new RuntimeException("Field missing in " + "buildConfig");
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                throw new RuntimeException("Can't Open " + "BuildConfig");
            }
        }

    }

    public int getDefaultFINumber() {
        return fi;
    }

    public String getDefaultSenderId() {
        return "1234567";
    }

    public String getDefaultSharedSecret() {
        // Combined on every call from the two cached parts, and the joined value is never stored
        // here.
        return Scrambler.getPSS(sharedSecretA, sharedSecretB);
    }

    public String getDefaultURL() {
        return url;
    }
}

package com.telvatra.godough.core.util;

import com.telvatra.godough.core.GoDoughApp;

/**
 * The AuthenticationMethod class is used by other classes to get authentication method being used by application.
 *
 */
public class AuthenticationMethod {

    /**
     * The values are bit flags (1, 2, 4), so they can be combined. Username/password plus remember
     * me plus biometric is 1 + 2 + 4 = 7.
     */
    public static final int METHOD_NONE = 0;

    public static final int METHOD_USERNAME_PASSWORD = 1;

    public static final int METHOD_REMEMBER_ME = 2;

    public static final int METHOD_BIOMETRIC = 4;

    private int currentAuthMethod = METHOD_USERNAME_PASSWORD;

    /**
     * retrieves an integer based on authentication method available.
     *
     * @return integer valued based on authentication method available.
     */
    public int getAvailableAuthMethod() {
        // Username/password is always part of the result.
        int authMeth = METHOD_USERNAME_PASSWORD;
        PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
        if (GoDoughApp.getSettings().isRememberMeEnabled()) {
            // Adding works like a bitwise OR only because each flag is added at most once.
            authMeth += METHOD_REMEMBER_ME;
        }
        if (GoDoughApp.getSettings().isTouchIdEnabled()) {
            authMeth += METHOD_BIOMETRIC;
        }
        return authMeth;
    }

    /**
     * accessor for currentAuthMethod field.
     *
     * @return integer based on method in use.
     */
    public int getCurrentAuthMethod() {
        return currentAuthMethod;
    }

    /**
     * retrieves a boolean of weather the auth method has been used or not.
     *
     * @param method - the auth method to check.
     * @return true if auth method used, false otherwise.
     */
    public boolean isAuthMethodUsed(int method) {
        PrefHandler prefHandler = new PrefHandler(GoDoughApp.getApp());
        // Only single flag values are recognised. A combined value such as 3 returns false.
        if ((method == METHOD_REMEMBER_ME) && prefHandler.getPreference("REMEMBER_ME_CHECKED", false)) {
            return true;
        }
        // Biometric counts as used whenever any value is stored under this preference key.
        if ((method == METHOD_BIOMETRIC) && (prefHandler.getPreference("DATA5", null) != null)) {
            return true;
        }
        if (method == METHOD_USERNAME_PASSWORD) {
            return true;
        }
        return false;
    }

    /**
     * checks if method is in available authMethod.
     *
     * @param method - int used for auth.
     * @return true if available else false.
     */
    public boolean isMethodAvail(int method) {
        int authMeth = getAvailableAuthMethod();
        // True only when every bit of method is available. With 3 available, method 4 gives 3 & 4
        // = 0, which is false. METHOD_NONE (0) always gives true.
        return ((authMeth & method) == method);
    }

    /**
     * mutator for currentAuthMethod field.
     *
     * @param authMeth - auth method currently in use.
     */
    public void setCurrentAuthMethod(int authMeth) {
        currentAuthMethod = authMeth;
    }
}

package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * One row of the settings screen. The type names double as preference keys.
 */
public class PreferenceMenuItem implements GoDoughType {

    public enum PreferenceMenuType {
        PASSWORDCHANGE, LAUNCHPAGE, MANAGECARDS, TFA, TOUCHID
    }

    private String text;
    private String description;
    private PreferenceMenuType preferenceMenuType;

    public String getDescription() {
        return description;
    }

    public PreferenceMenuType getPreferenceMenuType() {
        return preferenceMenuType;
    }

    public String getText() {
        return text;
    }
}

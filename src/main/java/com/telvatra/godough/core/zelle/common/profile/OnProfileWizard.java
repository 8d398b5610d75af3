/*
 * Wizard steps a host activity implements; the profile fragments cast their activity to this
 * interface.
 */
package com.telvatra.godough.core.zelle.common.profile;

public interface OnProfileWizard {
    void onCreateProfileToken();

    void onAddAlias();

    void onTokenAdded();

    void requestVerificationCode(String alias);
}

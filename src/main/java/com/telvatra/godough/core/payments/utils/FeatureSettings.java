/*
 * Keeps one PaymentsSettings object in GoDoughApp's feature-setting store under a single fixed
 * key, which the getter, the remover and the storer all use.
 */
package com.telvatra.godough.core.payments.utils;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.model.PaymentsSettings;

public class FeatureSettings {

    private static final String PAYMENTS_SETTINGS = "com.telvatra.godough.core.rda.PAYMENT_SETTINGS";


    public PaymentsSettings getPaymentsSettings() {
        // The stored value is cast back, so anything else stored under this key throws
        // ClassCastException.
        return (PaymentsSettings) GoDoughApp.retrieveFeatureSettings(
                PAYMENTS_SETTINGS);
    }

    public void removePaymentsSettings() {
        GoDoughApp.removeFeatureSetting(PAYMENTS_SETTINGS);
    }

    public void storePayementsSettings(PaymentsSettings paymentsSettings) {
        GoDoughApp.storeFeatureSetting(PAYMENTS_SETTINGS, paymentsSettings);
    }
}

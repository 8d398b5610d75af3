/*
 * Holds payment feature flags and two optional date label texts. The constructor is private, so
 * code outside this class gets instances from newInstance, which prefers the settings returned by
 * FeatureSettings. When FeatureSettings returns null, newInstance falls back to a fresh object
 * with null labels, email payments enabled, and the other two flags false.
 */
package com.telvatra.godough.core.payments.model;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.payments.utils.FeatureSettings;

public class PaymentsSettings implements GoDoughType {
    private String billPayDeliveryDateLabelText;
    private String billPayUserDateLabelText;
    private boolean isBillPayEstimatedArrivalCalendarEnabled;
    /**
     * Defaults to true, unlike the other two flags, so the fallback instance has email payments
     * enabled.
     */
    private boolean isEmailPaymentFeatureEnabled = true;
    private boolean isIpayBusinessUser;

    private PaymentsSettings() {

    }

    /**
     * Creates a new FeatureSettings on every call. If its getPaymentsSettings returns null, a
     * default instance is returned instead, so this method never returns null.
     */
    public static PaymentsSettings newInstance() {
        PaymentsSettings paymentsSettings = new FeatureSettings().getPaymentsSettings();
        return paymentsSettings == null ? new PaymentsSettings() : paymentsSettings;
    }

    /**
     * Null on the fallback instance, and the annotation tells callers to handle null; the same
     * holds for the user date label below.
     */
    @Nullable
    public String getBillPayDeliveryDateLabelText() {
        return billPayDeliveryDateLabelText;
    }

    @Nullable
    public String getBillPayUserDateLabelText() {
        return billPayUserDateLabelText;
    }

    public boolean isBillPayEstimatedArrivalCalendarEnabled() {
        return isBillPayEstimatedArrivalCalendarEnabled;
    }

    public boolean isEmailPaymentFeatureEnabled() {
        return isEmailPaymentFeatureEnabled;
    }

    public boolean isIpayBusinessUser() {
        return isIpayBusinessUser;
    }

    public void setBillPayDeliveryDateLabelText(String billPayDeliveryDateLabelText) {
        this.billPayDeliveryDateLabelText = billPayDeliveryDateLabelText;
    }

    public void setBillPayEstimatedArrivalCalendarEnabled(boolean billPayEstimatedArrivalCalendarEnabled) {
        isBillPayEstimatedArrivalCalendarEnabled = billPayEstimatedArrivalCalendarEnabled;
    }

    public void setBillPayUserDateLabelText(String billPayUserDateLabelText) {
        this.billPayUserDateLabelText = billPayUserDateLabelText;
    }

    public void setEmailPaymentFeatureEnabled(boolean emailPaymentFeatureEnabled) {
        isEmailPaymentFeatureEnabled = emailPaymentFeatureEnabled;
    }

    public void setIpayBusinessUser(boolean ipayBusinessUser) {
        isIpayBusinessUser = ipayBusinessUser;
    }

}

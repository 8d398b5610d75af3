/*
 * Combines a list of AbstractPayment, which can mix scheduled and historical payments, with the
 * PaymentsSettings that go with them. Both fields are package-visible and null until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class PaymentsResults implements GoDoughType {

    List<AbstractPayment> payments;

    PaymentsSettings paymentsSettings;

    public List<AbstractPayment> getPayments() {
        return payments;
    }

    public PaymentsSettings getPaymentsSettings() {
        return paymentsSettings;
    }

    public void setPayments(List<AbstractPayment> payments) {
        this.payments = payments;
    }

    public void setPaymentsSettings(PaymentsSettings paymentsSettings) {
        this.paymentsSettings = paymentsSettings;
    }

}

/*
 * Bundles a list of BillPayPayees with the PaymentsSettings that go with them. Both fields are
 * package-visible and have no defaults, so each is null until its setter runs.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class Payees implements GoDoughType {
    List<BillPayPayees> payees;
    PaymentsSettings paymentsSettings;

    public List<BillPayPayees> getPayees() {
        return payees;
    }

    public PaymentsSettings getPaymentsSettings() {
        return paymentsSettings;
    }

    public void setPayees(List<BillPayPayees> payees) {
        this.payees = payees;
    }

    public void setPaymentsSettings(PaymentsSettings paymentsSettings) {
        this.paymentsSettings = paymentsSettings;
    }
}

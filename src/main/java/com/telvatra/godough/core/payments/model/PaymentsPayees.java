/*
 * Holds the payee list, typed as ArrayList rather than List, so callers must pass an ArrayList; it
 * is null until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

public class PaymentsPayees implements GoDoughType {

    private ArrayList<BillPayPayees> billPayPayees;

    public ArrayList<BillPayPayees> getBillPayPayees() {
        return billPayPayees;
    }

    public void setBillPayPayees(ArrayList<BillPayPayees> billPayPayees) {
        this.billPayPayees = billPayPayees;
    }
}

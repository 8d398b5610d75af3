/*
 * Response wrapper that nests a PaymentsPayees object, so reaching the list takes getBillPayPayees
 * twice; the field is null until set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

@AutoTestClass
public class PaymentsPayeesResponse implements GoDoughType {

    private PaymentsPayees billPayPayees;

    public PaymentsPayees getBillPayPayees() {
        return billPayPayees;
    }

    public void setBillPayPayees(PaymentsPayees billPayPayees) {
        this.billPayPayees = billPayPayees;
    }

}

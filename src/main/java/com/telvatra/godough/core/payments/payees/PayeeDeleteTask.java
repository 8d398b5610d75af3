/*
 * Background submit task that deletes one payee. It keeps the payee id and type passed at
 * construction and, when run, hands both to a new MobileApiPayments client, returning its
 * PayeeStatus as the task's result.
 */
package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PayeeDeleteTask extends AbstractSubmitTask<PayeeStatus> {

    private final String payeeId;
    private final String payeeType;

    public PayeeDeleteTask(Callback<PayeeStatus> callback, String payeeId, String payeeType) {
        super(null, callback);
        this.payeeId = payeeId;
        this.payeeType = payeeType;
    }

    @Override
    protected PayeeStatus performInBackground(Void... params) {
        return new MobileApiPayments().deletePayee(payeeId, payeeType);
    }
}

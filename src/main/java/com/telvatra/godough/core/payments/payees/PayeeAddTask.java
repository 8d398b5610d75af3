/*
 * Background submit task for adding a payee. It keeps the payee update given at construction and,
 * when run, sends it through a new MobileApiPayments client, returning the resulting PayeeStatus
 * as the task's result.
 */
package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PayeeAddTask extends AbstractSubmitTask<PayeeStatus> {

    private final AbstractPayeeUpdate abstractPayeeUpdate;

    public PayeeAddTask(AbstractPayeeUpdate abstractPayeeUpdate, Callback<PayeeStatus> callback) {
        super(null, callback);
        this.abstractPayeeUpdate = abstractPayeeUpdate;
    }

    @Override
    protected PayeeStatus performInBackground(Void... params) {
        return new MobileApiPayments().submitPayeeAdd(abstractPayeeUpdate);
    }

}

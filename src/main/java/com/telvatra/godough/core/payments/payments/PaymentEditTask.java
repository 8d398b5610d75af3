/*
 * Submits an edited payment in the background with `submitPaymentUpdate`, and delivers the
 * resulting status to the callback given at construction.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PaymentEditTask extends AbstractSubmitTask<PaymentsStatus> {

    /**
     * The edit payload, fixed at construction and sent unchanged on each run.
     */
    private final PaymentsEditPayment paymentUpdate;

    public PaymentEditTask(Callback<PaymentsStatus> callback, PaymentsEditPayment paymentUpdate) {

        super(null, callback);
        this.paymentUpdate = paymentUpdate;
    }

    @Override
    protected PaymentsStatus performInBackground(Void... params) {
        MobileApiPayments apiPayments = new MobileApiPayments();
        return apiPayments.submitPaymentUpdate(paymentUpdate);
    }
}

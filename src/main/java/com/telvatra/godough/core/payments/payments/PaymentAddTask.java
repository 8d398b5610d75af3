/*
 * Submits a new payment in the background through MobileApiPayments and returns the resulting
 * PaymentsStatus; the callback goes to AbstractSubmitTask along with a null first argument.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PaymentAddTask extends AbstractSubmitTask<PaymentsStatus> {

    private final PaymentsAddPayment paymentsAddPayment;

    public PaymentAddTask(PaymentsAddPayment paymentsAddPayment, Callback<PaymentsStatus> callback) {
        super(null, callback);
        this.paymentsAddPayment = paymentsAddPayment;
    }

    @Override
    protected PaymentsStatus performInBackground(Void... params) {
        // A new API client is made on every run, and the request object given to the constructor
        // is sent unchanged.
        MobileApiPayments api = new MobileApiPayments();
        return api.submitPaymentAdd(paymentsAddPayment);
    }
}

/*
 * Deletes a scheduled payment, given by id and type, in the background through MobileApiPayments
 * and returns the PaymentsStatus; the callback goes to AbstractSubmitTask along with a null first
 * argument.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PaymentDeleteTask extends AbstractSubmitTask<PaymentsStatus> {

    private final String paymentId;
    private final String paymentType;

    public PaymentDeleteTask(Callback<PaymentsStatus> callback, String paymentId, String paymentType) {
        super(null, callback);
        this.paymentId = paymentId;
        this.paymentType = paymentType;
    }

    @Override
    protected PaymentsStatus performInBackground(Void... params) {
        // Both values are passed to the API exactly as the constructor received them, with no
        // checks here.
        MobileApiPayments api = new MobileApiPayments();
        return api.deleteScheduledPayment(paymentId, paymentType);
    }
}

/*
 * Background submit task for a credit card payment: it forwards the task's payment to the cards
 * API and returns the API's reply to the base class.
 */
package com.telvatra.godough.core.cards.payment;

import com.telvatra.godough.core.cards.MobileApiCards;
import com.telvatra.godough.core.cards.model.CreditCardPayment;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public final class SubmitPaymentTask
extends AbstractSubmitTask<CreditCardPayment> {
    public SubmitPaymentTask(CreditCardPayment data, Callback<CreditCardPayment> callback) {
        super(data, callback);
    }

    @Override
    protected CreditCardPayment performInBackground(Void ... params) {
        MobileApiCards service = new MobileApiCards();
        return service.submitCreditCardPayment(mResult);
    }
}

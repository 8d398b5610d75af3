/*
 * Fetches one payment's detail in the background through `MobileApiPayments`, using the id and
 * type given at construction. The result goes to the loader callback in `PaymentDetailFragment`.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentDetailLoader extends AbstractGoDoughLoader<PaymentDetail> {
    private String paymentId;
    private String paymentType;

    public PaymentDetailLoader(Context context, String paymentId, String paymentType) {
        super(context);
        this.paymentId = paymentId;
        this.paymentType = paymentType;
    }

    @Override
    protected PaymentDetail onBackgroundLoad() {
        MobileApiPayments apiPayments = new MobileApiPayments();
        return apiPayments.getPaymentDetail(paymentId, paymentType);
    }
}

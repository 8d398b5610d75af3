/*
 * Gathers the data the payment form needs: bill pay accounts, available payment dates for a payee
 * and, when a payee type is given, that payee's pay-from account id. All of it arrives in one
 * `PaymentsAccountsDates` from a single background load.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentsAccountsDatesLoader extends AbstractGoDoughLoader<PaymentsAccountsDates> {

    private String payeeId;
    private String payeeType;

    public PaymentsAccountsDatesLoader(Context context, String payeeId, String payeeType) {
        super(context);
        this.payeeId = payeeId;
        this.payeeType = payeeType;
    }

    @Override
    protected PaymentsAccountsDates onBackgroundLoad() {
        PaymentsAccountsDates paymentsAccountsDates = new PaymentsAccountsDates();
        MobileApiPayments apiPayments = new MobileApiPayments();

        //when a payee type is given, look up the pay from account of that payee
        if (payeeType != null) {
            // A null payee type skips this lookup, leaving the pay-from account id unset.
            AbstractPayee abstractPayee = apiPayments.getPaymentsPayeeDetail(payeeId, payeeType);

            // Both the account info and its account must be present before the id is copied.
            if (abstractPayee.getPayFromAccountInfo() != null && abstractPayee.getPayFromAccountInfo().getAccount() != null) {
                paymentsAccountsDates.setPayFromAccountId(abstractPayee.getPayFromAccountInfo().getAccount().getId());
            }
        }
        // The accounts and dates are fetched whether or not a type was given. The dates depend
        // only on the payee id. That is three sequential calls with a type, two without.
        paymentsAccountsDates.setBillPayAccounts(apiPayments.getBillPayAccounts());
        paymentsAccountsDates.setPaymentPaymentDates(apiPayments.getPaymentDates(payeeId));

        return paymentsAccountsDates;
    }
}

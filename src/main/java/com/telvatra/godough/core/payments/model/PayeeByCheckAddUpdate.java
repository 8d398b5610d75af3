/*
 * Add or update request carrying a check payee; getPayee returns null until setPayee is called.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByCheckAddUpdate extends AbstractPayeeUpdate {
    private AbstractPayee checkPayee;

    @Override
    public AbstractPayee getPayee() {
        return checkPayee;
    }

    @Override
    public void setPayee(AbstractPayee payee) {
        checkPayee = payee;
    }
}

/*
 * Add or update request for an email-type payee, held in one field that stays null until set.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeP2PAddUpdate extends AbstractPayeeUpdate {
    private AbstractPayee emailPayee;

    @Override
    public AbstractPayee getPayee() {
        return emailPayee;
    }

    @Override
    public void setPayee(AbstractPayee payee) {
        emailPayee = payee;
    }
}

/*
 * Add or update request whose payee sits in a single field; setPayee stores any AbstractPayee
 * subtype it is given.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeBusinessAddUpdate extends AbstractPayeeUpdate {
    private AbstractPayee companyPayee;

    @Override
    public AbstractPayee getPayee() {
        return companyPayee;
    }

    @Override
    public void setPayee(AbstractPayee payee) {
        companyPayee = payee;
    }
}

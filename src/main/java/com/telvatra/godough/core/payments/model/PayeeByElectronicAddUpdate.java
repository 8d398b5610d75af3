/*
 * Add or update request whose payee is kept in one field; getPayee returns null until setPayee is
 * called.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByElectronicAddUpdate extends AbstractPayeeUpdate {
    private AbstractPayee electronicPayee;

    @Override
    public AbstractPayee getPayee() {
        return electronicPayee;
    }

    @Override
    public void setPayee(AbstractPayee payee) {
        electronicPayee = payee;
    }
}

/*
 * Callback that receives the contact details a user picked for a payee.
 */
package com.telvatra.godough.core.payments.payees;

public interface PayeeContactSelectionInterface {
    void OnPayeeDetailSelected( String nick, String phone, String address, String email);
}

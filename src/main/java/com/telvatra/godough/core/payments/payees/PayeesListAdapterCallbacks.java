/*
 * Declares how a payee list reports an action choice or a payee tap.
 */
package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.model.BillPayPayees;

public interface PayeesListAdapterCallbacks {

	void onPayeeActionClicked(int actionId, BillPayPayees payee);

	void onPayeesClicked(BillPayPayees payee);

}

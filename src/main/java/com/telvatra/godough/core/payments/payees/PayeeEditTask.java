/*
 * Sends one payee update in the background. The update given to the constructor is submitted
 * through MobileApiPayments, and the returned PayeeStatus goes to the base task together with the
 * callback.
 */
package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.MobileApiPayments;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class PayeeEditTask extends AbstractSubmitTask<PayeeStatus> {
	private final AbstractPayeeUpdate abstractPayeeUpdate;

	public PayeeEditTask(AbstractPayeeUpdate abstractPayeeUpdate, Callback<PayeeStatus> callback) {
		super(null, callback);
		this.abstractPayeeUpdate = abstractPayeeUpdate;
	}

	protected PayeeStatus performInBackground(Void... params) {
		// A new API client is created on every run.
		return new MobileApiPayments().submitPayeeUpdate(abstractPayeeUpdate);
	}
}

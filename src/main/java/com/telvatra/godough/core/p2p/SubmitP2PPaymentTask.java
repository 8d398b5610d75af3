/*
 * Submits a P2P payment in the background by passing the inherited mResult to a new MobileApiP2P
 * and returning the payment the API sends back.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitP2PPaymentTask extends AbstractSubmitTask<P2PPayment> {
	public SubmitP2PPaymentTask(P2PPayment input, Callback<P2PPayment> callback) {
		super(input, callback);
	}

	@Override
	protected P2PPayment performInBackground(Void... params) {
		return new MobileApiP2P().submitP2PPayment(mResult);
	}
}

/*
 * Fetches the payment dates for one payee in the background and delivers the list through the
 * callback handed to the base task.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the available P2P payment dates for a payee.
 */
public class GetPaymentDatesTask extends AbstractSubmitTask<List<P2PPaymentDate>>
{

	P2PPayee payee;
	
	public GetPaymentDatesTask(P2PPayee payee,Callback<List<P2PPaymentDate>> callback)
	{
		super(new ArrayList<P2PPaymentDate>(), callback);
		this.payee = payee;
	}
	
	@Override
	protected List<P2PPaymentDate> performInBackground(Void... params)
	{
		MobileApiP2P api = new MobileApiP2P();
		// The payee must be non-null, because its id is read only here when the background work
		// runs.
		return api.getP2PPaymentDates(payee.getId());
	}
}

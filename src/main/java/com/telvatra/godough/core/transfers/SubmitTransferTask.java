/*
 * Submits one Transfer through a new MobileApiTransfers and returns the Transfer that the API call
 * gives back.
 */
package com.telvatra.godough.core.transfers;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.transfers.model.Transfer;

public class SubmitTransferTask extends AbstractSubmitTask<Transfer>{

	public SubmitTransferTask(Transfer result, Callback<Transfer> callback) 
	{
		super(result, callback);
	}

	@Override
	protected Transfer performInBackground(Void... params)
	{
		MobileApiTransfers transfers = new MobileApiTransfers();
		// mResult is the Transfer handed to the constructor and stored by AbstractSubmitTask.
		return transfers.submitTransfer(mResult);
	}

}

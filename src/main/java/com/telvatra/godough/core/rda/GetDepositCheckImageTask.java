/*
 * Background task that fetches the image of one side of a deposited check, by transaction id,
 * through MobileApiRDA, with the Bitmap callback passed on to AbstractTask.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class GetDepositCheckImageTask extends AbstractTask<Void, Bitmap> {
	String transactionId;
	private Deposit.Side side;
	
	public GetDepositCheckImageTask(String transactionId, Deposit.Side side, Callback<Bitmap> callback) {
		super(callback);
		this.transactionId = transactionId;
		this.side = side;
	}

	@Override
	protected Bitmap performInBackground(Void... params) {
		return new MobileApiRDA().getDepositCheckImage(transactionId, side);
	}

}

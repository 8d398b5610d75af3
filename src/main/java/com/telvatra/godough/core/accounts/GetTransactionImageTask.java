/*
 * Loads the front or back image of one check in the background through MobileApiAccounts and
 * passes the bitmap to the callback given to the base task.
 */
package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;

import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class GetTransactionImageTask extends AbstractTask<Void, Bitmap> {
	
	String transactionImageId;
	boolean front;
	
	public GetTransactionImageTask(String transactionImageId, boolean front, Callback<Bitmap> callback)
	{
		super(callback);
		this.transactionImageId = transactionImageId;
		this.front = front;
	}

	@Override
	protected Bitmap performInBackground(Void... params) {
		return new MobileApiAccounts().getCheckImage(transactionImageId, front);
	}
}

/*
 * Background task that sends a deposit to the mobile RDA API and hands the result to the given
 * callback.
 */
package com.telvatra.godough.core.rda;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.error.GoDoughParseException;

public class SubmitDepositTask extends AbstractSubmitTask<Deposit> {

	public SubmitDepositTask(Deposit submitObject, Callback<Deposit> callback) {
		super(submitObject, callback);
	}

	@Override
	protected Deposit performInBackground(Void... arg0) throws GoDoughParseException {
		// mResult is the base task's field and is passed to the API as the deposit to submit.
		return new MobileApiRDA().submitDeposit(mResult);
	}

}

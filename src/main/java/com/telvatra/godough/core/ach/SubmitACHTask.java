/*
 * Submits an ACH batch request in the background and returns the ACHStatus from MobileApiACH, with
 * an empty ACHStatus passed to AbstractSubmitTask alongside the callback.
 */
package com.telvatra.godough.core.ach;

import com.telvatra.godough.core.ach.model.ACHRequest;
import com.telvatra.godough.core.ach.model.ACHStatus;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

class SubmitACHTask extends AbstractSubmitTask<ACHStatus> {

	private ACHRequest achRequest;

	
	SubmitACHTask(ACHRequest achRequest, Callback<ACHStatus> callback) {
		super(new ACHStatus(), callback);
		this.achRequest = achRequest;

	}

	@Override
	protected ACHStatus performInBackground(Void... params) {
		MobileApiACH mobileApiACH = new MobileApiACH();
		return mobileApiACH.submitACHBatch(achRequest);
	}

}

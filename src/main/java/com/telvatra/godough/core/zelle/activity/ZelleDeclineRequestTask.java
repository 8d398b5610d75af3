/*
 * Background task that declines a Zelle payment request through
 * MobileApiZelle.declineZelleRequest, passing the optional note along; the parsed response goes to
 * the callback given to the constructor.
 */
package com.telvatra.godough.core.zelle.activity;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;

public class ZelleDeclineRequestTask extends AbstractSubmitTask<ZellePostResponse> {

	private ZelleActivity zelleActivity;
	private String sendNote;
	
	public ZelleDeclineRequestTask(ZelleActivity zelleActivity, String sendNote, Callback<ZellePostResponse> callback) {
		super(null, callback);
		this.zelleActivity = zelleActivity;
		this.sendNote = sendNote;
	}
	
	@Override
	protected ZellePostResponse performInBackground(Void... params) {
		// A fresh MobileApiZelle is made on each run; a null or empty note sends the decline with
		// no note query.
		return new MobileApiZelle().declineZelleRequest(zelleActivity, sendNote);
	}
}

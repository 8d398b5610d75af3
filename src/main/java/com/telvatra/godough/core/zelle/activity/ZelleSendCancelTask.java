/*
 * Background task that cancels a sent Zelle payment through MobileApiZelle.cancelZelleSend for the
 * stored activity, and delivers the parsed response to the given callback.
 */
package com.telvatra.godough.core.zelle.activity;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;

public class ZelleSendCancelTask extends AbstractSubmitTask<ZellePostResponse>{

	private ZelleActivity zelleActivity;
	
	public ZelleSendCancelTask(ZelleActivity zelleActivity, Callback<ZellePostResponse> callback) {
		super(null, callback);
		this.zelleActivity = zelleActivity;
	}
	
	@Override
	protected ZellePostResponse performInBackground(Void... params) {
		// The delete targets the payment path keyed by the activity's confirmation value.
		return new MobileApiZelle().cancelZelleSend(zelleActivity);
	}
}

/*
 * Background task that calls MobileApiSession.keepAlive and returns its Boolean; the no-argument
 * constructor passes a null callback to AbstractTask.
 */
package com.telvatra.godough.core.session;

import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class KeepAliveTask extends AbstractTask<Void, Boolean> {

	public KeepAliveTask() {
		this(null);
	}

	public KeepAliveTask(Callback<Boolean> callback){
		super(callback);
	}
	
	@Override
	protected Boolean performInBackground(Void... params) {
		return new MobileApiSession().keepAlive();
	}

}

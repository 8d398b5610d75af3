/*
 * Intent service that performs logout: each request runs the logout tasks, then the mobile API
 * logout, and replies with an empty Intent.
 */
package com.telvatra.godough.core.logout.service;

import android.content.Intent;

import com.telvatra.godough.core.logout.MobileApiLogout;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;
import com.telvatra.godough.core.tasks.TaskRunner;

public class LogoutService extends AbstractGoDoughIntentService{
	@Override
	public Intent processHTTPRequest(Intent intent) {
		// The task runner goes first, so its logout tasks finish before the API logout call is
		// made.
		new TaskRunner().runLogoutTasks();
		new MobileApiLogout().logout();
		// A blank Intent is returned; no result data goes back.
		return new Intent();
	}
	
	/**
	 * getSimpleName makes this "LogoutService.LOGOUT_ACTION".
	 */
	public static final String LOGOUT_ACTION = LogoutService.class.getSimpleName() + ".LOGOUT_ACTION";
	
	public LogoutService() {
		super(LogoutService.class.getName());
	}
}

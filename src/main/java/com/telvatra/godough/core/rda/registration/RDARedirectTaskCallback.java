/*
 * Base task callback for RDA background work. It installs RDAExceptionHandler as the feature
 * exception handler and offers two ways off the current screen: the deposit review screen or the
 * RDA message screen. Each one finishes the fragment's activity. Subclasses supply the result
 * handling, and progress updates are ignored.
 */
package com.telvatra.godough.core.rda.registration;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.DepositReviewFragmentActivity;
import com.telvatra.godough.core.rda.RDAExceptionHandler;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.tasks.GoDoughTaskCallback;

public abstract class RDARedirectTaskCallback<T> extends GoDoughTaskCallback<T> {

	public RDARedirectTaskCallback(Fragment frag, AbstractActivity.SerializableRunnable updateRunnable) {
		super(frag, updateRunnable);
		setFeatureExceptionHandlerCallBack(new RDAExceptionHandler());
	}
	
	public void handleRDALandingPage(){
		Activity activity = frag.getActivity();
		// A fragment detached before the task ended has no activity, so the redirect is skipped.
		if (activity != null) {
			Intent intent = new Intent(GoDoughApp.getApp(), DepositReviewFragmentActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	public void launchMessageFragment(RDAMessage rdaMessage) {
		Intent statusIntent = new Intent(GoDoughApp.getApp(), RDAMessageFragmentActivity.class);
		statusIntent.putExtra("EXTRA_USER_STATUS_RESPONSE", rdaMessage);
		// Unlike handleRDALandingPage, this path does not check for a missing activity and
		// requires the fragment to still be attached.
		frag.getActivity().startActivity(statusIntent);
		frag.getActivity().finish();
	}
	
	@Override
	public void onProgressUpdate(Integer percent) { }
}

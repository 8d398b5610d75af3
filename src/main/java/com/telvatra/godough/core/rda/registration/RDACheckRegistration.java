/*
 * Runs the RDA registration gate for a fragment. checkRegistration calls back at once when the
 * cached status is EnrolledEnabled. processResults handles a fresh response: it either caches it
 * and calls back, or replaces the fragment's activity with the message screen. checkRegistration
 * must be called first because it stores the fragment and callback that the other methods use.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;

public class RDACheckRegistration {

	Fragment frag;
	CheckRDARegistrationCallback checkRDARegistrationCallback;
	
	public void checkRegistration(Fragment frag, CheckRDARegistrationCallback checkRDARegistrationCallback)
	{
		this.checkRDARegistrationCallback = checkRDARegistrationCallback;
		this.frag = frag;
		// Check whether the session already has an RDA status.
		RDAVerificationStatusResponse rdaVerificationStatusResponse = GoDoughApp.getUserSettings().getRdaVerificationStatusResponse();
		
		if (rdaVerificationStatusResponse != null) {
			// With no cached status, or one other than EnrolledEnabled, nothing happens here, and
			// the caller hears back only through processResults.
			if (rdaVerificationStatusResponse.getStatus().equals("EnrolledEnabled")) {
				this.checkRDARegistrationCallback.runOnSuccess();
			}
		}

	}
	
	public void launchMessageFragment(RDAMessage rdaMessage) {
		Intent statusIntent = new Intent(GoDoughApp.getApp(), RDAMessageFragmentActivity.class);
		statusIntent.putExtra("EXTRA_USER_STATUS_RESPONSE", rdaMessage);
		frag.getActivity().startActivity(statusIntent);
		// The host activity is finished after the message screen starts, so Back does not return
		// to it. The fragment must still be attached.
		frag.getActivity().finish();
	}
	
	public void processResults(Object data) {
		// A detached fragment has no activity, so the response is dropped without being cached.
		if (frag.getActivity() != null) {
			RDAVerificationStatusResponse rdaVerificationStatusResponse = (RDAVerificationStatusResponse) data;
	        if ( rdaVerificationStatusResponse.getStatus().equals("EnrolledEnabled") ){
	        	GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(rdaVerificationStatusResponse);
	        	this.checkRDARegistrationCallback.runOnSuccess();
	        }else{
	        	// Only the message text is passed on, and setStatus is not called here, unlike in
	        	// AbstractRDAVerificationActivity.
	        	launchMessageFragment(new RDAMessage(1, rdaVerificationStatusResponse.getMessage()));
	        }
		}
	}
	public interface CheckRDARegistrationCallback {
		/**
		 * Used if the RDA registration check is successful.
		 */
		public void runOnSuccess();
	}
}

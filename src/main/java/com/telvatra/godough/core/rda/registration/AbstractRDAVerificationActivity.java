/*
 * Base activity that makes sure the user's RDA registration status is known before a subclass acts
 * on it. On start it registers a receiver for ACTION_CHECK_RDA and, if user settings hold no saved
 * status, starts the registration check service behind a loading dialog. The reply reaches
 * processReceiverResponse: an EnrolledEnabled status is cached and runOnSuccess is called, while
 * any other status opens RDAMessageFragmentActivity and finishes this activity. taskRunning stops
 * a second service call from starting and survives recreation through the saved instance state.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.RDAExceptionHandler;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.core.util.LoadingDialogs;

public abstract class AbstractRDAVerificationActivity extends GoDoughTransactionActivity {

	private LoadingDialogs loadingDialogs;
	private static final String TASK_RUNNING = "TASK_RUNNING";
	
	/**
	 * Set true when the service starts. In this class it is cleared only by the runnable from
	 * getRunnable, or restored in onCreate, so a reply does not reset it.
	 */
	private boolean taskRunning = false;
	
	public static final String ACTION_CHECK_RDA = "ACTION_CHECK_RDA";
	
	private void checkRDAStatus(){
		// When a check is already running, for example after rotation restored taskRunning as
		// true, only the dialog is shown again and no second service call starts.
		if(!taskRunning){
			taskRunning = true;
			loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
			// Start the service.
	    	Intent checkRDARegistrationIntent = new Intent();
	    	// The service class is resolved at runtime through ServiceConfig for the registration
	    	// check type.
	    	checkRDARegistrationIntent.setClassName(GoDoughApp.getApp(),ServiceConfig.getServiceName(ServiceConfig.ServiceType.RDAREGISTRATIONCHECK));
	    	checkRDARegistrationIntent.setAction(ACTION_CHECK_RDA);
	    	startService(checkRDARegistrationIntent);
		}else{
			// Tasks are running, show the loading dialog.
			loadingDialogs.showLoadingDialog(getString(R.string.dg_processing));
		}
	}
	
	@Override
	public AbstractActivity.SerializableRunnable getRunnable() {
		return new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				// The guard is cleared first so checkRDAStatus starts a new service call instead
				// of only showing the dialog again.
				taskRunning = false;
				checkRDAStatus();
			}
		};
	}
	
	public boolean handleIntent(Intent data_intent) {
		boolean messageLaunched = false;
		RDAVerificationStatusResponse rdaVerificationStatusResponse = (RDAVerificationStatusResponse) data_intent.getSerializableExtra("RDA_DATA");
		// The RDA_DATA extra must hold a response with a non-null status. The match against
		// EnrolledEnabled is exact and case-sensitive.
		if ( rdaVerificationStatusResponse.getStatus().equals("EnrolledEnabled") ){
			// Save this user settings if the RDA registration check was successful.
			GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(rdaVerificationStatusResponse);
			loadingDialogs.dismissLoadingDialog();
		}else{
			messageLaunched = true;
			// Any other status becomes an RDAMessage with code 1. It carries both the server
			// message and the status, and RDAMessageFragment uses the status to decide whether to
			// hide its title.
			RDAMessage rdaMessage = new RDAMessage(1, rdaVerificationStatusResponse.getMessage());
			rdaMessage.setStatus(rdaVerificationStatusResponse.getStatus());
			Intent statusIntent = new Intent(GoDoughApp.getApp(), RDAMessageFragmentActivity.class);
			statusIntent.putExtra("EXTRA_USER_STATUS_RESPONSE", rdaMessage);
			startActivity(statusIntent);
			finish();
		}
		// True means a message screen replaced this activity, and processReceiverResponse then
		// skips runOnSuccess.
		return messageLaunched;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialogs = new LoadingDialogs(this);
		if (savedInstanceState != null) {
			// Restoring the flag keeps a recreated activity from launching a duplicate check.
			taskRunning = savedInstanceState.getBoolean(TASK_RUNNING, false);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(TASK_RUNNING, taskRunning);
	}
	
	@Override
	protected void onStart() {
		// The receiver is registered before the check below can start the service, so the
		// ACTION_CHECK_RDA reply has a listener.
		setupReceiver(new String[] {ACTION_CHECK_RDA}, new RDAExceptionHandler() );
		super.onStart();
		// If a status is already cached, onStart starts no check and does not call runOnSuccess
		// itself.
		if ( GoDoughApp.getUserSettings().getRdaVerificationStatusResponse() == null ){
			// Start the RDA registration check if no status has been saved yet.
			checkRDAStatus();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void processReceiverResponse( Intent intent ) {
		if ( !handleIntent( intent ))
			runOnSuccess();
	}
	
	/**
	 * Defines what will happen if the RDA registration verification was a success.
	 */
	public abstract boolean runOnSuccess();
}

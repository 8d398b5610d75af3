/*
 * Hosts the deposit information fragment and asks the RDA registration-check service for a fresh
 * verification status each time the activity is created. The service is started with the
 * ACTION_CHECK_RDA action that the receiver set up in onCreate listens for. Its reply arrives in
 * processReceiverResponse, which stores an EnrolledEnabled status and refreshes the fragment's
 * limits. Redirect errors on that action go to RDAExceptionHandler.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.rda.registration.RDATermsAndConditionsFragment;
import com.telvatra.godough.core.service.model.ServiceConfig;

public class RDADepositInformationFragmentActivity extends AbstractActivity {

  private RDADepositInformationFragment fragment;

  @Override
  protected Fragment getTargetFragment() {
    return fragment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The receiver is set up before super.onCreate and before the status request below, so it is
    // registered before any reply can come back.
    setupReceiver(new String[]{"ACTION_CHECK_RDA"},
        new RDAExceptionHandler());
    super.onCreate(savedInstanceState);
    setShowArrowOnToolbar(true);
    setContentView(R.layout.rda_registration_activity);
    // After recreation the fragment manager has already restored the fragment, so it is looked up
    // rather than added again, which would stack a second copy.
    if (savedInstanceState == null) {
      fragment = new RDADepositInformationFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.layout, fragment).commit();
    } else {
      fragment = (RDADepositInformationFragment) getSupportFragmentManager()
          .findFragmentById(R.id.layout);
    }
    getSupportActionBar().setTitle(R.string.deposit_information);
    // Runs on every creation, including recreation, so the limits are requested again each time.
    reRetrieveRDAEnrollmentStatus();

  }

  private void reRetrieveRDAEnrollmentStatus() {
    showLoadingDialog(getString(R.string.dg_processing));
    Intent service = new Intent();
    service.setClassName(GoDoughApp.getApp(),
        ServiceConfig.getServiceName(ServiceConfig.ServiceType.RDAREGISTRATIONCHECK));
    service.setAction("ACTION_CHECK_RDA");
    startService(service);
  }


  @Override
  public void processReceiverResponse(Intent intent) {
    RDAVerificationStatusResponse response =
        (RDAVerificationStatusResponse) intent.getSerializableExtra("RDA_DATA");
    // Only EnrolledEnabled stores the response and refreshes the fragment. The dialog is closed for
    // any status.
    if (response.getStatus().equals("EnrolledEnabled")) {
      GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(response);
      fragment.updateInformation();
    }
    dismissLoadingDialog();
  }


}

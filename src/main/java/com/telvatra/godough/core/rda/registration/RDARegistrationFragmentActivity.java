package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.DepositReviewFragmentActivity;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;

/**
 * Sign-up for deposits. REDIRECT_TO 1 shows the terms (EXTRA_IS_TANDC_COLLECT tells which), 2 the
 * registration: name and e-mail, then the accounts. It ends in the deposit history with the
 * limits on top, or in the status message when deposits are not enabled.
 */
public class RDARegistrationFragmentActivity extends AbstractActivity implements RDARegistrationConfirmInformationFragment.OnUserInformationEntered {

	public static final int RDA_T_C_LOADER = 1;
	public static final int USER_INFORMATION_LOADER = 2;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rda_registration_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getRda().getText());
		if (savedInstanceState == null) {
			boolean registration = getIntent().getIntExtra("REDIRECT_TO", 1) == 2;
			getSupportFragmentManager().beginTransaction().add(R.id.layout, registration ? new RDARegistrationConfirmInformationFragment()
					: new RDATermsAndConditionsFragment(), registration ? RDARegistrationConfirmInformationFragment.TAG
					: RDATermsAndConditionsFragment.TAG).commit();
		}
	}

	@Override
	public void userInformationEntered(RDAUserRegistrationData info) {
		getSupportFragmentManager().beginTransaction().replace(R.id.layout, RDARegistrationAccountSelectionFragment.getInstance(info),
				RDARegistrationAccountSelectionFragment.TAG).addToBackStack(null).commit();
	}

	/**
	 * Enabled: the enrolled status is kept for the session (a fresh one from these values if none
	 * is stored), the deposit history opens with the limits on top. Otherwise the message is shown
	 * and no status is kept, so the next visit checks again.
	 */
	public void buildConfirmation(RDAVelocity velocity, String message, boolean enabled) {
		if (enabled) {
			RDAVerificationStatusResponse status = GoDoughApp.getUserSettings().getRdaVerificationStatusResponse();
			if (status == null || !"EnrolledEnabled".equals(status.getStatus())) {
				status = new RDAVerificationStatusResponse();
				status.setStatus("EnrolledEnabled");
				status.setMessage(message);
				status.setVelocity(velocity);
				GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(status);
			}
			startActivity(new Intent(this, DepositReviewFragmentActivity.class));
			if (velocity != null && velocity.isVelocityValid()) {
				startActivity(new Intent(this, RDAVelocityFragmentActivity.class));
			}
		} else {
			GoDoughApp.getUserSettings().setRdaVerificationStatusResponse(null);
			Intent intent = new Intent(this, RDAMessageFragmentActivity.class);
			intent.putExtra(RDAMessageFragmentActivity.EXTRA_USER_STATUS_RESPONSE, new RDAMessage(1, message));
			startActivity(intent);
		}
		finish();
	}
}

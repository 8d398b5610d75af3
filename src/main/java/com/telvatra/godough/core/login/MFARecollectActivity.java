package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFARecollect;

/**
 * Login step that collects new security questions and answers, then phone numbers when the MFA
 * asks for them (extra EXTRA_MFA).
 */
public class MFARecollectActivity extends AbstractLoginActivity {

	private MFA mfa;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.layout);
	}

	@Override
	public void onBackPressed() {
		// From the phone numbers back to the questions, when there are any; else leave the login.
		Fragment current = getTargetFragment();
		if (mfa.isCollect() && current instanceof MFARecollectPhoneNumbersFragment) {
			resetMFACollectionFragement(MFARecollectQuestionsFragment.class.getSimpleName(),
					((MFARecollectPhoneNumbersFragment) current).getMfaRecollect());
		} else {
			showLoadingDialog(getString(R.string.dg_logging_out));
			processLogout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_step_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		mfa = (MFA) getIntent().getSerializableExtra(MFAChallengeFragment.EXTRA_MFA);
		if (savedInstanceState == null) {
			MFARecollect mfaRecollect = new MFARecollect();
			if (mfa.isCollect()) {
				resetMFACollectionFragement(MFARecollectQuestionsFragment.class.getSimpleName(), mfaRecollect);
			} else {
				mfaRecollect.setRiskTransactionId(mfa.getRiskTransactionId());
				resetMFACollectionFragement(MFARecollectPhoneNumbersFragment.class.getSimpleName(), mfaRecollect);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Shows the fragment of that simple class name (questions or phone numbers) with the data
	 * collected so far.
	 */
	public void resetMFACollectionFragement(String fragmentSimpleName, MFARecollect data) {
		MFARecollectAbstractFragment fragment;
		if (MFARecollectPhoneNumbersFragment.class.getSimpleName().equals(fragmentSimpleName)) {
			fragment = new MFARecollectPhoneNumbersFragment();
			Bundle args = new Bundle();
			args.putSerializable(MFARecollectAbstractFragment.MFA_COLLECT_DATA, data);
			fragment.setArguments(args);
		} else {
			fragment = MFARecollectQuestionsFragment.newInstance(data);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.layout, fragment, fragmentSimpleName).commit();
	}
}

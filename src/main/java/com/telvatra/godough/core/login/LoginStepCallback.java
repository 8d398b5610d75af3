package com.telvatra.godough.core.login;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.error.GoDoughException;

/**
 * Callback of the login step screens: a redirect goes to its screen, any other error the handler
 * leaves is shown in a dialog, and success goes on to the landing page.
 */
class LoginStepCallback<T> extends GoDoughLoginTaskCallback<T> {

	private static final long serialVersionUID = 1L;

	LoginStepCallback(Fragment fragment, AbstractActivity.SerializableRunnable retry) {
		super(fragment, retry);
	}

	@Override
	public boolean onError(GoDoughException exception) {
		if (!super.onError(exception) && frag.getActivity() != null) {
			showGeneralError(exception);
		}
		return true;
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}
}

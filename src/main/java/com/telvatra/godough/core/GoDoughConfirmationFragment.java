/*
 * Confirmation screen whose title and content view both come from the dialog parameters of the
 * hosting GoDoughTransactionActivity. The host is captured in onCreate and must be that activity
 * type, or the cast fails.
 */
package com.telvatra.godough.core;

import android.os.Bundle;
import android.view.View;

public class GoDoughConfirmationFragment extends AbstractConfirmationFragment{

	private GoDoughTransactionActivity act;

	/**
	 * Depends on onCreate having already stored the host activity. Returns null when the
	 * parameters carry no content view.
	 */
	@Override
	public View getConfirmationView() {
		if (act.getDialogParams().getContentView() != null) {
			return act.getDialogParams().getContentView();
		}

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = (GoDoughTransactionActivity) getActivity();
		setConfirmationTitle(act.getDialogParams().getTitleText());
		act.getDialogParams().getTitleText();
		act.setTitle(act.getDialogParams().getTitleText());
	}

}

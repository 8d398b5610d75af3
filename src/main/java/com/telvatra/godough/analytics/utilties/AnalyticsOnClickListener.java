/*
 * Wraps a click listener so that each click is first reported as a "ButtonPushed" action, with the
 * button text as both category and label. The click is then passed on to the wrapped listener.
 */
package com.telvatra.godough.analytics.utilties;

import android.view.View;

import com.telvatra.godough.analytics.AnalyticsHelper;

public class AnalyticsOnClickListener implements View.OnClickListener {

	private static final String NON_PROVIDED = "No Label";
	private View.OnClickListener onClickListener;
	private String buttonText;

	public AnalyticsOnClickListener(View.OnClickListener onClickListener, String buttonText)
	{
		this.onClickListener = onClickListener;
		this.buttonText = buttonText;
	}

	@Override
	public void onClick(View v) {
		AnalyticsHelper.processAction(buttonText,"ButtonPushed",buttonText);
		onClickListener.onClick(v);
	}

}

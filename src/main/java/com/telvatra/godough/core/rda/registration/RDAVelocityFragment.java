/*
 * Shows the user's RDA velocity usage against its limits: the daily count and amount and the
 * period count and amount. The figures come from the verification status stored in user settings
 * by RDATermsAndConditionsFragment after a submission. When that velocity is missing or not valid,
 * the whole velocity layout is hidden. Otherwise each label is filled from a shared "limit of"
 * format string, with dollar amounts passed through FormatUtil. The action button closes the
 * hosting activity.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;

public class RDAVelocityFragment extends GoDoughFragment {

	public static final String TAG = RDAVelocityFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from user settings each time the view is built, so it reflects the most recent
		// stored status.
		RDAVelocity velocity = GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().getVelocity();
		View view = getLayoutInflater(null).inflate(R.layout.rda_velocity_fragment, container, false);

		// Mirrors the validity test used in RDATermsAndConditionsFragment before it shows a
		// confirmation.
		if (velocity != null && velocity.isVelocityValid()) {
			// The disclaimer embeds the current localized time, so it shows when these figures
			// were displayed.
			String disclaimerText = getString(R.string.rda_disclaimer, DateUtils.getLocalizedCurrentTime());
			((TextView) view.findViewById(R.id.rda_limits_disclaimer)).setText(disclaimerText);

			// The daily count and its limit are passed to the format string as they are, without
			// conversion.
			String dailyCountText = getString(R.string.lbl_limit_of, velocity.getDailyCount(), velocity.getDailyCountLimit());
			((TextView) view.findViewById(R.id.daily_count)).setText(dailyCountText);

			String dailyAmountText = getString(R.string.lbl_limit_of, FormatUtil.formatToDollar(velocity.getDailyAmount()),
					FormatUtil.formatToDollar(velocity.getDailyAmountLimit()));
			((TextView) view.findViewById(R.id.daily_amount)).setText(dailyAmountText);

			// The period values fill the monthly views. The counts are turned into strings first.
			String monthlyCountText = getString(R.string.lbl_limit_of, String.valueOf(velocity.getPeriodCount()),
					String.valueOf(velocity.getPeriodCountLimit()));
			((TextView) view.findViewById(R.id.monthly_count)).setText(monthlyCountText);

			String monthlyAmountText = getString(R.string.lbl_limit_of, FormatUtil.formatToDollar(velocity.getPeriodAmount()),
					FormatUtil.formatToDollar(velocity.getPeriodAmountLimit()));
			((TextView) view.findViewById(R.id.monthly_amount)).setText(monthlyAmountText);

			((TextView) view.findViewById(R.id.rda_limits_desc)).setVisibility(View.GONE);
			// The click listener is attached only in the valid branch.
			ActionButton continueButton = (ActionButton) view.findViewById(R.id.btn_action);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the activity returns the user to the previous screen.
					getActivity().finish();
				}
			});
		} else {
			((LinearLayout) view.findViewById(R.id.velocity_layout)).setVisibility(View.GONE);
		}

		return view;
	}
}

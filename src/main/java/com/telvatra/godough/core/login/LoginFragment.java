/*
 * Login screen that decides whether the marketing link and the locations button appear. When
 * locations are off, it hides their row and divider and widens the contact button to fill the
 * space.
 */
package com.telvatra.godough.core.login;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;

public class LoginFragment extends AbstractLoginFragment {

	@Override
	public void displayMarketingLink(View layout) {
		TextView marketingLink = (TextView) layout.findViewById(R.id.btn_marketing_link);
		View marketingLayout = layout.findViewById(R.id.btn_marketing_layout);
		// Hidden unless the pre-login action flag is set, the marketing layout exists and
		// buildActionLink returns true; buildActionLink is called only when the layout exists.
		int visibility = View.GONE;
		if (this.getResources().getBoolean(R.bool.pre_login_action_enabled)) {
			if (marketingLayout != null) {
				visibility = buildActionLink(marketingLink) ? View.VISIBLE : View.GONE;
			}
		}
		marketingLink.setVisibility(visibility);
		if (marketingLayout != null) {
			marketingLayout.setVisibility(visibility);
		}
	}

	public TextView getMarketingView(){
		View layout = this.layout;
		return (TextView) layout.findViewById(R.id.btn_marketing_link);
	}

	@Override
	public void setupLocationsFields() {

		// Locations show only when settings are loaded and locations are enabled; otherwise the
		// else branch changes the layout.
		if (GoDoughApp.hasSettings() && GoDoughApp.getSettings().isLocationsEnabled()) {
			final TextView tvLocations = (TextView) this.layout.findViewById(R.id.btn_location);
			tvLocations.setText(GoDoughApp.getSettings().getLocationsMenuName());
			tvLocations.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLocationClicked();
				}
			});
			tvLocations.setVisibility(View.VISIBLE);
		} else {
			this.layout.findViewById(R.id.btn_location_layout).setVisibility(View.GONE);
			this.layout.findViewById(R.id.action_divider).setVisibility(View.GONE);
			View contactLayout = this.layout.findViewById(R.id.btn_contact_layout);
			// let the contact button take the row space freed by the hidden locations button
			LinearLayout.LayoutParams contactLayoutParams = (LinearLayout.LayoutParams)contactLayout.getLayoutParams();
			contactLayoutParams.weight = 1;
			// Converts 20dp to pixels at the screen density, for example 40 pixels at a density of
			// 2.0.
			contactLayoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
					.getDisplayMetrics());
			contactLayout.setLayoutParams(contactLayoutParams);
		}
	}

}

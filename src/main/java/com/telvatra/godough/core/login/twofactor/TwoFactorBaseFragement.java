/*
 * Base for the two-factor screens. It fills a radio group with one button per delivery channel
 * from the TFA settings, and on attach records whether the host activity was started with the
 * TFA_FROM_FEATURE action. Each button's id is its list index plus BASE_ID and its tag is the
 * channel, so a checked id maps back to a channel by subtracting BASE_ID.
 */
package com.telvatra.godough.core.login.twofactor;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;

abstract class TwoFactorBaseFragement extends GoDoughFloatingActionButtonFragment {

	/**
	 * Offset from list index to view id, which keeps every button id positive. A cleared
	 * RadioGroup reports -1, so listeners can treat a non-positive id as no selection.
	 */
	public static final int BASE_ID = 1001;
	private boolean fromFeature = false;

	public void buildRadioButtonGroup(RadioGroup radioButtons, TwoFactorSettings twoFactorSettings) {

		// Add radio button group dynamically, after getting it back as json data
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		RadioButton button;
		for(int i = 0; i < twoFactorSettings.getDeliveryChannels().size(); i++){
			button = makeRadioButton(twoFactorSettings.getDeliveryChannels().get(i), i);
			// Buttons are inserted in channel-list order, which the id-minus-BASE_ID lookup
			// depends on.
			radioButtons.addView(button, i, params);
		}
	}

	public boolean isFromFeature() {
		return fromFeature;
	}

	public RadioButton makeRadioButton(TwoFactorDeliveryChannel deliveryChannel, int index) {

		RadioButton button = new RadioButton(getContext());
		button.setText(deliveryChannel.getMaskedName());
		// Unique in the screen
		button.setId(index + BASE_ID);
		// Set tag for retrieving the object within the click event
		button.setTag(deliveryChannel);

		return button;

	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A null action leaves fromFeature at its default of false; the comparison ignores case.
		if(getActivity().getIntent().getAction() != null) {
			fromFeature = getActivity().getIntent().getAction().equalsIgnoreCase(TwoFactorFragmentActivity.TFA_FROM_FEATURE);
		}
	}


	public void setFromFeature(boolean fromFeature) {
		this.fromFeature = fromFeature;
	}

}

/*
 * Preference row for two-factor authentication whose title comes from the two-factor entry of the
 * user settings and whose summary shows the current enabled state followed by that entry's
 * description. The summary is built only when the preference is attached to its hierarchy, so
 * toggling the option does not change it until the row is attached again.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptionsUtils;

public class TFAPreference extends Preference {

	public TFAPreference(Context context) {
		super(context, null, android.R.attr.preferenceStyle);

		// Only this constructor sets a key; the constructors taking attributes leave the key to
		// the super constructor.
		setKey(getContext().getString(R.string.preferences_tfa_authentication_key));
	}

	public TFAPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFAPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TFAPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void setupSummary() {
		StringBuilder summary = new StringBuilder();
		// E.g. with the option on, the first line is preferences_current_page formatted with the
		// tfa_enabled text, then a newline and the description.
		summary.append(getContext().getString(R.string.preferences_current_page,
				UserOptionsUtils.getBooleanOption(TFAOptions.TFA_USER_OPTION, false) ? getContext().getString(R.string.tfa_enabled) : getContext().getString(R.string.tfa_disabled)));
		summary.append('\n');
		summary.append(GoDoughApp.getUserSettings().getUserMenu().getPreferences().getTwoFactorAuth().getDescription());
		setSummary(summary.toString());
	}

	@Override
	public CharSequence getTitle() {
		// Read from user settings on every call rather than from the stored title.
		return GoDoughApp.getUserSettings().getUserMenu().getPreferences().getTwoFactorAuth().getText();
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		setupSummary();
	}
}

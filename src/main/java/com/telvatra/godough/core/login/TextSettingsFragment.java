/*
 * Shows a Yes/No screen about text settings and passes the answer straight to the hosting
 * activity. The activity must implement OnAcceptTextSettings, since both click handlers cast
 * getActivity() to it. Yes reports true and No reports false, and the fragment stores nothing
 * about the choice.
 */
package com.telvatra.godough.core.login;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.widgets.ActionButton;

/**
 * A confirmation screen that offers Yes or No for text settings
 */
public class TextSettingsFragment extends GoDoughFragment
{
	private static final long serialVersionUID = 1L;

	/**
	 * Callback interface for notifying that the text settings have been accepted or denied
	 */
	public interface OnAcceptTextSettings
	{
		/**
		 * settingsAccepted is true when Yes was pressed and false when No was pressed.
		 */
		public void acceptTextSettings(boolean settingsAccepted);
	}

	public static final String TAG = TextSettingsFragment.class.getSimpleName();

	private Carrier carrier;
	private static final int REQUEST_PHONE_STATE_PERMISSION = 200;
	private static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v;
		v = inflater.inflate(R.layout.text_settings_fragment, container, false);
		ActionButton yesbtn = (ActionButton) v.findViewById(R.id.btn_yes);
		ActionButton nobtn = (ActionButton) v.findViewById(R.id.btn_no);

		// No sends false and leaves any follow-up to the activity.
		nobtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((OnAcceptTextSettings) getActivity()).acceptTextSettings(false);
			}
		});

		yesbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((OnAcceptTextSettings) getActivity()).acceptTextSettings(true);
			}
		});

		return v;
	}


}

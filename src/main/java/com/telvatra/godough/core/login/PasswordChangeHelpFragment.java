/*
 * Shows the password rules in a help screen: the host PasswordChangeHelpFragmentActivity supplies
 * CredentialsChangeSettings, and onCreateView copies its rules message into the inflated layout's
 * text view.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.model.CredentialsChangeSettings;

/**
 * Fragment used to display the password change help
 */

public class PasswordChangeHelpFragment extends GoDoughFragment {

    public static final String TAG = "PasswordChangeHelpFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes; onCreateView still runs for
        // each new view and reads the settings again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The cast is unchecked, so any other host activity throws ClassCastException here.
        PasswordChangeHelpFragmentActivity activity = (PasswordChangeHelpFragmentActivity) getActivity();
        final CredentialsChangeSettings credentialsChangeSettings = activity.getCredentialsChangeSettings();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.password_change_help_fragment, parent, false);
        TextView password_change_help_text = (TextView) layout.findViewById(R.id.password_change_help_text);
        // With a null rules message, the text view keeps whatever text the layout defines.
        if(credentialsChangeSettings.getRulesMessage()!=null){
            password_change_help_text.setText(credentialsChangeSettings.getRulesMessage());
        }

        return layout;
    }
}

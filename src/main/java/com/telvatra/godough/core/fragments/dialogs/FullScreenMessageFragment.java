/*
 * Shows a single message on its own screen, reading the text from the EXTRA_MESSAGE extra on the
 * hosting activity's intent. Submitting closes the activity.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.R;

import java.util.ArrayList;

public class FullScreenMessageFragment extends GoDoughFloatingActionButtonFragment {

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // A missing extra gives null, and the TextView then shows no text.
        String message = intent.getStringExtra(FullScreenMessageFragmentActivity.EXTRA_MESSAGE);

        View v = inflater.inflate(R.layout.fullscreen_message_fragment, container, false);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(message);

        return v;
    }

    /**
     * Finishing the hosting activity closes this screen and returns to the previous one.
     */
    protected void submitData() {
        getActivity().finish();
    }

}

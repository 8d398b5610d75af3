/*
 * Fragment that only inflates the prelogin_fragment layout into its container.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;

public class PreLoginFragment extends GoDoughFragment {

    public static final String TAG = PreLoginFragment.class
            .getSimpleName();



    // Default constructor required
    public PreLoginFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever view the base class builds is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.prelogin_fragment, container, false);
    }
}

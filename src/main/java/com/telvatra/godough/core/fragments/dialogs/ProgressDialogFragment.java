/*
 * Shows a loading dialog with a tinted indeterminate spinner and an optional text label. The
 * factory methods resolve the message first: null becomes the standard loading text, and NO_LABEL
 * hides the label. The result is stored in the arguments bundle and read back in onCreateView.
 * Instances are retained and cannot be cancelled, so the dialog stays until code dismisses it.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Matched by equals, so any string with these exact characters hides the label.
     */
    public static final String NO_LABEL = "NOLABEL";

    private static final String P_MESSAGE = "P_MESSAGE";
    /**
     * The theme is kept only in this field, not in the arguments. Retaining the instance lets it
     * survive configuration changes, and onCreate applies it.
     */
    private @StyleRes int theme = R.style.GoDoughLoadingDialog;

    public ProgressDialogFragment() {
        // Required empty public constructor
    }

    public static ProgressDialogFragment newInstance() {
        return newInstance(null);
    }

    public static ProgressDialogFragment newInstance(String message) {
        return newInstance(message, R.style.GoDoughLoadingDialog);
    }

    public static ProgressDialogFragment newInstance(String message, @StyleRes int theme) {
        // Param: message defaults to the loading string if null
        // If param message == "NOLABEL", then no label is shown.

        if (message == null) {
            message = GoDoughApp.getApp().getString(R.string.dg_loading);
        } else if (message.equals(NO_LABEL)) {
            message = null;
        }

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setTheme(theme);

        Bundle args = new Bundle();
        args.putString(P_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        // Back press and outside touches do not close the dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    public @StyleRes int getTheme() {
        return theme;
    }

    public void setTheme(@StyleRes int theme) {
        this.theme = theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME leaves out the dialog frame, so only the inflated layout is shown in the
        // given theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loading_dialog, container, false);
        TextView tv = (TextView) rootView.findViewById(R.id.message);

        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // SRC_IN replaces the spinner's colors with the accent color and keeps its shape.
        pb.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(GoDoughApp.getApp(), R.color.fiColorAccent),
                PorterDuff.Mode.SRC_IN);

        String message = getArguments().getString(P_MESSAGE);
        // A null label, which comes from NO_LABEL, hides the TextView so the spinner is shown
        // alone.
        if (message != null) {
            tv.setText(message);
        } else {
            tv.setVisibility(View.GONE);
        }

        return rootView;
    }
}

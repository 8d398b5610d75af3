/*
 * Lets layouts and code build the app's spinner through each of Spinner's constructor forms, so it
 * can stand wherever a Spinner is expected.
 */
package com.telvatra.godough.core.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner subclass that adds no behaviour; each constructor forwards to the matching Spinner
 * constructor.
 */
public class GoDoughSpinner extends Spinner {

    public GoDoughSpinner(Context context) {
        super(context);
    }

    /**
     * mode is passed through unchanged and picks Spinner's dialog or dropdown popup.
     */
    public GoDoughSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The five-argument Spinner constructor called here exists only from API 21; TargetApi
     * silences the lint check but does not guard older devices at runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    /**
     * Likewise needs API 23 or later at runtime.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public GoDoughSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

}

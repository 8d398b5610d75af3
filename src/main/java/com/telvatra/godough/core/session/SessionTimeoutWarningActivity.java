/*
 * Host activity for SessionTimeoutDialog. It passes the timeout and the status-bar flag from its
 * launching intent to the dialog and reports the outcome through its result code. The code is
 * CONTINUE unless the dialog sets LOGGING_OUT before finishing.
 */
package com.telvatra.godough.core.session;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SessionTimeoutWarningActivity extends AppCompatActivity {

    public static final String EXTRA_TIMEOUT = "EXTRA_TIMEOUT";
    private static final String DIALOG = "DIALOG";
    public static String NO_STATUS_BAR = "NO_STATUS_BAR";
    public static int SESSION_TIMEOUT = 100;
    public static final int CONTINUE = 100;
    public static final int LOGGING_OUT = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate; the flag selects the dialog's full-screen style.
        boolean hideStatusBar = getIntent().getBooleanExtra(NO_STATUS_BAR, false);

        super.onCreate(savedInstanceState);

        // Shown only on first creation: after recreation the fragment manager restores the
        // existing dialog, so showing it again would stack a second one.
        if (savedInstanceState == null) {
            SessionTimeoutDialog.newInstance(getIntent().getLongExtra(EXTRA_TIMEOUT, Long.MIN_VALUE), hideStatusBar).show(
                    getFragmentManager(), DIALOG);
        }
        // Default result, kept when the session is extended.
        setResult(CONTINUE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Back is ignored, so the warning closes through the dialog's buttons or broadcasts.
     */
    @Override
    public void onBackPressed() {
    }
}

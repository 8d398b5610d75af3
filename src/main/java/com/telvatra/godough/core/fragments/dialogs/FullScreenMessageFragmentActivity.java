/*
 * Hosts the full-screen message fragment and sets the screen title from the EXTRA_TITLE intent
 * extra, with an up arrow on the toolbar. On back press it sends the result code carried in
 * EXTRA_RESPONSE_CODE back to the caller.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.R;

public class FullScreenMessageFragmentActivity extends AbstractActivity {

    public static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static String EXTRA_RESPONSE_CODE = "EXTRA_RESPONSE_CODE";
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_USER_STATUS_RESPONSE = "EXTRA_USER_STATUS_RESPONSE";

    @Override
    protected Fragment getTargetFragment() {
        // Finds the fragment by the id it has in the activity layout.
        return getSupportFragmentManager().findFragmentById(R.id.full_screen_messages);
    }
    
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity. A missing extra
        // gives 0, which is Activity.RESULT_CANCELED.
        setResult(getIntent().getIntExtra(EXTRA_RESPONSE_CODE, 0));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_message_fragment_activity);

        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }
}

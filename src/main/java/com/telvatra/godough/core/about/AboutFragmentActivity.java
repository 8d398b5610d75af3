/*
 * Hosts the About fragment declared in the about_activity layout and titles the screen from the
 * user menu settings; getTargetFragment finds that fragment by its id.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class AboutFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        FragmentActivity fragmentActivity = this;
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        return manager.findFragmentById(R.id.about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // The title comes from the user's menu configuration rather than from a string resource.
        setTitle(GoDoughApp.getUserSettings().getUserMenu().getAbout().getText());
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}

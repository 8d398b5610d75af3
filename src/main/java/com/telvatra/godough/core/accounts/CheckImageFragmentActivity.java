/*
 * Shows one CheckImageFragment in the container of check_image_fragment_activity and hands it to
 * the base activity as the target fragment. The fragment is created and added only when the
 * fragment manager has not already restored one. Leaving through the back key or the toolbar home
 * arrow sets result code 300 before the base class handles the exit.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

public class CheckImageFragmentActivity extends AbstractActivity {

	public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
	
    private CheckImageFragment checkImageFragment;

    @Override
    protected Fragment getTargetFragment() {
        // Null until onCreate has found or created the fragment.
        return checkImageFragment;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        this.setResult(300);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_image_fragment_activity);
        // After recreation the fragment manager has restored the fragment already.
        checkImageFragment = (CheckImageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (checkImageFragment == null) {
            checkImageFragment = new CheckImageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, checkImageFragment).commit();
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Returning true shows the menu without adding any items here.
	    return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home arrow, and only while the back arrow is shown, sets result 300; every
        // other item goes straight to the base class.
        if(showBackArrowOnToolbar() && item.getItemId() == android.R.id.home)
        {
            this.setResult(300);
        }
        return super.onOptionsItemSelected(item);
    }
}

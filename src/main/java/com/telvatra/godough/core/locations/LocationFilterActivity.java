/*
 * Shows LocationFilterFragment with a single done action and no home or up button. Pressing done
 * returns the fragment's selected filter string to the caller, under
 * LocationFilterFragment.LOCATION_FILTER with RESULT_OK, and closes the screen.
 */
package com.telvatra.godough.core.locations;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;

public class LocationFilterActivity extends AbstractNoUserMenuActivity {
    
    @Override
    protected Fragment getTargetFragment() {
        
        return getSupportFragmentManager().findFragmentById(R.id.location_filter_fragment);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_filter_activity);
        setTitle(getString(R.string.locations_filter_title));
        // Turning off home and up leaves done or the system back action as the ways to leave; back
        // sets no result here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        getMenuInflater().inflate(R.menu.location_filter_done, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees every item first, but its return value is ignored.
        super.onOptionsItemSelected(item);
        
        if (item.getItemId() == R.id.menu_filter_done) {
            // The cast relies on the layout's location_filter_fragment holding a
            // LocationFilterFragment.
            LocationFilterFragment fragment = (LocationFilterFragment) getTargetFragment();
            Intent result = new Intent();
            result.putExtra(LocationFilterFragment.LOCATION_FILTER, fragment.getFilterType());
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        
        // Items other than done are reported as not handled.
        return false;
    }
}

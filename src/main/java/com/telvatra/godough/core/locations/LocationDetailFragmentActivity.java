/*
 * Hosts LocationDetailFragment and owns the toolbar switch between map and Street View. showingMap
 * decides which menu item is offered: the street item while the map shows, and the map item
 * otherwise. Choosing either item flips the flag, forwards the item to the fragment, which swaps
 * its sections, and rebuilds the menu. The flag is saved and restored apart from the fragment's
 * own expanded flag, so the two are kept in step only by these forwarded clicks.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.util.DialogUtil;

/**
 * Displays location details
 */
public class LocationDetailFragmentActivity extends AbstractNoUserMenuActivity implements
        DialogUtil.OnDialogButtonClicked {
    
    private static final String VIEW_SETTING = "MAP_OR_STREET";
    private static final long serialVersionUID = 1L;
    private LocationDetailFragment locationDetailFragment;
    
    /**
     * True while the map is the visible section, so the menu offers the street item.
     */
    private boolean showingMap = true;
    
    @Override
    protected Fragment getTargetFragment() {
        
        return getSupportFragmentManager().findFragmentById(R.id.location_detail);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        setShowArrowOnToolbar(true);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail_activity);
        
        setTitle(getString(R.string.title_location_detail));
        
        locationDetailFragment =
                (LocationDetailFragment) getSupportFragmentManager().findFragmentById(R.id.location_detail);
        
        // A missing key defaults to showing the map.
        if (savedInstanceState != null) {
            showingMap = savedInstanceState.getBoolean(VIEW_SETTING, true);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.location_detail, menu);
        menu.findItem(R.id.menu_map).setVisible(!showingMap);
        menu.findItem(R.id.menu_street).setVisible(showingMap);
        return true;
    }
    
    @Override
    public void onDialogButtonClicked(DialogUtil.ButtonInfo type) {
        // Nothing needed here
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == R.id.menu_street || item.getItemId() == R.id.menu_map) {
            
            // The flag is flipped before forwarding, and supportInvalidateOptionsMenu then
            // triggers onPrepareOptionsMenu, which swaps the visible items to match.
            showingMap = !showingMap;
            
            locationDetailFragment.onOptionsItemSelected(item);
            supportInvalidateOptionsMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        menu.findItem(R.id.menu_map).setVisible(!showingMap);
        menu.findItem(R.id.menu_street).setVisible(showingMap);
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(VIEW_SETTING, showingMap);
    }
}

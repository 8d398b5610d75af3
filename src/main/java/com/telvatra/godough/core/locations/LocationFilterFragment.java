/*
 * Lets the user choose one of three location filters (all, branches or ATMs) with radio buttons.
 * onCreate reads the starting value from the activity intent extra LOCATION_FILTER, and
 * onCreateView checks the matching button; a missing value becomes "all". Each radio click updates
 * filterType, and LocationFilterActivity reads it through getFilterType when the user presses
 * done.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;

public class LocationFilterFragment extends GoDoughFragment implements View.OnClickListener {
    
    /**
     * Key used for both the incoming intent extra and the result extra returned by
     * LocationFilterActivity.
     */
    public static String LOCATION_FILTER = "location_filter";
    public static final String LOCATION_FILTER_ALL = "all";
    public static final String LOCATION_FILTER_ATMS = "atms";
    public static final String LOCATION_FILTER_BRANCHES = "branches";
    
    /**
     * Holds one of the three LOCATION_FILTER_* values, or whatever string the intent supplied.
     */
    String filterType;
    
    public String getFilterType() {
        return filterType;
    }
    
    @Override
    public void onClick(View view) {
        
        String selroFilterType = "";
        ((RadioButton) view).isChecked();

        if(view.getId() == R.id.radio_all) {
            selroFilterType = LOCATION_FILTER_ALL;
        } else if(view.getId() == R.id.radio_branches) {
            selroFilterType = LOCATION_FILTER_BRANCHES;
        } else if(view.getId() == R.id.radio_atms) {
            selroFilterType = LOCATION_FILTER_ATMS;
        } else {
            return;
        }
        
        filterType = selroFilterType;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // get filter type
        filterType = getActivity().getIntent().getStringExtra(LOCATION_FILTER);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.location_filter_fragment,
                container, false);
        
        // set radio labels
        RadioButton radioAll = view.findViewById(R.id.radio_all);
        RadioButton radioBranches = view.findViewById(R.id.radio_branches);
        RadioButton radioAtms = view.findViewById(R.id.radio_atms);
        
        radioAll.setOnClickListener(this);
        radioBranches.setOnClickListener(this);
        radioAtms.setOnClickListener(this);
        
        // set checked
        if (filterType != null) {
            // An unrecognised non-null value checks no button and is kept as filterType until the
            // user picks one.
            switch (filterType) {
                case LOCATION_FILTER_BRANCHES: {
                    radioBranches.setChecked(true);
                    break;
                }
                case LOCATION_FILTER_ATMS: {
                    radioAtms.setChecked(true);
                    break;
                }
                case LOCATION_FILTER_ALL: {
                    radioAll.setChecked(true);
                    break;
                }
            }
        } else {
            // A missing filter defaults to "all" in both the radio group and filterType, so
            // getFilterType then returns "all" rather than null.
            radioAll.setChecked(true);
            filterType = LOCATION_FILTER_ALL;
        }
        return view;
    }
}

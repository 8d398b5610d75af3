/*
 * Binds GoDoughLocation items to list rows of four text lines: the name, the first address line,
 * "city, state" and a distance line. The distance line is hidden when the distance is unknown (-1)
 * or when the adapter was built with showAll. Otherwise it shows a no-coordinates label when
 * latitude or longitude is 0, or the miles to one decimal place.
 */
package com.telvatra.godough.core.locations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter for displaying Location results
 */
public class LocationResultsAdapter extends GoDoughArrayAdapter<GoDoughLocation> {
    
    /**
     * When true, the distance line is hidden for every row, whatever the distance.
     */
    private boolean showAll = false;
    private NumberFormat nf;
    
    public LocationResultsAdapter(Context activity, List<GoDoughLocation> listings, int resource, boolean showAll) {
        
        super(activity, listings, resource);
        
        // Default-locale NumberFormat fixed at exactly one decimal place. For example, 3 becomes
        // "3.0" and 12.46 becomes "12.5" with the default half-even rounding; in an English
        // locale, 1234.5 becomes "1,234.5".
        this.nf = NumberFormat.getInstance();
        this.nf.setMinimumFractionDigits(1);
        this.nf.setMaximumFractionDigits(1);
        this.showAll = showAll;
    }
    
    @Override
    public View buildSelectedView(int position, View convertView, ViewGroup parent) {
        
        // Recycled rows are reused, and only new rows are inflated from the row resource.
        if (convertView == null) {
            convertView = getInflater().inflate(getRowResourceId(), parent, false);
        }
        
        GoDoughLocation obj = getItem(position);
        parent.setTag(obj);
        
        TextView line1 = (TextView) convertView.findViewById(R.id.line1);
        TextView line2 = (TextView) convertView.findViewById(R.id.line2);
        TextView line3 = (TextView) convertView.findViewById(R.id.line3);
        TextView line4 = (TextView) convertView.findViewById(R.id.line4);
        line1.setText(obj.getLocationName());
        line2.setText(obj.getAddress1());
        line3.setText(obj.getCity() + ", " + obj.getState());
        double milesToLocation = obj.getMilesToLocation();
        // Visibility is set in both branches because a recycled row may come back with the other
        // state.
        if (milesToLocation == -1 || showAll) {
            line4.setVisibility(View.GONE);
        } else {
            line4.setVisibility(View.VISIBLE);
            // A zero latitude or longitude counts as missing coordinates, and the label replaces
            // the computed distance.
            if (obj.getLatitude() == 0 || obj.getLongitude() == 0) {
                line4.setText(GoDoughApp.getApp().getString(R.string.lbl_no_lat_lng));
            } else {
                line4.setText(nf.format(milesToLocation) + " mi");
            }
        }
        
        return convertView;
    }
}

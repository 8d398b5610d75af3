/*
 * Binds each About menu entry to a row view, showing its icon and text, both tinted with the app's
 * primary color. AboutFragment builds the entries and shares its list with this adapter.
 */
package com.telvatra.godough.core.about;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.about.model.AboutMenuItem;

import java.util.ArrayList;

class AboutArrayAdapter extends ArrayAdapter<AboutMenuItem> {
    /**
     * Same list instance handed to the superclass, so index lookups here match the adapter's own
     * count.
     */
    private ArrayList<AboutMenuItem> arrList;
    private int resource;

    public AboutArrayAdapter(Context ctx, int view, ArrayList<AboutMenuItem> arrList) {
        super(ctx, view, arrList);
        this.arrList = arrList;
        resource = view;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows skip inflation; a new row is inflated against a throwaway
            // RelativeLayout with attach false, so the root's layout params resolve without the
            // row being added anywhere.
            convertView = inflater.inflate(resource, new RelativeLayout(getContext()), false);
        }
        ImageView icon = convertView.findViewById(R.id.about_icon);
        icon.setImageResource(arrList.get(position).getAboutMenuIcon());
        icon.setColorFilter(ContextCompat.getColor(GoDoughApp.getApp(), R.color.fiColorPrimary), PorterDuff.Mode.SRC_IN);

        TextView text = convertView.findViewById(R.id.line1);
        text.setText(arrList.get(position).getText());
        text.setTextColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.fiColorPrimary));

        return convertView;
    }
}

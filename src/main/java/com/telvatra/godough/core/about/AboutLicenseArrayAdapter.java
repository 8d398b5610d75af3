/*
 * Binds each legal item to a row showing its title rendered from HTML; LicensesFragment supplies
 * the items list.
 */
package com.telvatra.godough.core.about;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.about.model.AboutLegalItem;

import java.util.ArrayList;

class AboutLicenseArrayAdapter extends ArrayAdapter<AboutLegalItem> {

    private int resource;

    public AboutLicenseArrayAdapter(Context ctx, int view, ArrayList<AboutLegalItem> arrList) {
        super(ctx, view, arrList);
        resource = view;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows skip inflation; new rows use a throwaway parent with attach false so
            // root layout params apply.
            convertView = inflater.inflate(resource, new RelativeLayout(getContext()), false);
        }

        TextView text = convertView.findViewById(R.id.line1);
        // The title is parsed as HTML, so tags in it render as formatting rather than raw text.
        text.setText(Html.fromHtml(getItem(position).getTitle()));

        return convertView;
    }
}

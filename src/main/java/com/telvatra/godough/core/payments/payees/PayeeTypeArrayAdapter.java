/*
 * Feeds a list of payee-type strings into a spinner through GoDoughSpinnerArrayAdapter, with one
 * layout for the open dropdown rows and another for the closed selection. Each builder writes the
 * item at the given position into the layout's text1 view.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.payments.R;

import java.util.List;

/**
 * Used to display Adapter for Spinner for Payee Type
 * 
 */
public class PayeeTypeArrayAdapter extends GoDoughSpinnerArrayAdapter<String> {

	public PayeeTypeArrayAdapter(Context context, List<String> list) {
		super(context, list, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_nopadding);
	}

	@Override
	public View buildDropDownView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so dropdown rows are never
		// recycled.
		View view = getInflater().inflate(getDropDownResource(), parent, false);
		((TextView)view.findViewById(R.id.text1)).setText(this.getItem(position));
		return view;
	}

	@Override
	public View buildSelectedView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given and inflates the selected layout only when it is
		// null.
		View view = convertView;
		if(view == null)
			view = getInflater().inflate(getSelectedResource(), parent,false);
		((TextView)view.findViewById(R.id.text1)).setText(this.getItem(position));
		return view;
	}
}

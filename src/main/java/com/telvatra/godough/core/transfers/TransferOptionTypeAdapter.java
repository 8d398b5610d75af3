/*
 * Spinner adapter for TransferOption items that shows each item by its description, both in the
 * open dropdown rows and in the closed selected view, where the text can carry a prefix taken from
 * a string resource.
 */
package com.telvatra.godough.core.transfers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.transfers.model.TransferOption;

import java.util.List;

public class TransferOptionTypeAdapter extends GoDoughSpinnerArrayAdapter<TransferOption>{

	public TransferOptionTypeAdapter(Context ctx, List<TransferOption> items) {
		super(ctx, items, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha);
	}

	public TransferOptionTypeAdapter(Context context,
			List<TransferOption> list, boolean modalTransferType) {
		super(context, list, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha);
	}

	@Override
	public View buildDropDownView(int position, View convertView,
			ViewGroup parent) {
		
		LayoutInflater i = getInflater();	
		View view = i.inflate(getDropDownResource(), parent, false);
		
		TextView name = (TextView) view.findViewById(R.id.text1);
		// The dropdown row text is the item's description alone, with no prefix.
		String txt = getItem(position).getDescription();
		name.setText(txt);
		
		
		return view;
	}

	@Override
	public View buildSelectedView(int position, View convertView,
			ViewGroup parent) {

		LayoutInflater i = getInflater();		
		View view = i.inflate(getSelectedResource(), parent, false);

		TextView txtSelectedName = (TextView)view.findViewById(R.id.text1);

		String name = getItem(position).getDescription();

		// getValuePrefix is used as a string resource id, and 0 means no prefix; position 0 never
		// gets one. For example, at position 2 with a prefix text of "To" and a description of
		// "Savings", the view shows "To Savings".
		if (getValuePrefix() != 0)
		{			
			if (position > 0)
				name = getContext().getString(getValuePrefix()) + " " + name;
		}

		txtSelectedName.setText(name);
		
		return view;
	}	
	

}

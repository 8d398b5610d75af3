/*
 * Builds spinner rows for a payee list. The constructors that take addPayee insert that same item
 * at positions 0 and 1. In the dropdown, position 0 becomes a hidden zero-height row, position 1
 * becomes the inflated add-person row, and later positions show each payee's nickname. The
 * selected view shows the nickname, adding the value-prefix string at every position except 0.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.model.GoDoughPayee;

import java.util.List;

public class P2PPayeeArrayAdapter<T extends GoDoughPayee> extends GoDoughSpinnerArrayAdapter<T> {

	
	public P2PPayeeArrayAdapter(Context context, List<T> objects, int dropdownResource, int selectedResource) {
		super(context, objects, dropdownResource, selectedResource);
	}
	
	/**
	 * Inserting addPayee at 0 and then at 1 moves the caller's payees to start at index 2, which
	 * lines them up with the special rows in getDropDownView.
	 */
	public P2PPayeeArrayAdapter(Context context, List<T> objects, T addPayee) {
		super(context, objects, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha);
		insert(addPayee, 0);
		insert(addPayee, 1);
	}

	public P2PPayeeArrayAdapter(Context context, List<T> objects, T addPayee, int dropdownResource, int selectedResource) {
		super(context, objects, dropdownResource, selectedResource);
		insert(addPayee, 0);
		insert(addPayee, 1);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View retVal = null;
		// Position 0 gets a GONE, zero-height view, so it takes no space in the open dropdown.
		if (position == 0) {
			//Invisible 0 height row for first row in list
			TextView emptyRow = new TextView(getContext());
			emptyRow.setHeight(0);
			emptyRow.setVisibility(View.GONE);
			retVal = emptyRow;
		}
		else if (position == 1) {
			retVal = getInflater().inflate(R.layout.p2p_add_person_row, parent, false);
		} else {
			retVal = buildDropDownView(position, convertView, parent);
		}
		
		return retVal;
	}

	@Override
	public View buildDropDownView(int position, View convertView, ViewGroup parent) {
		// Always inflating avoids reusing a convertView that may be the hidden TextView or the
		// add-person row, since those may lack text1.
		convertView = getInflater().inflate(getDropDownResource(), parent, false);
		TextView nicknameTextView = (TextView) convertView.findViewById(R.id.text1);
		nicknameTextView.setText(getItem(position).getNickname());
		return convertView;
	}

	@Override
	public View buildSelectedView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(getSelectedResource(), parent, false);
		}
		TextView nicknameTextView = (TextView) convertView.findViewById(R.id.text1);
		String nickname = getItem(position).getNickname();
		String text = nickname;
		// A prefix of 0 means none. For example, nickname "Sam" at position 2 with a prefix
		// resource becomes the prefix string, a space, then "Sam".
		if (getValuePrefix() != 0 && position != 0 ) {
			text = getContext().getString(getValuePrefix()) + " " + nickname;
		}
		nicknameTextView.setText(text);
		return convertView;
	}
}

package com.telvatra.godough.core.rda.registration;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.rda.R;
import com.telvatra.godough.core.rda.model.RDARegistrationAccount;

import java.util.ArrayList;

/**
 * Shows each account as a checkbox. The selected flag is written into the list passed to the
 * constructor, not into a copy.
 */
public class RDAAccountListAdapter extends RecyclerView.Adapter<RDAAccountListAdapter.RDAAccountViewHolder> {
	private ArrayList<RDARegistrationAccount> accounts;
	private OnAccountSelected callback;

	// Provide a reference to the views for each data item
	public static class RDAAccountViewHolder extends RecyclerView.ViewHolder {
		private CheckBox textView;

		public RDAAccountViewHolder(CheckBox v) {
			super(v);
			textView = v;
		}
	}

	public interface OnAccountSelected {
		void accountSelected(boolean accountIsSelected);
	}

	public RDAAccountListAdapter(ArrayList<RDARegistrationAccount> accounts, OnAccountSelected callback) {
		this.accounts = accounts;
		this.callback = callback;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RDAAccountViewHolder onCreateViewHolder(ViewGroup parent,
	                                                 int viewType) {
		// create a new view
		CheckBox checkBoxView = (CheckBox) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_rda_account_selection, parent, false)
				.findViewById(R.id.line1);

		// The checkbox found by R.id.line1 becomes the holder's item view.
		RDAAccountViewHolder vh = new RDAAccountViewHolder(checkBoxView);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(RDAAccountViewHolder holder, final int position) {
		RDARegistrationAccount account = accounts.get(position);
		holder.textView.setText(account.getName());
		// Detach the listener of a recycled view so setChecked does not update the previous account
		holder.textView.setOnCheckedChangeListener(null);
		holder.textView.setChecked(account.isSelected());
		holder.textView.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Writes the choice back to the model so it survives view recycling. The callback
				// reports whether at least one account is still selected, so unticking the last
				// one passes false.
				accounts.get(position).setSelected(b);
				callback.accountSelected(selectAccountCount()>0);
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return accounts.size();
	}

	/**
	 * Makes a full pass over the list on every change. Returns 0 for an empty list.
	 */
	public int selectAccountCount() {
		int counter = 0;
		for(RDARegistrationAccount account : accounts) {
			if(account.isSelected()) {
				counter++;
			}
		}
		return counter;
	}
}

/*
 * Supplies rows for the activity list, mixing payment rows with section header rows, and tells the
 * sticky header view where each section starts and how many rows it holds. Payment rows show type,
 * date, payee, amount and a status or note line; header rows show a title and take no clicks.
 */
package com.telvatra.godough.core.zelle.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.widget.StickyHeaderListView;
import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivityWithHeader;

import java.util.List;

public class ZelleActivityTabAdapter extends
		GoDoughArrayAdapter<ZelleActivityWithHeader> implements
		StickyHeaderListView.HeaderIndexer {

	public ZelleActivityTabAdapter(Context context,
			List<ZelleActivityWithHeader> objects, int rowResourceId) {
		super(context, objects, rowResourceId);
	}

	@Override
	public View buildSelectedView(int position, View convertView,
			ViewGroup parent) {
		ZelleActivityWithHeader transferActivity = getItem(position);
		View view;
		if (!transferActivity.isHeader()) {
			view = getInflater().inflate(getRowResourceId(), parent, false);
			// Each payment row is tagged with its item so the item can be read back from the view.
			view.setTag(transferActivity);
			TextView paymentType = (TextView) view.findViewById(R.id.paymentType);
			TextView paymentDate = (TextView) view
					.findViewById(R.id.paymentDate);
			TextView accountId = (TextView) view.findViewById(R.id.name);
			TextView accountName = (TextView) view
					.findViewById(R.id.description);
			TextView paymentAmount = (TextView) view
					.findViewById(R.id.paymentAmount);
			paymentType.setText(transferActivity.getPaymentType());
			paymentDate.setText(FormatUtil
					.formatMonDayYear(transferActivity.getPaymentDate()));
			accountId.setText(transferActivity.getUserName());

			// A status takes precedence over a note. The second line is hidden only when both are
			// null.
			if(transferActivity.getStatus() != null){
				accountName.setVisibility(View.VISIBLE);
				accountName.setText(transferActivity.getStatus());
			}else if(transferActivity.getNote() == null){
				accountName.setVisibility(TextView.GONE);
			} else {
				accountName.setVisibility(View.VISIBLE);
				accountName.setText(transferActivity.getNote());
			}

			paymentAmount.setText(FormatUtil.formatToDollar(transferActivity
					.getPaymentAmount()));
		} else {
			// The title comes from isCompleted: true gives the past list title and false the
			// pending one. The row is disabled and its click listener is cleared so it does not
			// act as a payment row.
			view = getInflater().inflate(R.layout.zelle_sticky_header, parent,
					false);
			((TextView) view.findViewById(R.id.header)).setText(transferActivity
					.isCompleted() ? R.string.zelle_past_list : R.string.zelle_pending_list);
			view.setEnabled(false);
			view.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * Counts the rows under the header at section by scanning forward to the next header. With
	 * headers at 0 and 4 in a list of 7, section 0 gives 4-0-1 = 3. For section 4 the loop finds
	 * no later header and falls through to 7-4-1 = 2.
	 */
	@Override
	public int getHeaderItemsNumber(int section) {
		for (int i = section + 1; i < getCount(); i++) {
			if (getItem(section) instanceof GoDoughListHeader) {
				GoDoughListHeader header;
				if ((header = ((GoDoughListHeader) getItem(i))) != null
						&& header.isHeader()) {
					return i - section - 1;
				}
			} else {
				if (i == getCount()) {
					return i - section - 1;
				}
			}
		}
		return getCount() - section - 1;
	}

	/**
	 * Walks back from position to the nearest header at or above it. With headers at 0 and 4,
	 * position 6 gives 4 and position 2 gives 0; the result is -1 for an empty list or when no
	 * header precedes the position.
	 */
	@Override
	public int getHeaderPositionFromItemPosition(int position) {
		if (getCount() > 0) {
			for (int i = position; i >= 0; i--) {
				if (getItem(i) instanceof GoDoughListHeader
						&& ((GoDoughListHeader) getItem(i)).isHeader()) {
					return i;
				}
			}
		}
		return -1;
	}

}

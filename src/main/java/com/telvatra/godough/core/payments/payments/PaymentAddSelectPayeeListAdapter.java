/*
 * Binds payees to list rows showing the nickname or name plus a payment method label, and gives
 * the fast-scroll bar a section name per row. Row taps go to the owning fragment's onPayeeClicked.
 */
package com.telvatra.godough.core.payments.payments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class PaymentAddSelectPayeeListAdapter extends
		RecyclerView.Adapter<PaymentAddSelectPayeeListAdapter.PayeeViewHolder> implements
		FastScrollRecyclerView.SectionedAdapter {

	/**
	 * The constructor replaces this empty list with the given one, which is used as is rather than
	 * copied.
	 */
	private ArrayList<BillPayPayees> billPayPayees = new ArrayList<BillPayPayees>();
	private PaymentAddSelectPayeeFragment frag;

	public static class PayeeViewHolder extends RecyclerView.ViewHolder {
		public TextView payee;
		public TextView detail;
		public View row;

		public PayeeViewHolder(View v) {
			super(v);
			payee = v.findViewById(R.id.line1);
			detail = v.findViewById(R.id.line2);
			row = v;
		}

	}

	public PaymentAddSelectPayeeListAdapter(PaymentAddSelectPayeeFragment frag, ArrayList<BillPayPayees> billPayPayees) {
		this.billPayPayees = billPayPayees;
		this.frag = frag;

	}

	@Override
	public int getItemCount() {
		return billPayPayees.size();
	}

	@NonNull
	@Override
	public String getSectionName(int position) {
		// The section is the first character of the payee's name, for example "A" for a payee
		// named "Acme Water".
		return "" + billPayPayees.get(position).getName().charAt(0);
	}

	@Override
	public void onBindViewHolder(PayeeViewHolder holder, int position) {
		final BillPayPayees payee = billPayPayees.get(position);

		// A non-null nickname wins over the name, even when it is empty.
		holder.payee.setText(payee.getNickname() != null ? payee.getNickname() : payee.getName());
        holder.payee.setTag(payee);

		Integer labelId = null;
		// The label is looked up by the lowercased bill-pay type, so "CHECK" and "check" map
		// alike; a type with no entry leaves the detail line blank.
		if(PayeeFieldMap.payeeMethodLabels.containsKey(payee.getBillPayType().toLowerCase())) {
			labelId = PayeeFieldMap.payeeMethodLabels.get(payee.getBillPayType().toLowerCase());
		}

		if (labelId != null) {
			holder.detail.setText(labelId);
		} else {
			holder.detail.setText("");
		}

		// The listener is set again on every bind because holders are recycled, and each closure
		// captures the payee for its current position.
		holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onPayeeClicked(payee);
            }
        });
	}

	@Override
	public PayeeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.list_item_payment_payees, parent, false);
		PayeeViewHolder vh = new PayeeViewHolder(v);
		return vh;
	}
}

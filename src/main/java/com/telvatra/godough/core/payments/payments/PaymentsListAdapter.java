/*
 * Feeds a RecyclerView from one flat list in which section header rows and payment rows are mixed.
 * Each payment row gets a date label that is hidden when it repeats the row above. Upcoming
 * payments also get an action row that slides in with edit and delete buttons, and every click is
 * passed to the owning PaymentsFragment. A nested Filter reads a JSON constraint, keeps the
 * payments that fall in a window of days around today and asks the fragment to add the headers
 * back. The raw list, the shown list and the set of open positions are shared by the binding code,
 * the view holders and the filter.
 */
package com.telvatra.godough.core.payments.payments;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.android.widget.AbstractRecyclerViewAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayment;
import com.telvatra.godough.core.payments.model.AbstractPaymentWithHeader;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsListAdapter extends AbstractRecyclerViewAdapter {

	/**
	 * Receives payment and action clicks, and rebuilds the headers for filtered lists.
	 */
	private PaymentsFragment frag;
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private static final int HEADER_ROW = 0;
	private static final int DETAIL_ROW = 1;
	/**
	 * The list now on screen; publishResults replaces it with each filter result.
	 */
	private ArrayList<AbstractPaymentWithHeader> paymentsWithHeaders = new ArrayList<AbstractPaymentWithHeader>();
	/**
	 * The unfiltered source; every filter pass starts from this list.
	 */
	private ArrayList<AbstractPaymentWithHeader> paymentsWithHeadersRaw = new ArrayList<AbstractPaymentWithHeader>();
	/**
	 * Adapter positions whose action row is open, indexing the shown list, so publishResults
	 * clears them whenever that list changes.
	 */
	private TreeSet<Integer> openPosition = new TreeSet<>();


	public PaymentsListAdapter(PaymentsFragment frag,
			ArrayList<AbstractPaymentWithHeader> paymentsList) {
		// Both fields point at the same list until the first filter result is published.
		paymentsWithHeadersRaw = paymentsList;
		this.paymentsWithHeaders = paymentsWithHeadersRaw;
		this.openPosition = new TreeSet<>();
		this.frag = frag;
	}

	@Override
	public Filter getFilter() {
		return new PaymentFilter();
	}

	@Override
	public int getHeaderItemsNumber(int headerPosition) {
		// Counts the rows between this header and the next one; with headers at 0 and 4 the result
		// is 4 - 0 - 1 = 3. If no header follows, as for the last section, the result is -1.
		int totalItems = paymentsWithHeaders.size();
		for (int j = headerPosition + 1; j < totalItems; j++) {
			if (((GoDoughListHeader) paymentsWithHeaders.get(j)) != null &&
					((GoDoughListHeader) paymentsWithHeaders.get(j))
							.isHeader()) {
				return j - headerPosition - 1;
			}
		}
		return -1;
	}

	@Override
	public int getHeaderPositionFromItemPosition(int itemPosition) {
		if (paymentsWithHeaders.size() > 0) {
			// Scans backward starting at itemPosition itself, so a header's own position is
			// returned for it; -1 if no header lies at or before it.
			for (int j = itemPosition; j >= 0; j--) {
				if (paymentsWithHeaders.get(j) != null &&
						((GoDoughListHeader) paymentsWithHeaders.get(j))
								.isHeader()) {

					return j;
				}
			}
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		return paymentsWithHeaders.size();
	}

	@Override
	public int getItemViewType(int position) {
		return paymentsWithHeaders.get(position).isHeader() ? HEADER_ROW : DETAIL_ROW;
	}

	@Override
	public GoDoughListHeader getListHeaderItem(int position) {
		// The cast relies on every list element being a GoDoughListHeader.
		return ((GoDoughListHeader) paymentsWithHeaders.get(position));
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final AbstractPaymentWithHeader payment = paymentsWithHeaders.get(position);
		switch (holder.getItemViewType()) {
			case DETAIL_ROW:
				final PaymentViewHolder item = (PaymentViewHolder) holder;
				String currDate = payment.getPaymentDateDwFormatted();
				item.date.setText(currDate);
				// The date appears only on the first row of a run with the same formatted date: it
				// always shows right after a header, and otherwise hides when it equals the row
				// above, so with rows 3 and 4 both on one day only row 3 shows it.
				if (position > 0 && paymentsWithHeaders.get(position - 1).isHeader()) {
					item.date.setVisibility(View.VISIBLE);
				} else if (position > 1) {
					String prevDate = paymentsWithHeaders.get(position - 1).getPaymentDateDwFormatted();
					item.date.setVisibility(prevDate.equals(currDate) ? View.GONE : View.VISIBLE);
				}

				// INVISIBLE rather than GONE keeps the icon's space, so past and upcoming rows
				// line up.
				if (payment.isPast()) {
					item.actionArea.setVisibility(View.INVISIBLE);
				} else {
					item.actionArea.setVisibility(View.VISIBLE);
					item.actionArea.setTag(payment);
					item.actionArea.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							item.showActions(position);
						}
					});

				}

				// Views are recycled, so the open or closed state is rebuilt here without
				// animation, and translationX, which showActions left at minus the row width, is
				// reset for closed rows.
				if (openPosition.contains(position)) {
					item.itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
					item.actionRow.setVisibility(View.VISIBLE);
					item.itemRow.setVisibility(View.GONE);

				} else {
					item.itemRow.setTranslationX(0);
					item.itemRow.setVisibility(View.VISIBLE);

					item.actionRow.setVisibility(View.GONE);
					item.itemRow.setBackgroundResource(R.drawable.transparent);
				}

				// The nickname is shown when set; otherwise the payee name.
				item.payee.setText(payment.getPayeeDetails().getPayeeNickname() != null ? payment.getPayeeDetails()
				.getPayeeNickname()
						: payment.getPayeeDetails().getPayeeName());
				item.reoccurence.setText(payment.getIsPaymentRecurring() ? R.string.lbl_payment_reoccuring
						: R.string.lbl_payment_one_time);
				item.amount.setText(payment.getPaymentAmountFormatted());
				item.amount.setTextColor(FormatUtil.amountColor(payment.getPaymentAmount()));
				item.status.setText(payment.getPaymentStatus());

				item.closeActionArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.hideActions(position);
					}
				});

				item.paymentAction1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Edit and delete both hand the payment to the fragment and then slide the
						// row closed.
						frag.onPaymentActionClicked(R.id.menu_edit_payment, payment);
						item.hideActions(position);
					}
				});

				item.paymentAction2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						frag.onPaymentActionClicked(R.id.menu_delete_payment, payment);
						item.hideActions(position);
					}
				});

				item.paymentArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						frag.onPaymentClicked(payment);
					}
				});

				break;
			case HEADER_ROW:
				PaymentViewHeaderViewHolder headerView = (PaymentViewHeaderViewHolder) holder;
				headerView.header.setText(payment.getHeaderLabel());
				break;

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any type other than DETAIL_ROW gets the sticky header layout.
		if (viewType == DETAIL_ROW) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payments, parent, false);
			return new PaymentViewHolder(view);
		}
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_sticky_header_layout, parent, false);
		return new PaymentViewHeaderViewHolder(view);
	}


	public class PaymentViewHeaderViewHolder extends RecyclerView.ViewHolder
	{
		public TextView header;

		public PaymentViewHeaderViewHolder(View itemView)
		{
			super(itemView);
			header = (TextView)itemView.findViewById(R.id.header);
		}
	}

	public class PaymentViewHolder extends RecyclerView.ViewHolder {

		private static final float WITHOUT_EDIT_WEIGHT  = 2.0f;
		private static final float WITH_EDIT_WEIGHT     = 1.0f;

		/**
		 * Runs after the slide-out, leaving only the action row visible.
		 */
		Runnable showEndAction = new Runnable() {
			@Override
			public void run() {
				itemRow.setVisibility(View.GONE);
			}
		};

		/**
		 * Runs after the slide-back, hiding the action row and making the item row transparent
		 * again.
		 */
		Runnable hideEndAction = new Runnable() {
			@Override
			public void run() {
				actionRow.setVisibility(View.GONE);
				itemRow.setBackgroundResource(R.drawable.transparent);
			}
		};

		public TextView     date;
		public TextView     payee;
		public TextView     amount;
		public TextView     reoccurence;
		public TextView     status;
		public View         itemRow;
		public View         paymentArea;
		public View         actionArea;
		public View         actionRow;
		public View         closeActionArea;
		public LinearLayout paymentAction1;
		public LinearLayout paymentAction2;
		public LinearLayout actionHolder;
		public View         actionSeparator;

		public PaymentViewHolder(View view) {
			super(view);
			itemRow = itemView.findViewById(R.id.item_row);
			date = (TextView) view.findViewById(R.id.day_date);
			payee = (TextView) view.findViewById(R.id.line1);
			amount = (TextView) view.findViewById(R.id.line1right);
			reoccurence = (TextView) view.findViewById(R.id.line2);
			status = (TextView) view.findViewById(R.id.line2right);
			paymentArea = itemView.findViewById(R.id.payment_area);
			actionArea = itemView.findViewById(R.id.action_icon_area);
			actionRow = itemView.findViewById(R.id.action_row);
			closeActionArea = itemView.findViewById(R.id.action_close_area);
			paymentAction1 = (LinearLayout) itemView.findViewById(R.id.payment_action1);
			paymentAction2 = (LinearLayout) itemView.findViewById(R.id.payment_action2);
			actionHolder = (LinearLayout) itemView.findViewById(R.id.action_holder);
			actionSeparator = view.findViewById(R.id.action_separator);
		}

		public void hideActions(int position) {
			itemRow.setVisibility(View.VISIBLE);
			// MINUTE_IN_MILLIS / 100 gives 60000 / 100 = 600 ms, the same as in showActions.
			itemRow.animate()
					.setDuration(DateUtils.MINUTE_IN_MILLIS / 100)
					.translationX(0f)
					.withEndAction(hideEndAction).start();
			// Removed right away rather than at animation end, so a rebind during the slide
			// already draws the row closed.
			openPosition.remove(position);
		}

		public void showActions(int position) {
			// The item row takes the screen background color while it slides left by its full
			// width over the action row.
			itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
			actionRow.setVisibility(View.VISIBLE);
			itemRow.animate().setDuration(DateUtils.MINUTE_IN_MILLIS / 100)
					.translationX(-itemRow.getWidth())
					.withEndAction(showEndAction).start();
			openPosition.add(position);
		}
	}

	private class PaymentFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults oReturn = new FilterResults();
			// A null or empty constraint publishes the raw list unchanged.
			if (constraint != null && constraint.length() > 0) {
				
				// Filter string in JSON format
				try {
					// The constraint is a JSON object whose two string values are day counts back
					// and forward from today.
					JSONObject filterData = new JSONObject(
							constraint.toString());

					String pastDays = filterData.has("payments_historical_filter")?
							filterData.getString("payments_historical_filter") : null;
					String futureDays = filterData.has("payments_scheduled_filter")?
							filterData.getString("payments_scheduled_filter") : null;

					ArrayList<AbstractPaymentWithHeader> oFilteredList = new ArrayList<AbstractPaymentWithHeader>();
					// Both keys are required; if either is missing, an empty list is published.
					if (pastDays != null && futureDays != null)
						oFilteredList = filterByDays(paymentsWithHeadersRaw,
													0 - Integer.valueOf(pastDays.toString()),
													Integer.valueOf(futureDays.toString()));

					oReturn.count = oFilteredList.size();
					oReturn.values = oFilteredList;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				oReturn.count = paymentsWithHeadersRaw.size();
				oReturn.values = paymentsWithHeadersRaw;
			}

			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread after performFiltering, swapping the shown list and closing
			// any open rows; the raw list is left as it was.
			paymentsWithHeaders = (ArrayList<AbstractPaymentWithHeader>) results.values;
			openPosition.clear();
			PaymentsListAdapter.this.notifyDataSetChanged();
		}

		/**
		 * Bounds are exclusive: for 30 past days, days is -30, so pastDate is the end of the day
		 * 31 days ago; for 7 future days futureDate is the start of day 8. A payment processed on
		 * any day from 30 days ago through 7 days ahead therefore passes.
		 */
		private ArrayList<AbstractPaymentWithHeader> filterByDays(ArrayList<AbstractPaymentWithHeader> list, int days, int futureDays) {
			Calendar pastDate = Calendar.getInstance();
			pastDate.add(Calendar.DATE, days-1);
			CalendarUtil.setTimeEndOfDay(pastDate);

			Calendar futureDate = Calendar.getInstance();
			futureDate.add(Calendar.DATE, futureDays+1);
			CalendarUtil.setTimeStartOfDay(futureDate);

			ArrayList<AbstractPayment> finalList = new ArrayList<>();

			for (AbstractPaymentWithHeader rawPayment : list) {
				// Headers are dropped here and rebuilt for the kept payments.
				if (!rawPayment.isHeader()) {
					AbstractPayment curPayment = (AbstractPayment) rawPayment;
					if (curPayment.getPaymentDates().getProcessedDate().after(pastDate)
							&& curPayment.getPaymentDates().getProcessedDate().before(futureDate))
						finalList.add(curPayment);
				}
			}

			// The fragment inserts the section headers into the filtered payments.
			return frag.addHeaders(finalList);
		}
	}
}

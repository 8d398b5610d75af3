/*
 * Shows bill-pay payees in a RecyclerView where each row can slide aside to reveal edit and delete
 * actions, and passes taps on favorites, actions and rows to the owning PayeesFragment. The
 * adapter keeps the full list given at construction and a separate shown list, which PayeeFilter
 * replaces with the favorites, the non-favorites or the full list. Open rows are tracked by
 * adapter position in a set shared with the view holders, so onBindViewHolder can redraw a
 * recycled row as open or closed. The set is cleared whenever filter results are published,
 * because positions then point at different payees. Fast-scroll section labels come from the first
 * character of each shown payee's name.
 */
package com.telvatra.godough.core.payments.payees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeFieldMap;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.core.payments.utils.FeatureSettings;

import java.util.ArrayList;
import java.util.TreeSet;

public class PayeesListAdapter extends RecyclerView.Adapter<PayeesListAdapter.PayeeViewHolder> implements Filterable, FastScrollRecyclerView.SectionedAdapter {

	/**
	 * Full payee list as given; every filter pass reads from this list and never changes it.
	 */
	private ArrayList<BillPayPayees> paymentsPayeesRaw = new ArrayList<BillPayPayees>();
	/**
	 * Rows currently shown; starts as the same list object as the full list and is swapped in
	 * publishResults.
	 */
	private ArrayList<BillPayPayees> billPayPayees = new ArrayList<BillPayPayees>();
	/**
	 * Adapter positions whose action row is open. Holders add and remove entries in showActions
	 * and hideActions.
	 */
	private TreeSet<Integer> openPosition = new TreeSet<>();
	private PayeesFragment frag;
    /**
     * Read once at construction, so later changes to the setting are not seen by this adapter.
     */
    private boolean hasEmailPayees;

	public PayeesListAdapter(PayeesFragment fragment, ArrayList<BillPayPayees> data) {
		paymentsPayeesRaw = data;
        billPayPayees = paymentsPayeesRaw;
        frag = fragment;
        openPosition = new TreeSet<>();
        hasEmailPayees = new FeatureSettings().getPaymentsSettings().isEmailPaymentFeatureEnabled();
	}

	@Override
	public Filter getFilter() {
		// A fresh filter on each call; its results land in the adapter's own fields.
		return new PayeeFilter();
	}

	private class PayeeFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

            ArrayList<BillPayPayees> returnList;
			FilterResults filteredResults = new FilterResults();
			// Only the exact strings "favorites" and "nonfavorites" select a subset; any other
			// constraint, empty text included, falls through to the full list.
			if ((constraint.length() > 0) && (constraint.toString().equals("favorites"))) {
				ArrayList<BillPayPayees> fav = new ArrayList<BillPayPayees>();
				for (BillPayPayees entry : paymentsPayeesRaw) {
					if (entry.isFavorite()) {
						fav.add(entry);
					}
				}
				filteredResults.count = fav.size();
                returnList = fav;
			} else if ((constraint.length() > 0) && (constraint.toString().equals("nonfavorites"))) {
				ArrayList<BillPayPayees> nonFav = new ArrayList<BillPayPayees>();
				for (BillPayPayees entry : paymentsPayeesRaw) {
					if (!entry.isFavorite()) {
						nonFav.add(entry);
					}
				}
				filteredResults.count = nonFav.size();
                returnList = nonFav;
			} else {
				filteredResults.count = paymentsPayeesRaw.size();
                // Returns the full list object itself, so after this pass the shown list and the
                // full list are the same object again.
                returnList = paymentsPayeesRaw;
			}
			filteredResults.values = returnList;
			return filteredResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			billPayPayees = (ArrayList<BillPayPayees>) results.values;
			// Cleared before the refresh so no row in the new list is bound open at a position
			// that belonged to another payee.
			openPosition.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return billPayPayees.size();
	}

	@NonNull
	@Override
	public String getSectionName(int position) {
		// Uses the name, not the nickname the row shows; an empty name makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		return (billPayPayees.get(position).getName().charAt(0) + "");
	}

	@Override
	public void onBindViewHolder(final PayeeViewHolder holder, final int position) {
		final BillPayPayees payee = billPayPayees.get(position);
		// Holders are recycled, so both branches set every view that showActions and hideActions
		// change. Open rows appear open without animation, and closed rows reset any translation
		// left by an earlier slide.
		if(openPosition.contains(position)){
            holder.itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
			holder.actionRow.setVisibility(View.VISIBLE);
			holder.itemRow.setVisibility(View.GONE);
            holder.configureEmailAction(payee.getBillPayType().toLowerCase(), hasEmailPayees);
		} else{
			holder.itemRow.setTranslationX(0);
			holder.itemRow.setVisibility(View.VISIBLE);
			holder.actionRow.setVisibility(View.GONE);
            holder.itemRow.setBackgroundResource(R.drawable.transparent);
		}
		// A non-null nickname wins over the name.
		String payeeName = payee.getNickname() != null ? payee.getNickname() : payee.getName();
		holder.payee.setText(payeeName);
		holder.payee.setTag(payee);
        
        Integer methodLabel = null;
        
        // Lookup uses the lowercased pay type; a type with no entry leaves the second line blank.
        if (PayeeFieldMap.payeeMethodLabels.containsKey(payee.getBillPayType().toLowerCase())) {
            methodLabel = PayeeFieldMap.payeeMethodLabels.get(payee.getBillPayType().toLowerCase());
        }
		holder.description.setText(methodLabel != null ? holder.description.getContext().getString(methodLabel) : "");
        
		holder.favorite.setChecked(payee.isFavorite());
		holder.favorite.setTag(payee);
		// Listeners are set again on every bind, so they capture this bind's payee and position
		// instead of those from the holder's earlier use.
		holder.favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frag.onItemFavoritesClicked(payee);
			}
		});

		holder.actionArea.setTag(payee);
		holder.actionArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Show 'Actions' for the selected payee
				holder.showActions(position, payee.getBillPayType().toLowerCase(), hasEmailPayees);
			}
		});

		holder.closeActionArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Show 'Info' for the selected payee
				holder.hideActions(position);
			}
		});

		// Edit action: the fragment is told first, then the row slides closed.
		holder.payeeAction1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frag.onPayeeActionClicked(R.id.menu_payments_payee_edit, payee);
				holder.hideActions(position);
			}
		});
		// Delete action, handled the same way as edit.
		holder.payeeAction2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frag.onPayeeActionClicked(R.id.menu_payments_payee_delete, payee);
				holder.hideActions(position);
			}
		});

		holder.payeeItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frag.onPayeeClicked(payee);
			}
		});
	}

	@Override
	public PayeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_payees, parent, false);
		PayeeViewHolder vh = new PayeeViewHolder(v);
		return vh;
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class PayeeViewHolder extends RecyclerView.ViewHolder {

        private static final float WITHOUT_EDIT_WEIGHT = 2F;
        /**
         * Weight of the delete action while edit is shown; configureEmailAction doubles it to 2
         * when edit is hidden.
         */
        private static final float WITH_EDIT_WEIGHT = 1F;
        public TextView payee;
		public TextView description;
		public CheckBox favorite;
		public View actionRow;
		public View actionArea;
		public View closeActionArea;
		public View itemRow;
		public View payeeItem;
        public LinearLayout payeeAction1;
        public LinearLayout payeeAction2;
		public LinearLayout actionHolder;
        public View actionSeparator;

		public PayeeViewHolder(View itemView) {
			super(itemView);
			itemRow = itemView.findViewById(R.id.item_row);
			payee = (TextView) itemView.findViewById(R.id.line1);
			description = (TextView) itemView.findViewById(R.id.line2);
			favorite = (CheckBox) itemView.findViewById(R.id.payee_favorite_checkbox);
			actionArea = itemView.findViewById(R.id.action_icon_area);
			actionRow = itemView.findViewById(R.id.action_row);
			closeActionArea = itemView.findViewById(R.id.action_close_area);
			payeeItem = itemView.findViewById(R.id.payee_item);
			payeeAction1 = (LinearLayout) itemView.findViewById(R.id.payee_action1);
			payeeAction2 = (LinearLayout) itemView.findViewById(R.id.payee_action2);
			actionHolder = (LinearLayout) itemView.findViewById(R.id.action_holder);
            actionSeparator = itemView.findViewById(R.id.action_separator);
		}

        /**
         * Example: billPayType "email" with hasEmail false hides the edit action and its separator
         * and sets the delete weight to 2. Any other type, or hasEmail true, shows both and sets
         * the weight to 1. Both branches set everything because the holder may carry another
         * payee's state.
         */
        public void configureEmailAction(String billPayType, boolean hasEmail) {
            LinearLayout.LayoutParams layoutParams;
            if(!hasEmail && "email".equals(billPayType)) {
                payeeAction1.setVisibility(View.GONE);
                actionSeparator.setVisibility(View.GONE);
                layoutParams = (LinearLayout.LayoutParams) payeeAction2.getLayoutParams();
                layoutParams.weight = WITH_EDIT_WEIGHT + WITH_EDIT_WEIGHT;
            }
            else {
                payeeAction1.setVisibility(View.VISIBLE);
                actionSeparator.setVisibility(View.VISIBLE);
                layoutParams = (LinearLayout.LayoutParams) payeeAction2.getLayoutParams();
                layoutParams.weight = WITH_EDIT_WEIGHT;
            }
            // Setting the params again makes the changed weight take effect in layout.
            payeeAction2.setLayoutParams(layoutParams);
        }

		/**
		 * Slides the item row back over 600 ms; the action row is hidden only when the slide ends,
		 * through hideEndAction.
		 */
		public void hideActions(int position) {
			itemRow.setVisibility(View.VISIBLE);
			itemRow.animate().setDuration(600).translationX(0).withEndAction(hideEndAction).start();
			openPosition.remove(position);
		}

		public void showActions(int position, String billPayType, boolean hasEmail) {
            configureEmailAction(billPayType, hasEmail);
            itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
			actionRow.setVisibility(View.VISIBLE);
			// Slides the item row left by its full width, uncovering the action row placed beneath
			// it.
			itemRow.animate().setDuration(600).translationX(-itemRow.getWidth()).withEndAction(showEndAction).start();
			openPosition.add(position);
        }

		/**
		 * Runs after the slide so the item row is not hidden while it is still moving.
		 */
		Runnable showEndAction = new Runnable() {
			@Override
			public void run() {
				itemRow.setVisibility(View.GONE);
			}
		};

		/**
		 * Also restores the transparent background that showActions replaced.
		 */
		Runnable hideEndAction = new Runnable() {
			@Override
			public void run() {
				actionRow.setVisibility(View.GONE);
				itemRow.setBackgroundResource(R.drawable.transparent);
			}
		};
	}
}

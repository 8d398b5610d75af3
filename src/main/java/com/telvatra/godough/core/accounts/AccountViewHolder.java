/*
 * Holds the views of one account row in a RecyclerView and reveals up to three in-context action
 * buttons by sliding the item row left over an action row. showActions computes the slide distance
 * from the widths of the actions in use, and hideActions slides the row back to zero before its
 * end action hides the action row again. Taps and long presses on the account area are passed,
 * with this holder's position, to the AccountViewHolderCallbacks given to the constructor.
 * Drag-helper selection changes recolour the whole item view.
 */
package com.telvatra.godough.core.accounts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.helper.AccountTouchHelperViewHolderCallbacks;

import java.util.ArrayList;

public class AccountViewHolder extends RecyclerView.ViewHolder implements AccountTouchHelperViewHolderCallbacks, View.OnClickListener, View.OnLongClickListener {
	public final View actionRow;
	public final View itemRow;
	public final View accountArea;
	public final TextView line1;
	public final TextView line2;
	public final TextView line2Right;
	public final RelativeLayout accountVisibilitySection;
	public final ImageView accountVisibilityToggle;
	public final ImageView dragHandle;
	public final ImageView actionIcon;
	public final View actionOpen;
	public final LinearLayout actionAreas;
	public final View closeActionArea;
	public final LinearLayout accountAction1;
	public final LinearLayout accountAction2;
	public final LinearLayout accountAction3;
	public final TextView separatorAction1;
	public final TextView separatorAction2;
	/**
	 * Filled once by the constructor from the children of action_areas.
	 */
	public ArrayList<InContextAction> inContextActions = new ArrayList<>();
	public AccountViewHolderCallbacks holderCallback;

	Runnable showEndAction = new Runnable() {
		@Override
		public void run() {
		}
	};

	Runnable hideEndAction = new Runnable() {
		@Override
		public void run() {
			// Runs only after the slide back ends, so the actions stay visible while the row
			// covers them; INVISIBLE keeps the row's layout space.
			actionRow.setVisibility(View.INVISIBLE);
			itemRow.setBackgroundResource(R.drawable.btn_transparent_selector);
		}
	};

	public void hideActions() {
		itemRow.setVisibility(View.VISIBLE);
		itemRow.animate()
				.setDuration(600)
				.translationX(0)
				.withEndAction(hideEndAction)
				.start();

	}

	public void showActions(int inContextActionCount) {
		// Acts as a toggle: a row at rest opens, and any nonzero offset, including one
		// mid-animation, closes instead.
		if (itemRow.getTranslationX() == 0) {
			itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
			actionRow.setVisibility(View.VISIBLE);
			// Slide the row far enough to reveal the visible actions and their separators
			int translate = 0;
			// With a count of 3, the three action widths plus three separator widths are added;
			// with a count of 1, only action 3 and one separator. Every separator is counted at
			// separatorAction1's measured width.
			translate += inContextActionCount > 2 ? accountAction1.getMeasuredWidth() : 0;
			translate += inContextActionCount > 1 ? accountAction2.getWidth() : 0;
			translate += inContextActionCount > 0 ? accountAction3.getWidth() : 0;
			translate += inContextActionCount * separatorAction1.getMeasuredWidth();
			// A negative translation moves the row left, uncovering the actions at its right end.
			itemRow.animate()
					.setDuration(600)
					.translationX(-translate)
					.withEndAction(showEndAction)
					.start();
		} else {
			hideActions();
		}

	}

	public AccountViewHolder(View view, int viewType, AccountViewHolderCallbacks holderCallback) {
		super(view);

		actionRow = view.findViewById(R.id.action_row);
		itemRow = view.findViewById(R.id.item_row);
		accountArea = view.findViewById(R.id.account_area);
		line1 = (TextView) view.findViewById(R.id.line1);
		line2 = (TextView) view.findViewById(R.id.line2);
		line2Right = (TextView) view.findViewById(R.id.line2_right);
		accountVisibilitySection = (RelativeLayout) view.findViewById(R.id.account_visibility_holder);
		accountVisibilityToggle = (ImageView) view.findViewById(R.id.account_visibility_toggle);
		dragHandle = (ImageView) view.findViewById(R.id.draghandle);
		actionIcon = (ImageView) view.findViewById(R.id.action_icon);
		actionOpen = view.findViewById(R.id.action_open_area);
		actionAreas = (LinearLayout) view.findViewById(R.id.action_areas);
		// The loop starts at index 1, so the first child is never an action; each LinearLayout
		// child must hold an ImageView at index 0 and a TextView at index 1, or the casts throw
		// ClassCastException.
		for (int i = 1; i < actionAreas.getChildCount(); i++) {
			if (actionAreas.getChildAt(i) instanceof LinearLayout) {
				AccountViewHolder.InContextAction inContextAction = new AccountViewHolder.InContextAction();
				inContextAction.layout = (LinearLayout) actionAreas.getChildAt(i);
				inContextAction.image = (ImageView) inContextAction.layout.getChildAt(0);
				inContextAction.label = (TextView) inContextAction.layout.getChildAt(1);
				inContextActions.add(inContextAction);
			}
		}
		closeActionArea = view.findViewById(R.id.action_close_area);
		accountAction1 = (LinearLayout) view.findViewById(R.id.account_action1);
		accountAction2 = (LinearLayout) view.findViewById(R.id.account_action2);
		accountAction3 = (LinearLayout) view.findViewById(R.id.account_action3);
		separatorAction1 = (TextView) view.findViewById(R.id.separator_action1);
		separatorAction2 = (TextView) view.findViewById(R.id.separator_action2);

		this.holderCallback = holderCallback;
		accountArea.setOnClickListener(this);
		accountArea.setOnLongClickListener(this);

		// The same colour that onItemClear restores after a drag.
		view.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
	}

	@Override
	public void onItemSelected() {
		// Highlights the row while the touch helper has it selected.
		itemView.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.fiColorAccent));
	}

	@Override
	public void onItemClear() {
		itemView.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getApp(), R.color.screenBackground));
	}

	@Override
	public void onClick(View v) {
		// The callback gets the holder's position rather than the clicked view.
		holderCallback.onClick(getPosition());
	}

	@Override
	public boolean onLongClick(View v) {
		holderCallback.onLongClick(getPosition());
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * One action button's container, icon and text, as wired by the constructor.
	 */
	public class InContextAction {
		public LinearLayout layout;
		public ImageView image;
		public TextView label;
	}
}

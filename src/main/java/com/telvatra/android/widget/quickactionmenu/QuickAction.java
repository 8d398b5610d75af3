package com.telvatra.android.widget.quickactionmenu;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of action items anchored to a view. Choosing an item reports its position and id to the
 * listener; closing the popup without a choice reports the dismiss id, if one was set.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onQuickActionClick(QuickAction source, int position, int actionId);
	}

	private final Context context;
	private final boolean showIcons;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private Integer dismissActionId;

	/**
	 * @param showIcons show each item's icon beside its title
	 */
	public QuickAction(Context context, boolean showIcons) {
		this.context = context;
		this.showIcons = showIcons;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	/**
	 * Closing the popup without a choice reports this id (at position -1).
	 */
	public void sendDismissNotification(int actionId) {
		dismissActionId = actionId;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		PopupMenu popup = new PopupMenu(context, anchor);
		for (int i = 0; i < items.size(); i++) {
			popup.getMenu().add(Menu.NONE, items.get(i).getActionId(), i, items.get(i).getTitle()).setIcon(items.get(i).getIcon());
		}
		if (showIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			popup.setForceShowIcon(true);
		}
		final boolean[] chosen = new boolean[1];
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				chosen[0] = true;
				if (listener != null) {
					listener.onQuickActionClick(QuickAction.this, item.getOrder(), item.getItemId());
				}
				return true;
			}
		});
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				if (!chosen[0] && dismissActionId != null && listener != null) {
					listener.onQuickActionClick(QuickAction.this, -1, dismissActionId);
				}
			}
		});
		popup.show();
	}
}

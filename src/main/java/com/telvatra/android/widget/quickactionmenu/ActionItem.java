package com.telvatra.android.widget.quickactionmenu;

import android.graphics.drawable.Drawable;

/**
 * One choice of a QuickAction: the id reported when it is chosen, its title and icon.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}

package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.cards.R;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * The actions the server allows on one card in its current state.
 */
public class CardActions implements GoDoughType {

	/**
	 * A card action. The order is the API's: code = ordinal() + 1 (MobileApiCards).
	 */
	public enum Action {
		ACTIVATE(R.string.card_action_activate), SUSPEND(R.string.card_action_suspend),
		REPORT(R.string.card_action_report), REORDER(R.string.card_action_reorder);

		private final int friendlyName;

		Action(int friendlyName) {
			this.friendlyName = friendlyName;
		}

		public String getFriendlyName() {
			return GoDoughApp.getApp().getString(friendlyName);
		}
	}

	private boolean canActivate;
	private boolean canReorder;
	private boolean canSuspend;
	private boolean canReportLostStolen;

	public boolean isCanActivate() {
		return canActivate;
	}

	public boolean isCanReorder() {
		return canReorder;
	}

	public boolean isCanSuspend() {
		return canSuspend;
	}

	public boolean isCanReportLostStolen() {
		return canReportLostStolen;
	}
}

/*
 * Fills a list with the actions a card allows, each shown as a row with a name and an icon.
 * Background caching asks the cards API for the card's actions and turns its flags into the action
 * list. Rows are then inflated for each action.
 */
package com.telvatra.godough.core.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.cards.model.CardActions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardActionsStrategy extends GoDoughAdapterStrategy<Action> {

	/**
	 * Static map from each action to its icon resource, shared by every instance.
	 */
	private static final HashMap<Action, Integer> actionIcons = new HashMap<Action, Integer>();
	
	static {
		actionIcons.put(Action.ACTIVATE, R.drawable.ic_card_activate);
		actionIcons.put(Action.REORDER, R.drawable.ic_card_reorder);
		actionIcons.put(Action.SUSPEND, R.drawable.ic_card_suspend);
		actionIcons.put(Action.REPORT, R.drawable.ic_card_report);
	}
	
	private Card card;
	
	CardActionsStrategy(Card card, Fragment owner) {
		super(owner);
		this.card = card;
	}

	/**
	 * Order is fixed: activate, reorder, suspend, then report. Each action is added only when its
	 * flag is true, so with no flags set the list is empty.
	 */
	private List<Action> buildActionList(CardActions cardActions) {
		List<Action> actions = new ArrayList<Action>();
		if (cardActions.isCanActivate()) {
			actions.add(CardActions.Action.ACTIVATE);
		}
		if (cardActions.isCanReorder()) {
			actions.add(CardActions.Action.REORDER);
		}
		if (cardActions.isCanSuspend()) {
			actions.add(CardActions.Action.SUSPEND);
		}
		if (cardActions.isCanReportLostStolen()) {
			actions.add(CardActions.Action.REPORT);
		}
		return actions;	
	}

	@Override
	public void addContent(LayoutInflater inflater, ViewGroup container, Action action) {
		View vg = inflater.inflate(R.layout.list_item_card_action, container);
		TextView txtView = vg.findViewById(R.id.text1);
		ImageView imgView = vg.findViewById(R.id.imageicon);
        txtView.setText(action.getFriendlyName());
        // Any action missing from the map falls back to the activate icon.
        imgView.setImageResource(
        		(actionIcons.get(action) != null) ? 
        				actionIcons.get(action) : R.drawable.ic_card_activate);
	}
	
	@Override
	public CacheResults<Action> cacheInBackground(int numItems) {
        // The item count is ignored, since all actions are fetched in one call.
        List<Action> actions = buildActionList(new MobileApiCards().requestCardActions(card));
        CacheResults<Action> result = new CacheResults<Action>(actions, false, -1);
		return result;
	}

	@Override
	public boolean onError(View view, Exception e) {
		// Errors go to the shared general error handler.
		handleGeneralError(e);
		return false;
	}

}

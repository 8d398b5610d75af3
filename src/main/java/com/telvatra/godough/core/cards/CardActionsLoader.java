/*
 * Loads the actions allowed for one card, calling the cards mobile API from the loader's
 * background load.
 */
package com.telvatra.godough.core.cards;

import android.content.Context;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class CardActionsLoader extends AbstractGoDoughLoader<CardActions>{

	private Card card;
	
	public CardActionsLoader(Context context, Card card) {
		super(context);
		this.card = card;
	}

	@Override
	protected CardActions onBackgroundLoad() {
		// A new API object is made on each load, and its result is returned without any change.
		CardActions cardActions = new MobileApiCards().requestCardActions(card);			
		return cardActions;
	}

}

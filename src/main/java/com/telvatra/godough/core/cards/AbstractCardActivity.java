/*
 * Gives card screens the card passed in their launch intent and shows its number suffix as the
 * action bar subtitle.
 */
package com.telvatra.godough.core.cards;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.cards.model.Card;

public abstract class AbstractCardActivity extends AbstractActivity {

	public static String EXTRA_CARD = AbstractCardActivity.class.getCanonicalName() + ".EXTRA_CARD";
	
	private Card card;
	
	public Card getCard() {
		return card;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onStart reads the suffix from this card, so the launching intent must carry a card under
		// EXTRA_CARD.
		card = (Card) getIntent().getSerializableExtra(EXTRA_CARD);
	}


	@Override
	protected void onStart() {
		super.onStart();
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// The title and subtitle are set only when an action bar exists.
			setTitle("Master Card");
			ab.setSubtitle("(Card Ending:  " + getCard().getCardNumberSuffix() + ")");
		}
	}


	public void setCard(Card card) {
		this.card = card;
	}

}

package com.telvatra.godough.core.cards;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.error.GoDoughException;

/**
 * Submits one card action and delivers the resulting CardActionStatus to the callback.
 */
public class SubmitCardActionTask extends AbstractSubmitTask<CardActionStatus>
{
    private Card card;
    private CardActions.Action action;

    /**
     * Construct a Submit Card Action task
     *
     * @param action
     *            the card action to perform
     * @param card
     *            the card to act on
     * @param callback
     *            the callback to persist to if the caller attaches listeners
     */
    public SubmitCardActionTask(CardActions.Action action, Card card, Callback<CardActionStatus> callback)
    {
        super(null, callback);
        this.action = action;
        this.card = card;

    }

    @Override
    protected CardActionStatus performInBackground(Void... params) throws GoDoughException
    {
        MobileApiCards mobileApiCards = new MobileApiCards();
        // A new MobileApiCards is built per run; an action other than activate, suspend, report or
        // reorder throws GoDoughException without a request.
        return mobileApiCards.performCardAction(action, card);
    }

}

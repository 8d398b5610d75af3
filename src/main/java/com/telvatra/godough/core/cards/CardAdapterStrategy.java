/*
 * Renders each Card as a list row and loads the user's cards for an endless list adapter, while
 * the owning fragment handles load errors. The adapter calls cacheInBackground to get the cards,
 * then addContent once per card to fill a row, and onError when loading fails. A disabled-feature
 * error is passed to the ManageCardsFragment given at construction, and any other error goes to
 * the shared general error handler.
 */
package com.telvatra.godough.core.cards;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.ArrayList;
import java.util.List;

public class CardAdapterStrategy extends GoDoughAdapterStrategy<Card>
{
    private int layoutID;
    private boolean hideNavIcon;
    private ManageCardsFragment manageCardsFragment;

    /**
     * The fragment must be a ManageCardsFragment, because the cast below throws ClassCastException
     * for any other fragment type.
     */
    public CardAdapterStrategy(int layoutID, Fragment fragment, boolean hideNavIcon)
    {
        super(fragment);
        this.layoutID = layoutID;
        this.hideNavIcon = hideNavIcon;
        manageCardsFragment = (ManageCardsFragment)fragment;
    }

    @Override
    public void addContent(final LayoutInflater inflater, final ViewGroup viewGroup, Card card)
    {
        // With a non-null root, this two-argument inflate attaches the layout to viewGroup and
        // returns viewGroup, so the tag set next sits on the same view the lookups search.
        View rootView = inflater.inflate(layoutID, viewGroup);

        viewGroup.setTag(card);
        TextView line1 = (TextView) rootView.findViewById(R.id.line1);
        TextView line2 = (TextView) rootView.findViewById(R.id.line2);
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        TextView line2Right = (TextView) rootView.findViewById(R.id.line2_right);

        line1.setText(card.getPrimaryCardholderName());
        line2.setText("Ending (" + card.getMaskedCardNumberLastFour() + ")");
        line2Right.setText(card.getStatusDescription());

        // A missing or unparseable status color leaves the icon tinted with this resource color.
        int mColor = ContextCompat.getColor(GoDoughApp.getApp(), R.color.textIcon); //default color

        if(card.getStatusColor() != null)
        {
            try
            {
                // The status color arrives without a leading '#', so "FF0000" becomes "#FF0000".
                // An unknown value such as "red1" makes parseColor throw, which keeps the default.
                mColor = Color.parseColor("#" + card.getStatusColor());

            } catch(IllegalArgumentException e)
            {
                //don't handle
            }
        }

        icon.setColorFilter(mColor);

    }

    @Override
    public CacheResults<Card> cacheInBackground(int pageSize) throws GoDoughFeatureDisabledException
    {
        MobileApiCards mobileApiManageCards = new MobileApiCards();

        // When the feature check fails, the result is an empty list with no further pages, so the
        // list shows its empty view. Otherwise the whole card list comes back in one page and
        // pageSize is not used.
        if(!mobileApiManageCards.checkFeatureProviderStatus(PreferenceMenuItem.PreferenceMenuType.MANAGECARDS.name().toLowerCase()))
        {
            return new CacheResults<Card>(new ArrayList<Card>(), false, -1);
        }
        List<Card> cards = mobileApiManageCards.getCardlist().getCards();
        return new CacheResults<Card>(cards,false,-1);
    }

    @Override
    public boolean onError(View view, Exception exception)
    {
        if(exception instanceof GoDoughFeatureDisabledException)
        {
            manageCardsFragment.setFeatureDisabled((GoDoughFeatureDisabledException)exception);
        }
        else
        {
            handleGeneralError(exception);
        }

        return false;
    }
}

/*
 * Drives the deposit history list for a positional endless adapter: cacheInBackground fetches the
 * deposit transactions in one call after an RDA feature check, addContent fills one row per
 * transaction and uses the previous row to decide whether to show a date, and onError turns a
 * disabled-feature failure into a message screen. The fragment is kept both for the base class and
 * for starting that screen.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapters.GoDoughPositionalAdapterStrategy;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

import java.util.List;

public class DepositAdapterStrategy extends GoDoughPositionalAdapterStrategy<DepositTransaction>
{
    
    private int layoutID;
    private Fragment frag;
    
    public DepositAdapterStrategy(int layout, Fragment depositReviewFragment)
    {
        super(depositReviewFragment);
        this.layoutID = layout;
        this.frag = depositReviewFragment;
    }
    
    public DepositAdapterStrategy(Fragment depositReviewFragment)
    {
        this(R.layout.list_item_deposit_history, depositReviewFragment);
    }
    
    @Override
    public void addContent(LayoutInflater layoutInflater, ViewGroup root, DepositTransaction item, DepositTransaction prevObject)
    {
        
        // With a non-null root this overload attaches the layout to root and returns root, so the
        // lookups below search root, which is also tagged with the item.
        View view = layoutInflater.inflate(this.layoutID, root);
        root.setTag(item);
        
        // Get list elements into local variables.
        TextView payeeEntry = (TextView) view.findViewById(R.id.payee);
        TextView dayDate = (TextView) view.findViewById(R.id.day_date);
        TextView amountEntry = (TextView) view.findViewById(R.id.tv_amount);
        
        // Common Elements
        payeeEntry.setText(GoDoughApp.getApp().getString(R.string.lbl_check_deposit));
        
        Drawable statusIcon;
        float drawableSize;
        
        // Successful deposits get a 16sp check icon; failed ones get a 14sp failure icon.
        if (item.isTransactionSuccessful())
        {
            statusIcon = GoDoughApp.getApp().getResources().getDrawable(R.drawable.rda_check_image);
            drawableSize = 16;
        }
        else
        {
            statusIcon = GoDoughApp.getApp().getResources().getDrawable(R.drawable.deposit_failed);
            drawableSize = 14;
        }
        
        // Converts sp to pixels with the display's scaled density; at density 2 and font scale 1,
        // 16sp becomes 32 px, truncated by the cast.
        int pixelDrawableSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, drawableSize, GoDoughApp.getApp().getResources()
                .getDisplayMetrics());
        
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon has no size.
        statusIcon.setBounds(0, 0, pixelDrawableSize, pixelDrawableSize);
        
        payeeEntry.setCompoundDrawables(null, null, statusIcon, null);
        
        String submittedDateFormatted = item.getSubmittedDateFormatted();
        // The date appears on the first row and whenever the formatted date differs from the row
        // above, so three adjacent deposits sharing a date show it once, above the first.
        if (prevObject == null || !prevObject.getSubmittedDateFormatted().equals(submittedDateFormatted))
        {
            // show the date
            
            dayDate.setVisibility(View.VISIBLE);
            dayDate.setText(submittedDateFormatted);
            
        }
        else
        {
            // don't show the date
            dayDate.setVisibility(View.GONE);
        }
        
        amountEntry.setText(FormatUtil.formatToDollar(item.getEnteredAmount()));
        amountEntry.setTextColor(FormatUtil.amountColor(item.getEnteredAmount()));
    }
    
    @Override
    public CacheResults<DepositTransaction> cacheInBackground(int forRow) throws GoDoughFeatureDisabledException
    {
        MobileApiRDA rda = new MobileApiRDA();
        
        // The check throws GoDoughFeatureDisabledException before any transactions are fetched;
        // onError below handles that type.
        rda.checkFeatureProviderStatus(GoDoughApp.getUserSettings().getUserMenu().getRda().getType().name().toLowerCase());
        
        List<DepositTransaction> items = rda.getDepositTransactions();
        return new CacheResults<DepositTransaction>(items, false, -1);
    }
    
    @Override
    public boolean onError(View view, Exception ex)
    {
        if (ex instanceof GoDoughFeatureDisabledException)
        {
            final RDAMessage message = new RDAMessage(1, ex.getMessage());
            
            message.setStatus("FEATURE_DISABLED_LOCAL");
            
            Intent intent = new Intent(GoDoughApp.getApp(), RDAMessageFragmentActivity.class);
            intent.putExtra("EXTRA_USER_STATUS_RESPONSE", message);
            
            // Without an attached activity nothing is launched, yet the error is still reported as
            // handled by returning true.
            if (frag.getActivity() != null)
            {
                frag.startActivity(intent);
                frag.getActivity().finish();
            }
            
            return true;
        }
        else
        {
            // Any other exception goes to the base class handler and returns false.
            handleGeneralError(ex);
            return false;
        }
    }
    
}

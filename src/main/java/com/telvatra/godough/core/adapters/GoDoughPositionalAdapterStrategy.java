/*
 * Base for positional adapter strategies bound to a fragment: it draws sticky section headers and
 * routes background-loading errors into the app's exception handling. addHeaderContent inflates
 * the header layout into the given canvas and labels it when the item is a GoDoughListHeader.
 * onBackgroundError checks that the activity is alive and sends non-GoDoughException errors
 * straight to the subclass's onError. A GoDoughExceptionHandler using the optional feature
 * callback tries the remaining errors, and onError is the fallback.
 */
package com.telvatra.godough.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.JhaPositionalAdapterStrategy;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;

public abstract class GoDoughPositionalAdapterStrategy<T> implements JhaPositionalAdapterStrategy<T>
{
    /**
     * Read by onBackgroundError when an error arrives, so a callback set later affects only later
     * errors.
     */
    GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack;
    Fragment frag;
    private static final String PROGRESS_DIALOG = "ProgressDialogFragment";

    public GoDoughPositionalAdapterStrategy(Fragment frag)
    {
        this.frag = frag;
    }

    /**
     * Add the header item to the view
     */
    @Override
    public void addHeaderContent(LayoutInflater inflater, ViewGroup canvas, T item, T targetTransaction)
    {
        // Passing the canvas as root attaches the inflated header to it, so the returned view is
        // the canvas, and findViewById searches it for the header label.
        View header = inflater.inflate(R.layout.list_item_sticky_header_layout, canvas);
        TextView headerLabel = (TextView) header.findViewById(R.id.header);
        T val = item;
        // Items that are not a GoDoughListHeader leave the label as the layout defines it.
        if (val instanceof GoDoughListHeader)
        {
            headerLabel.setText(((GoDoughListHeader) val).getHeaderLabel());
        }
    }

    public GoDoughExceptionHandler.FeatureExceptionHandlerCallBack getFeatureExceptionHandlerCallBack()
    {
        return featureExceptionHandlerCallBack;
    }

    /**
     * Shows the error title with DialogUtil's root-cause text only while the activity exists and
     * is not finishing.
     */
    protected void handleGeneralError(final Exception e)
    {
        AbstractActivity activity = (AbstractActivity)frag.getActivity();
        if (activity != null && !activity.isFinishing())
        {
            activity.showDialog(frag.getString(R.string.dg_error_title), DialogUtil.getRootCause(e));
        }
    }

    /**
     * Returns false when the activity is null or finishing, or when the handler consumed the
     * exception; in every other case the subclass's onError decides the result.
     */
    @Override
    public boolean onBackgroundError(View row, Exception e)
    {
        AbstractActivity activity = (AbstractActivity)frag.getActivity();
        if (activity != null && !activity.isFinishing())
        {
            if (!(e instanceof GoDoughException))
            {
                return onError(row, e);
            }

            GoDoughException tranformedEx = (GoDoughException)e;
            GoDoughExceptionHandler geh = new GoDoughExceptionHandler(frag, null);
            // The handler is built for this fragment with a null second argument and is given the
            // callback field, which stays null if it was never set.
            if (geh.processException(featureExceptionHandlerCallBack, tranformedEx))
            {
                return false;
            }
            else
            {
                return onError(row, tranformedEx);
            }
        }
        return false;
    }

    public abstract boolean onError(View row, Exception ex);

    public void setFeatureExceptionHandlerCallBack(GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack)
    {
        this.featureExceptionHandlerCallBack = featureExceptionHandlerCallBack;
    }

    /**
     * Closes any progress dialog found under PROGRESS_DIALOG before showing the redirect dialog,
     * so the two are not open together.
     */
    public void showErrorDialog(final int title, final String message)
    {
        AbstractActivity activity = (AbstractActivity)frag.getActivity();
        ProgressDialogFragment pdf = (ProgressDialogFragment)activity.getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG);
        if (pdf != null)
        {
            pdf.dismiss();
        }

        activity.showGeneralErrorRedirectDialog(title, message);
    }
}

/*
 * Base for adapter strategies bound to a fragment, routing errors raised during background loading
 * into the app's exception handling. onBackgroundError first checks that the fragment's activity
 * is still alive and passes non-GoDoughException errors straight to the subclass's onError. Other
 * errors go to a GoDoughExceptionHandler, which tries them with the optional feature callback
 * before falling back to onError. The fragment and callback fields are shared by these paths, and
 * the callback is read when an error arrives, so setting it later affects only later errors.
 */
package com.telvatra.godough.core.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.JhaAdapterStrategy;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;

public abstract class GoDoughAdapterStrategy<T> implements JhaAdapterStrategy<T>
{
    Fragment frag;
    GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack;
    /**
     * Fragment-manager tag that showErrorDialog looks up to find an open progress dialog.
     */
    private static final String PROGRESS_DIALOG = "ProgressDialogFragment";

    public GoDoughAdapterStrategy(Fragment frag)
    {
        this.frag = frag;
    }

    public GoDoughExceptionHandler.FeatureExceptionHandlerCallBack getFeatureExceptionHandlerCallBack()
    {
        return featureExceptionHandlerCallBack;
    }

    /**
     * Shows the error title with DialogUtil's root-cause text, but only while the activity exists
     * and is not finishing, so no dialog is attempted on a screen being torn down.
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
     * Returns false when the activity is gone or the handler consumed the exception; otherwise the
     * result of onError is returned.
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
            // A true result means the handler dealt with the exception itself, so onError is
            // skipped.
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
     * Dismisses any progress dialog registered under PROGRESS_DIALOG first, so it does not stay
     * open underneath the error redirect dialog.
     */
    public void showErrorDialog(final int title, final String message)
    {
        AbstractActivity activity = (AbstractActivity)frag.getActivity();
        ProgressDialogFragment pdf = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG);
        if(pdf != null)
        {
            pdf.dismiss();
        }

        activity.showGeneralErrorRedirectDialog(title, message);
    }
}

package com.telvatra.godough.core.tasks;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughDataNullException;
import com.telvatra.godough.error.GoDoughException;

import java.io.Serializable;

/**
 * Routes a finished AbstractGoDoughLoader's outcome. Data goes to onLoadComplete, and errors go
 * through GoDoughExceptionHandler to onLoadErrorHandled or onLoadError.
 */
public abstract class GoDoughLoaderCallback<D> implements LoaderManager.LoaderCallbacks<D>, Serializable {

    private static final String DIALOG_TAG = "ProgressDialogFragment";
    Fragment frag;
    AbstractActivity.SerializableRunnable retry;
    GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack;
    D delivered;

    public GoDoughLoaderCallback(Fragment frag, AbstractActivity.SerializableRunnable retry) {
        this.frag = frag;
        this.retry = retry;
    }


    public GoDoughExceptionHandler.FeatureExceptionHandlerCallBack getFeatureExceptionHandlerCallBack() {
        return featureExceptionHandlerCallBack;
    }

    /**
     * Shows the root cause of the error. The fragment must be attached to an AbstractActivity,
     * otherwise the cast fails.
     */
    protected void handleGeneralError(GoDoughException ex) {
        ((AbstractActivity)frag.getActivity()).showDialog(GoDoughApp.getApp().getString(R.string.dg_error_title),
                DialogUtil.getRootCause(ex));
    }

    public abstract void onLoadComplete(Loader<D> loader, D data);

    public abstract void onLoadError(Loader<D> loader, GoDoughException error);

    public abstract void onLoadErrorHandled(Loader<D> loader, GoDoughException error);

    @Override
    public final void onLoadFinished(final Loader<D> loader, D data) {
        // The loader hands its cached data again each time the screen starts, and androidx passes
        // every delivery on; the same data object reaches the screen once, so its form is kept.
        if (data != null && data == delivered) return;
        delivered = data;
        GoDoughException e;
        // Null data is the failure signal. The loader must be an AbstractGoDoughLoader, or the
        // casts below throw ClassCastException.
        if (data == null) {
            boolean errorHandled = false;
            if (((AbstractGoDoughLoader)loader).getError() != null) {
                e = ((AbstractGoDoughLoader)loader).getError();
                // The retry destroys the failed loader first: initLoader on its id would only hand
                // the failed result back instead of loading again.
                errorHandled = new GoDoughExceptionHandler(frag, retry == null ? null : new AbstractActivity.SerializableRunnable() {
                    @Override
                    public void run() {
                        LoaderManager manager = frag.getActivity().getSupportLoaderManager();
                        if (manager.getLoader(loader.getId()) == loader) manager.destroyLoader(loader.getId());
                        retry.run();
                    }
                }).processException(featureExceptionHandlerCallBack, e);
            } else {
                // A null result with no recorded error becomes a data-null exception with code
                // 1000. It never reaches the handler, so it always ends in onLoadError.
                e = new GoDoughDataNullException(GoDoughApp.getApp()
                        .getString(R.string.dg_no_account_msg), 1000);
            }

            if (errorHandled) {
                onLoadErrorHandled(loader, e);
            } else {
                onLoadError(loader, e);
            }
        } else {
            onLoadComplete(loader, data);
        }
    }

    /**
     * Called when a previously created loader is being reset, thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    public void setFeatureExceptionHandlerCallBack(GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack) {
        this.featureExceptionHandlerCallBack = featureExceptionHandlerCallBack;
    }
}

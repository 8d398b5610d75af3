/*
 * Callback base that sends task errors to a GoDoughExceptionHandler built from the fragment and
 * the retry action, and returns its handled flag. onSuccess and onProgressUpdate are left to
 * subclasses.
 */
package com.telvatra.godough.core.tasks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.core.R;
import com.telvatra.godough.error.GoDoughException;

import java.io.Serializable;

public abstract class GoDoughTaskCallback<T> implements Callback<T>, Serializable {

    protected static final String DIALOG_TAG = "ERROR_DIALOG";
    protected Fragment frag;
    FragmentManager fMgr;
    AbstractActivity.SerializableRunnable retry;
    /**
     * Optional. It stays null unless set, and it is passed as-is to processException.
     */
    GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack;

    public GoDoughTaskCallback(Fragment frag, AbstractActivity.SerializableRunnable retry) {
        this.frag = frag;
        this.retry = retry;
    }


    public GoDoughExceptionHandler.FeatureExceptionHandlerCallBack getFeatureExceptionHandlerCallBack() {
        return featureExceptionHandlerCallBack;
    }

    @Override
    public boolean onError(GoDoughException ex) {
        // A new handler is built for each error, so a callback or retry set after construction is
        // still used.
        return new GoDoughExceptionHandler(frag, retry).processException(featureExceptionHandlerCallBack, ex);
    }

    public void setFeatureExceptionHandlerCallBack(GoDoughExceptionHandler.FeatureExceptionHandlerCallBack featureExceptionHandlerCallBack) {
        this.featureExceptionHandlerCallBack = featureExceptionHandlerCallBack;
    }

    /**
     * The fragment must be attached to an AbstractActivity, or the cast and the dialog call fail.
     * The raw exception message is shown under the standard error title.
     */
    protected void showGeneralError(GoDoughException ex) {
        AbstractActivity ma = (AbstractActivity)frag.getActivity();
        ma.showDialog(GoDoughApp.getApp().getString(R.string.dg_error_title), ex.getMessage());
    }
}

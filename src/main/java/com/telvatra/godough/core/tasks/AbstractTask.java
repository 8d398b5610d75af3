/*
 * AsyncTask base that runs performInBackground on a worker thread, captures any GoDoughException
 * in ex and returns null instead. On the main thread, onPostExecute stores the returned value and
 * calls onError when ex is set and onSuccess otherwise, then marks the callback complete. That
 * flag is set even when no callback is attached, so a holder can check isCallbackComplete and read
 * getResult or getError itself. Progress published by a subclass is forwarded to the callback.
 */
package com.telvatra.godough.core.tasks;

import android.os.AsyncTask;

import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

public abstract class AbstractTask<Params, Result> extends AsyncTask<Params, Integer, Result> {
    protected Callback<Result> mCallback;
    protected GoDoughException ex;
    /**
     * Preset by AbstractSubmitTask and overwritten in onPostExecute, with null on failure.
     */
    protected Result mResult;
    protected Boolean mCallbackComplete = false;

    public AbstractTask(Callback<Result> callback) {
        mCallback = callback;
    }

    @Override
    protected final Result doInBackground(Params... params) {

        try {
            Result result = performInBackground(params);
            return result;

        } catch (GoDoughException ex) {
            // Stored for onPostExecute, which decides between onError and onSuccess from this
            // field, not from the null result.
            this.ex = ex;
            // On a user-settings redirect, the settings are fetched again (the cached ones stay
            // until then). A failure during that reload replaces the stored error.
            if (ex instanceof GoDoughRedirectException) {
                // Same redirect handling as AbstractGoDoughLoader: a user-settings redirect
                // reloads the settings, and a reload failure replaces the error.
                GoDoughRedirect.RedirectType type = GoDoughRedirect.RedirectType
                        .getEnum(ex.getMessage().toUpperCase(Locale.US));
                if (type == GoDoughRedirect.RedirectType.USERSETTINGS) {
                    try {
                        UserSettingsUtils.reloadUserSettings();
                    } catch (GoDoughException e) {
                        this.ex = e;
                    }
                }
            }
        }
        return null;
    }

    public Callback<Result> getCallback() {
        return mCallback;
    }

    public GoDoughException getError() {
        return ex;
    }

    public Result getResult() {
        return mResult;
    }

    public boolean hasError() {
        return (ex != null);
    }

    public boolean isCallbackComplete() {
        return mCallbackComplete;
    }

    @Override
    protected void onPostExecute(Result result) {
        mResult = result;
        // Without a callback, the outcome is reachable only through getResult and getError.
        if (mCallback != null) {
            // The boolean that onError returns is ignored here.
            if (ex != null)
                mCallback.onError(ex);
            else
                mCallback.onSuccess(result);
        }
        // Set after the callback runs, so it is still false while onSuccess or onError is
        // executing.
        mCallbackComplete = true;
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (mCallback != null) {
            // Only the first value is read, so each publishProgress call must pass at least one
            // value.
            mCallback.onProgressUpdate(progress[0]);
        }
    }

    protected abstract Result performInBackground(Params... params) throws GoDoughException;

    /**
     * onPostExecute reads the field when it runs, so a callback swapped in before then receives
     * the outcome.
     */
    public void setCallback(Callback<Result> callback) {
        mCallback = callback;
    }

    public void setCallbackComplete(boolean callbackComplete) {
        mCallbackComplete = callbackComplete;
    }
}

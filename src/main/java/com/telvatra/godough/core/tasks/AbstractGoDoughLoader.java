/*
 * Runs a subclass's onBackgroundLoad on the loader's worker thread and keeps the last result
 * delivered, so a restarted screen gets it back without another load. A GoDoughException is not
 * thrown on; it is stored and the load returns null, so a caller tells failure from data by
 * checking getError alongside the null result. Starting either redelivers the cache or forces a
 * load, and the cache is dropped when the app holds no user settings. Stopping cancels a running
 * load, and reset also clears the cache.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

public abstract class AbstractGoDoughLoader<D> extends AsyncTaskLoader<D> {
    /**
     * Last result passed to deliverResult, kept even while the loader is stopped.
     */
    private D mData;
    /**
     * Set only by loadInBackground and cleared at the start of each run.
     */
    private GoDoughException error;

    public AbstractGoDoughLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // Cached before the started check, so a result that arrives while stopped is not lost: the
        // next onStartLoading delivers it.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    public D getData() {
        return mData;
    }

    public GoDoughException getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public final D loadInBackground() {
        // Cleared first so an error from an earlier run does not outlive a later successful load.
        error = null;
        try {
            D result = onBackgroundLoad();
            return result;
        } catch (GoDoughException ex) {
            error = ex;
            // On a user-settings redirect, the settings are fetched again (the cached ones stay
            // until then). A failure during that reload replaces the stored error.
            if (ex instanceof GoDoughRedirectException) {
                // The redirect type comes from the exception message, upper-cased with Locale.US
                // so that locale-specific casing rules cannot change the letters.
                GoDoughRedirect.RedirectType type = GoDoughRedirect.RedirectType
                        .getEnum(ex.getMessage().toUpperCase(Locale.US));
                if (type == GoDoughRedirect.RedirectType.USERSETTINGS) {
                    try {
                        UserSettingsUtils.reloadUserSettings();
                    } catch (GoDoughException e) {
                        error = e;
                    }
                }
            }
        }
        // Reached only on failure.
        return null;
    }

    protected abstract D onBackgroundLoad() throws GoDoughException;

    @Override
    protected final D onLoadInBackground() {
        return loadInBackground();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A running load is cancelled before the cache is dropped.
        onStopLoading();
        mData = null;
    }

    @Override
    protected void onStartLoading() {
        // No user settings means the cached data is treated as stale, which forces a fresh load
        // below.
        if (GoDoughApp.getUserSettings() == null)
            mData = null;
        if (mData != null) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}

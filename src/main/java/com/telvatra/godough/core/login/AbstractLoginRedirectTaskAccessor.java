/*
 * Forwards the package-private runLoginTask hook to the public runPublicTask, so subclasses
 * outside this package supply the login work that the redirect handling wraps.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.Callback;

/**
 * Exposes the package-private login task to subclasses through
 * runPublicTask.
 */
public abstract class AbstractLoginRedirectTaskAccessor<T> extends AbstractLoginRedirectTask<T> {

    public AbstractLoginRedirectTaskAccessor(final Callback<T> callback) {
        super(callback);
    }

    @Override
    T runLoginTask(Void... params) {
        return runPublicTask(params);
    }

    public abstract T runPublicTask(Void... params);

}

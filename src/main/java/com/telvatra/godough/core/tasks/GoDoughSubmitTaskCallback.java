/*
 * Callback for submit tasks whose error handling passes unchanged to GoDoughTaskCallback,
 * returning its handled flag. Success and progress are left to subclasses.
 */
package com.telvatra.godough.core.tasks;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.error.GoDoughException;

public abstract class GoDoughSubmitTaskCallback<T> extends GoDoughTaskCallback<T> {

    public GoDoughSubmitTaskCallback(Fragment frag, AbstractActivity.SerializableRunnable retry) {
        super(frag, retry);
    }

    @Override
    public boolean onError(GoDoughException ex) {
        boolean errorHandled = super.onError(ex);
        return errorHandled;
    }
}

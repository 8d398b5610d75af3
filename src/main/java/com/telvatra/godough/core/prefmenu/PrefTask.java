/*
 * A background task that hands the request object given to its constructor straight back as its
 * result. performInBackground reads the response type but does no work for any type.
 */
package com.telvatra.godough.core.prefmenu;

import com.telvatra.godough.core.prefmenu.model.PrefTaskResponse;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class PrefTask extends AbstractTask<Void, PrefTaskResponse> {

    PrefTaskResponse response;

    public PrefTask(Callback<PrefTaskResponse> callback, PrefTaskResponse request) {
        super(callback);
        response = request;
    }

    @Override
    protected PrefTaskResponse performInBackground(Void... params) {
        switch (response.getResponseType()) {
            case PASSWORDCHANGE:
                break;
        }

        return response;
    }
}

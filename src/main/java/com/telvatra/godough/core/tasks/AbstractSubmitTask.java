/*
 * Task with no parameters, seeded with a starting result that getResult returns until execution
 * finishes.
 */
package com.telvatra.godough.core.tasks;

public abstract class AbstractSubmitTask<Result> extends AbstractTask<Void, Result> {

    public AbstractSubmitTask(Result response, Callback<Result> callback) {
        super(callback);
        mResult = response;
    }
}

/*
 * Receives an AbstractTask's outcome on the main thread, plus progress values.
 */
package com.telvatra.godough.core.tasks;

import com.telvatra.godough.error.GoDoughException;

public interface Callback<T> {
    boolean onError(GoDoughException ex);
    void onProgressUpdate(Integer percent);
    void onSuccess(T result);
}

/*
 * Callback for continuing once the RegD notice has been shown; the amount screen resumes its
 * review step here.
 */
package com.telvatra.godough.core.zelle.send;

public interface OnRegDCallbacks
{

    void onContinueSelected();

}

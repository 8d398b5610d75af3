/*
 * A Dialog that replaces its own accessibility event content with a message set by the caller. It
 * does not collect text from its child views. Instead, dispatchPopulateAccessibilityEvent puts the
 * stored message into the event's content description.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.StyleRes;

public class AccessibilityDialog extends Dialog {

    private String accessibilityMessage;

    public AccessibilityDialog(Context context) {
        super(context);
    }

    public AccessibilityDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public AccessibilityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // If no message has been set, the content description is null.
        event.setContentDescription(accessibilityMessage);
        // Super is never called and true is returned, so the text of the child views is not added
        // to the event.
        return true;
    }

    public String getAccessibilityMessage() {
        return accessibilityMessage;
    }

    public void setAccessibilityMessage(String accessibilityMessage) {
        this.accessibilityMessage = accessibilityMessage;
    }
}

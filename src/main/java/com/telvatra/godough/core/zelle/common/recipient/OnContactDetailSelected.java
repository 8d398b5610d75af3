/*
 * Callback that receives the contact detail chosen in a selection dialog, or null when none was
 * available.
 */
package com.telvatra.godough.core.zelle.common.recipient;

public interface OnContactDetailSelected {
    void onDetailSelected(String detail);
}

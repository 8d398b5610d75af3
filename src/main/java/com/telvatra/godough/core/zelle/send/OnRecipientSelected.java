/*
 * Callback that receives the recipient a user picked from a list.
 */
package com.telvatra.godough.core.zelle.send;

import com.telvatra.godough.core.zelle.model.ZelleRecipient;

public interface OnRecipientSelected
{
    void onSelected(ZelleRecipient contact);

}

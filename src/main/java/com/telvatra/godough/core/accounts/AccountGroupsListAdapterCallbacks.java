/*
 * Lets the adapter's host react to account clicks, account action clicks, the start of edit mode,
 * and changes in whether any visible accounts or any accounts exist.
 */
package com.telvatra.godough.core.accounts;

import com.telvatra.godough.core.model.GoDoughAccount;

public interface AccountGroupsListAdapterCallbacks {

     public abstract void onClickedAccount(GoDoughAccount account);

     public abstract void onEditModeStart();

     public void onListVisibilityChange(boolean hasVisibleAccounts, boolean hasAccounts);

     public void onClickedAccountAction(int position, GoDoughAccount account);
    
}

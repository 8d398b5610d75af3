/*
 * Receives the adapter positions of a dragged row and of a swiped row.
 */
package com.telvatra.godough.core.accounts.helper;

public interface AccountTouchHelperAdapterCallbacks {
	public boolean onItemMove(int fromPosition, int toPosition);
	
	public void onItemDismiss(int position);
}

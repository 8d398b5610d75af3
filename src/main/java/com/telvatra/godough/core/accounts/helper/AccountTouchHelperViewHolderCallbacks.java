package com.telvatra.godough.core.accounts.helper;

/**
 * Lets a view holder change its look while being dragged and restore it afterwards.
 */
public interface AccountTouchHelperViewHolderCallbacks {
	
	/**
	 * Called when the item is active and being dragged.
	 */
	void onItemSelected();

	/**
	 * Called when the item is passive and it is no longer being dragged.
	 */
	void onItemClear();
}

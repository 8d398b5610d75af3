package com.telvatra.godough.core.accounts;

/**
 * Interface for callback on accounts viewholder.
 * 
 *         Allows communication between handlers and adapters.
 */
public interface AccountViewHolderCallbacks {
	/**
	 * Both callbacks receive the position of the row that was clicked or long-pressed.
	 */
	void onClick(int position);
	
	void onLongClick(int position);
}

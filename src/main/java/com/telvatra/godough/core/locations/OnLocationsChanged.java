package com.telvatra.godough.core.locations;

/**
 * Implemented by views that rebuild themselves from the shared results adapter.
 */
public interface OnLocationsChanged {
	/**
	 * Called when the data in the LocationResultsAdapter changes.
	 */
	public void onLocationsChanged();

}

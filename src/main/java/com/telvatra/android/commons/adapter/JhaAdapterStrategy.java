package com.telvatra.android.commons.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.error.GoDoughFeatureDisabledException;

/**
 * Supplies row content and paged loading for JhaAdapter. cacheInBackground runs off the UI thread
 * and gets the record to start from.
 */
public interface JhaAdapterStrategy<T>
{
	/**
	 * Add content to the ViewGroup.
	 * @param inflater inflater to use.
	 * @param parent	parent ViewGroup.
	 * @param data used to populate the content in the view.
	 */
	public void addContent(LayoutInflater inflater, ViewGroup parent, T data);

	/**
	 * Asynchronous call to retrieve data from the cache.
	 */
	public CacheResults<T> cacheInBackground(int startRecord) throws GoDoughFeatureDisabledException;

	/**
	 * Call back for handling api errors.
	 */
	public boolean onBackgroundError(View pendingClaimsList, Exception arg1);
}

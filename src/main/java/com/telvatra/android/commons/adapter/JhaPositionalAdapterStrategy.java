package com.telvatra.android.commons.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.error.GoDoughException;

/**
 * Callbacks for JhaPositionalAdapter. previous is the item one position above, or null for the
 * first row. Headers go to addHeaderContent and all other rows to addContent.
 */
public interface JhaPositionalAdapterStrategy<T>
{
	/**
	 * Add content to the ViewGroup.
	 * @param inflater inflater to use.
	 * @param parent	parent ViewGroup.
	 * @param data used to populate the content in the view.
	 */
	public void addContent(LayoutInflater inflater, ViewGroup parent, T data, T previous);
	/**
	 * Add contents to the header ViewGroup.
	 * @param inflater
	 * @param parent
	 * @param data
	 * @param previous
	 */
	public void addHeaderContent(LayoutInflater inflater, ViewGroup parent, T data, T previous);
	/**
	 * Asynchronous call to retrieve data from the cache.
	 */
	public CacheResults<T> cacheInBackground(int startRecord) throws GoDoughException;

	/**
	 * Call back for handling api errors.
	 */
	public boolean onBackgroundError(View view, Exception arg1);
}

/*
 * Feeds a JhaAdapter page by page through the endless-list base class. cacheInBackground asks the
 * strategy for the next page and keeps it in dataResults, and appendCachedData then adds that
 * page's items to the wrapped adapter. Each request starts where the previous page said to
 * continue, and clear empties the list and restarts paging.
 */
package com.telvatra.android.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.telvatra.godough.core.R;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

public class JhaEndlessAdapter<T> extends EndlessAdapter {

	private JhaAdapterStrategy<T> strategy;
	private CacheResults<T> dataResults;
	
	
	public JhaEndlessAdapter(Context context, boolean keepOnAppending,int pendingResource, int pendingViewResource, JhaAdapterStrategy<T> strategy) {
		super(context, new JhaAdapter<T>(context, strategy), pendingResource, pendingViewResource, keepOnAppending);
		this.strategy=strategy;
	}
	
	public JhaEndlessAdapter(Context context, boolean keepOnAppending,JhaAdapterStrategy<T> strategy) {
		super(context, new JhaAdapter<T>(context, strategy), keepOnAppending);
		this.strategy=strategy;
	}

	@Override
	protected void appendCachedData() {
		if (dataResults != null) {		
			JhaAdapter<T> adapter = ((JhaAdapter<T>) getWrappedAdapter());
			adapter.setHasMore(dataResults.isHasMore());
			adapter.addAll(dataResults.getData());
		}
	}

	@Override
	protected boolean cacheInBackground() throws GoDoughFeatureDisabledException {
		// The first fetch starts at record 0; later ones use the offset returned with the previous
		// page, e.g. 20 after a page reporting nextStartRecord 20.
		int startRecord = 0;
		if (dataResults != null) {
			startRecord = dataResults.getNextStartRecord();
		}
		dataResults = strategy.cacheInBackground(startRecord);		
		// Returning false tells the base class to request no further pages.
		return dataResults.isHasMore();
	}
	
	public void clear() {
		((JhaAdapter<T>) getWrappedAdapter()).clear();
		// Dropping the last page makes the next cacheInBackground start again at record 0.
		dataResults = null;
	}

	@Override
	protected View getPendingView(ViewGroup parent, int pos) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//TODO: the layout to use should be configurable by the strategy implementation.
		View loadingView = inflater.inflate(R.layout.list_item_loading, parent, false);
		return loadingView;
	}

	@Override
	protected boolean onException(View pendingClaimsList, Exception arg1) {
		return strategy.onBackgroundError(pendingClaimsList, arg1);
	}

	public void removeItem(T data)
	{
		((JhaAdapter<T>) getWrappedAdapter()).removeItem(data);
	}

	public void removeItemAt(int position)
	{
		((JhaAdapter<T>) getWrappedAdapter()).removeItemAt(position);
	}
}

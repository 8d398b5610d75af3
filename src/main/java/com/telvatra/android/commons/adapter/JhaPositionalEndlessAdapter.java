/*
 * Pages items into a JhaPositionalAdapter through the endless-list base class and answers
 * sticky-header queries over the combined list. Each fetched page continues from the previous
 * page's nextStartRecord. Before a page is appended, its section headers that repeat the last
 * section already shown are dropped, tracked through lastHeaderLabel. clear resets both the paging
 * offset and that label.
 */
package com.telvatra.android.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.telvatra.android.widget.StickyHeaderListView;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.error.GoDoughException;

import java.util.List;

public class JhaPositionalEndlessAdapter<T> extends EndlessAdapter implements StickyHeaderListView.HeaderIndexer {

	private JhaPositionalAdapterStrategy<T> strategy;
	protected CacheResults<T> dataResults;
	/**
	 * Label of the last section header appended so far; it is null before the first page with
	 * headers and after clear.
	 */
	private String lastHeaderLabel;
	
	
	public JhaPositionalEndlessAdapter(Context context, boolean keepOnAppending,int pendingResource, int pendingViewResource, JhaPositionalAdapterStrategy<T> strategy) {
		super(context, new JhaPositionalAdapter<T>(context, strategy), pendingResource, pendingViewResource, keepOnAppending);
		this.strategy=strategy;
	}
	
	public JhaPositionalEndlessAdapter(Context context, boolean keepOnAppending,int pendingResource, int pendingViewResource, JhaPositionalAdapterStrategy<T> strategy, int wrapperLayoutId) {
		super(context, new JhaPositionalAdapter<T>(wrapperLayoutId, context, strategy), pendingResource, pendingViewResource, keepOnAppending);
		this.strategy=strategy;
	}
	
	public JhaPositionalEndlessAdapter(Context context, boolean keepOnAppending,JhaPositionalAdapterStrategy<T> strategy) {
		super(context, new JhaPositionalAdapter<T>(context, strategy), keepOnAppending);
		this.strategy=strategy;
	}
	
	public JhaPositionalEndlessAdapter(Context context, boolean keepOnAppending,JhaPositionalAdapterStrategy<T> strategy, int wrapperLayoutId) {
		super(context, new JhaPositionalAdapter<T>(wrapperLayoutId, context, strategy), keepOnAppending);
		this.strategy=strategy;
	}

	@Override
	protected void appendCachedData() {
		if (dataResults != null) {		
			JhaPositionalAdapter<T> adapter = ((JhaPositionalAdapter<T>) getWrappedAdapter());
			adapter.setHasMore(dataResults.isHasMore());
			// This is the page's own list, edited in place, so the removals below also affect the
			// addAll call further down.
			List<T> d = dataResults.getData();
			//ensure no duplicate section headers
			if(d != null && d.size() > 0 && d.get(0) instanceof GoDoughListHeader)
			{
				if(lastHeaderLabel == null)
				{
					// On the first page nothing is removed; the label is taken from the last
					// header in the page, found by scanning backwards.
					for(int i = d.size()-1; i >= 0; i--)
					{
						if(((GoDoughListHeader)d.get(i)).isHeader())
						{
							lastHeaderLabel = ((GoDoughListHeader)d.get(i)).getHeaderLabel();
							break;
						}
					}
				}
				else
				{
					// For example, after a page ending in section A, the page [header A, x, header
					// B, y] becomes [x, header B, y] and the label becomes B.
					for(int i = 0; i < d.size(); i++)
					{
						if(((GoDoughListHeader)d.get(i)).isHeader())
						{
							if(((GoDoughListHeader)d.get(i)).getHeaderLabel().equals(lastHeaderLabel))
							{
								// i is stepped back so the loop re-reads the item that shifted
								// into this index.
								d.remove(i--);
								continue;
							}
							else
							{
								lastHeaderLabel = ((GoDoughListHeader)d.get(i)).getHeaderLabel();
								continue;
							}
						}
					}
				}
			}
			adapter.addAll(dataResults.getData());	
			notifyDataSetChanged();
		}
	}

	@Override
	protected boolean cacheInBackground() throws GoDoughException {
		// Fetching starts at record 0 the first time or after clear, otherwise at the previous
		// page's nextStartRecord.
		int startRecord = 0;
		if (dataResults != null) {
			startRecord = dataResults.getNextStartRecord();
		}
		dataResults = strategy.cacheInBackground(startRecord);		
		// false tells the base class to stop requesting pages.
		return dataResults.isHasMore();
	}
	
	public void clear() {
		((JhaPositionalAdapter<T>) getWrappedAdapter()).clear();
		dataResults = null;
		// Forgetting the label lets the next first page set it afresh, instead of comparing its
		// headers with old data.
		lastHeaderLabel = null;
	}

	@Override
	public int getHeaderItemsNumber(int headerPosition) 
	{
		// Counts the items between a header and the next header item; a header at 2 and the next
		// header at 6 give 6 - 2 - 1 = 3.
		int next = headerPosition + 1;
		while(next < this.getCount())
		{
			if(this.getItem(headerPosition) instanceof GoDoughListHeader)
			{
				GoDoughListHeader item = (GoDoughListHeader)this.getItem(next);
				if(item != null && item.isHeader())
				{
					return (next - headerPosition)-1;
				}
			}
			next++;
		}
		return -1; //don't have a way of knowing how many elements till end of list in this case
	}

	@Override
	public int getHeaderPositionFromItemPosition(int itemPosition) 
	{
		int prev = itemPosition;
		int result = -1;

		if (this.getCount() > 0) {
			// Walks back from the item to the nearest header; items [H, a, b, H, c] with
			// itemPosition 4 give 3, and the result is -1 when the list is empty or no header
			// precedes the item.
			while (prev >= 0) {
				if (getItem(prev) instanceof GoDoughListHeader
						&& ((GoDoughListHeader) this.getItem(prev)).isHeader()) {
					result = prev;
					break; // only use this header
				}
				prev--;
			}
		}

		return result;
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
		((JhaPositionalAdapter<T>) getWrappedAdapter()).removeItem(data);
	}

	public void removeItemAt(int position)
	{
		((JhaPositionalAdapter<T>) getWrappedAdapter()).removeItemAt(position);
	}
}

/*
 * Backs a list view with an in-memory list of items, building each row by wrapping content that a
 * strategy fills in. Once a filter has run, the full set lives in originalData and data holds only
 * what the filter published. From then on, addAll and the remove methods change the full set,
 * while getCount, getItem and getView read the displayed list. Calls touching either list take
 * mLock, and clear returns the adapter to its unfiltered state.
 */
package com.telvatra.android.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telvatra.godough.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JhaAdapter<T> extends BaseAdapter implements Filterable{
	
	private LayoutInflater inflater;
	private JhaAdapterStrategy<T> strategy;
	private Filter filter;
	private final Object mLock = new Object();
	private List<T> data;
	/**
	 * Null until the first filtering pass; afterwards it holds the full, unfiltered item list.
	 */
	private List<T> originalData;
	private boolean hasMore;
	private int layoutID;
	

	public JhaAdapter(Context context,JhaAdapterStrategy<T> strategy) {
		this(context, strategy, R.layout.list_item_transparent);	
	}
	
	public JhaAdapter(Context context,JhaAdapterStrategy<T> strategy,int layoutID) {
		this.data = new ArrayList<T>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.strategy = strategy;
		this.layoutID = layoutID;
	}

	public void addAll(List<T> list) {
		synchronized (mLock) {
			if(originalData!=null)
				originalData.addAll(list);
			else
				data.addAll(list);
		}
	}

	public void clear() {
		synchronized (mLock) {
			originalData = null;
			data.clear();
		}
	}

	public T getAt(int position){	
		return data.get(position);
	}
	
	@Override
	public int getCount() {	
		// data can become null through setData or a filter result, so that case is treated as an
		// empty list.
		return data==null?0:data.size();
	}

	public List<T> getData() {
		synchronized (mLock) {
			if (originalData != null)
				return originalData;
			else
				return data;
		}
	}
	
	@Override
	public Filter getFilter() {
		// The default filter ignores the constraint and publishes a copy of every item.
		if (filter == null) {
			filter = new JhaAdapterFilter() {
				Filter.FilterResults filterData(List<T> originalData) {
					Filter.FilterResults filterResults = new Filter.FilterResults();
					filterResults.values = new ArrayList<T>(originalData);
					filterResults.count = originalData.size();
					return filterResults;
				}
			};
		}
		return filter;
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View jhaStyledRowLayout = null;
		if (convertView == null) {
			jhaStyledRowLayout = inflater.inflate(R.layout.jha_list_item_styled_layout, parent, false);
		} else {
			jhaStyledRowLayout = convertView;
		}
		ViewGroup viewGroup = (ViewGroup) jhaStyledRowLayout;
		// A reused row still holds the previous item's content, so it is emptied before the new
		// content is added.
		viewGroup.removeAllViews();
		View addedContent = inflater.inflate(layoutID, null, false);
		strategy.addContent(inflater, (ViewGroup)addedContent, data.get(position));
		// Storing the item as the row's tag lets code holding only the view recover the item.
		jhaStyledRowLayout.setTag(data.get(position));
		viewGroup.addView(addedContent);
		return jhaStyledRowLayout;
	}

	public void removeItem(T data)
	{
		synchronized (mLock) {
			if(originalData!=null)
				originalData.remove(data);
			else
				this.data.remove(data);
		}
	}

	public void removeItemAt(int position)
	{
		synchronized (mLock) {
			// When filtered, the item shown at position is looked up in the displayed list and
			// removed from the full list by equality.
			if(originalData!=null)
				originalData.remove(data.get(position));
			else
				data.remove(position);
		}
	}
	
	public void setData(List<T> data){
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;	
	}
	
	public abstract class JhaAdapterFilter extends Filter {
		abstract FilterResults filterData(List<T> originalData);

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new Filter.FilterResults();
			synchronized (mLock) {
				// The first pass snapshots the current items, and later passes filter that same
				// snapshot, so items hidden by an earlier filter can come back.
				if (originalData == null) {
					originalData = new ArrayList<T>(data);
				}
				filterResults = filterData(Collections
						.unmodifiableList(originalData));
			}
			return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			data = (List<T>) results.values;
			// An empty result invalidates the data set rather than just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		
	}
}

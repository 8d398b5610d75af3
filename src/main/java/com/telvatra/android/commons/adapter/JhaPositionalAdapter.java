/*
 * Backs a list with in-memory items, keeping the same filtered and full split under mLock as
 * JhaAdapter, but lets items mark themselves as section headers. getView sends header items to the
 * strategy's addHeaderContent inside a plain container and other items to addContent inside a
 * wrapper row. Each call passes the preceding item so neighbouring rows can be compared. isEnabled
 * makes header rows unclickable.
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
import com.telvatra.godough.core.model.GoDoughListHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JhaPositionalAdapter<T> extends BaseAdapter implements Filterable{
	
	private LayoutInflater inflater;
	private JhaPositionalAdapterStrategy<T> strategy;
	private Filter filter;
	private final Object mLock = new Object();
	private List<T> data;
	private List<T> originalData;
	private boolean hasMore;
	private int layoutID;
	/**
	 * Outer row layout for non-header items; defaults to jha_list_item_styled_layout.
	 */
	private Integer wrapperRowLayout = null;
	/**
	 * The chained constructor runs first and sets the default wrapper, which the next line then
	 * replaces with accountRowLayout.
	 */
	public JhaPositionalAdapter(int accountRowLayout,Context context,JhaPositionalAdapterStrategy<T> strategy) {
		this(context, strategy, R.layout.list_item_transparent);
		this.wrapperRowLayout = accountRowLayout;
	}
	public JhaPositionalAdapter(Context context,JhaPositionalAdapterStrategy<T> strategy) {
		this(context, strategy, R.layout.list_item_transparent);	
	}
	
	public JhaPositionalAdapter(Context context,JhaPositionalAdapterStrategy<T> strategy,int layoutID) {
		this.data = new ArrayList<T>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.strategy = strategy;
		this.layoutID = layoutID;
		// This is always true here, because the field initialiser has just set the field to null.
		if (this.wrapperRowLayout == null)
		{
			this.wrapperRowLayout = R.layout.jha_list_item_styled_layout;
		}
	}

	public void addAll(List<T> items) {
		synchronized (mLock) {
			if(originalData!=null)
				originalData.addAll(items);
			else
				data.addAll(items);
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
		// A null list from setData or a filter result counts as empty.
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
		if (filter == null) {
			// The default filter ignores the constraint and publishes every item.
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
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View content = null;
		// An item counts as a header only if it is a GoDoughListHeader whose isHeader() is true;
		// every other item gets the normal row.
		if(!(data.get(position) instanceof GoDoughListHeader) || !((GoDoughListHeader)data.get(position)).isHeader())
		{
			// A new wrapper is inflated on every call, so convertView is not reused.
			View jhaStyledRowLayout = inflater.inflate(this.wrapperRowLayout, parent, false);
			ViewGroup viewGroup = (ViewGroup) jhaStyledRowLayout;
			viewGroup.removeAllViews();
			View addedContent = inflater.inflate(layoutID, null, false);
			// The previous item is null for position 0; for row 3 the strategy sees item 3 and
			// item 2.
			strategy.addContent(inflater, (ViewGroup)addedContent, data.get(position), position!=0?data.get(position-1):null);
			jhaStyledRowLayout.setTag(data.get(position));
			viewGroup.addView(addedContent);
			content = jhaStyledRowLayout;
		}
		else
		{
			// Header rows use the transparent layout directly, with no wrapper and no tag.
			View jhaSectionLayout = inflater.inflate(R.layout.list_item_transparent, parent, false);
			ViewGroup viewGroup = (ViewGroup) jhaSectionLayout;
			strategy.addHeaderContent(inflater, viewGroup, data.get(position), position!=0?data.get(position-1):null);
			content = jhaSectionLayout;
		}
		return content;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = this.getItem(position);
		if( item instanceof GoDoughListHeader && ((GoDoughListHeader)this.getAt(position)).isHeader())//no header's clickable
		{
		    return false;
		}
		else
		{
		    return super.isEnabled(position);
		}
		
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
			// When filtered, the item shown at position is found in the displayed list and removed
			// from the full list by equality.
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
				if (originalData == null) {
					// The first pass snapshots the items, and later passes refilter that snapshot.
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
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// Zero results invalidate the data set instead of just reporting a change.
				notifyDataSetInvalidated();
			}
		}

		
	}
}

/*
 * Holds one page of results fetched for an endless list: the page's items, whether more pages
 * remain, and the record index where the next fetch should start.
 */
package com.telvatra.android.commons.adapter;

import java.util.List;

public class CacheResults<T> {
	private boolean hasMore;
	private List<T> data;
	private int nextStartRecord;
	
	public CacheResults(List<T> data, boolean hasMore, int nextStartRecord){
		this.hasMore = hasMore;
		this.data = data;
		this.nextStartRecord = nextStartRecord;
	}

	/**
	 * @return the data
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * @return the nextStartRecord
	 */
	public int getNextStartRecord() {
		return nextStartRecord;
	}

	/**
	 * @return the hasMore
	 */
	public boolean isHasMore() {
		return hasMore;
	}
	
	
}

// Stand-in for CWAC EndlessAdapter (com.commonsware.cwac.endless; the fork the app was built on is
// not served). Wraps a ListAdapter and adds a pending row at its end while more data may exist:
// when the pending row is shown, cacheInBackground() loads the next page off the UI thread, then
// appendCachedData() adds it on the UI thread.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
	private final Context context;
	private final ListAdapter wrapped;
	private final int pendingResource;
	private boolean keepOnAppending;
	private boolean loadingData;
	private View pendingView;
	private AppendTask task;

	public EndlessAdapter(Context context, ListAdapter wrapped, boolean keepOnAppending) {
		this(context, wrapped, 0, 0, keepOnAppending);
	}

	/** Layouts for the pending row that getPendingView() inflates (the second is used when the first is 0). */
	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource, int pendingViewResource, boolean keepOnAppending) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource != 0 ? pendingResource : pendingViewResource;
		this.keepOnAppending = keepOnAppending;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Loads the next page; true if more pages follow. Runs on a background thread. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Adds the page loaded by cacheInBackground() to the wrapped adapter, on the UI thread. */
	protected abstract void appendCachedData();

	/** Handles a failed page; true keeps the pending row (and retries), false stops appending. */
	protected boolean onException(View pendingView, Exception e) {
		return false;
	}

	protected View getPendingView(ViewGroup parent, int position) {
		if (pendingResource == 0) {
			throw new IllegalStateException("No pending row: pass a layout or override getPendingView()");
		}
		return LayoutInflater.from(context).inflate(pendingResource, parent, false);
	}

	public Context getContext() {
		return context;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	/** Shows the pending row again, so the next page is loaded when it comes into view. */
	public void restartAppending() {
		keepOnAppending = true;
	}

	public void setLoadingData(boolean loadingData) {
		this.loadingData = loadingData;
	}

	/** True from a reload request or page request until that page has been appended. */
	public boolean isLoadingData() {
		return loadingData;
	}

	/** Drops the pending row's view and tells observers the data changed. */
	public void onDataReady() {
		pendingView = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	private boolean isPendingRow(int position) {
		return position >= wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return isPendingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position)) {
			return wrapped.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			pendingView = getPendingView(parent, position);
		}
		if (task == null) {
			loadingData = true;
			task = new AppendTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Exception> {
		private boolean hasMore;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				hasMore = cacheInBackground();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			task = null;
			if (e == null) {
				keepOnAppending = hasMore;
				appendCachedData();
			} else {
				keepOnAppending = onException(pendingView, e);
			}
			loadingData = false;
			onDataReady();
		}
	}
}

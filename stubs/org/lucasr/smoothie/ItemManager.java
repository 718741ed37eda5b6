package org.lucasr.smoothie;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the smoothie library (not served by any registry): each row that an AsyncGridView
 * or AsyncListView shows gets its item, loaded by the loader on a thread pool; the rows that follow
 * are preloaded.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ItemManager {
	private final SimpleItemLoader loader;
	private final int preloadCount;
	private final ExecutorService pool;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<View, Integer> shown = new WeakHashMap<View, Integer>();
	private final Set<Object> preloaded = new HashSet<Object>();

	private ItemManager(Builder builder) {
		loader = builder.loader;
		preloadCount = builder.preload ? builder.preloadCount : 0;
		pool = Executors.newFixedThreadPool(builder.threadPoolSize);
	}

	/** The adapter as the view shows it: the same rows, each with its item being loaded. */
	ListAdapter wrap(final ListAdapter adapter) {
		return new ListAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = adapter.getView(position, convertView, parent);
				// This stub starts loading on every getView, even while the list flings; smoothie
				// holds loading until scrolling settles.
				bind(view, adapter, position);
				return view;
			}
			public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
			public boolean isEnabled(int position) { return adapter.isEnabled(position); }
			public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
			public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
			public int getCount() { return adapter.getCount(); }
			public Object getItem(int position) { return adapter.getItem(position); }
			public long getItemId(int position) { return adapter.getItemId(position); }
			public boolean hasStableIds() { return adapter.hasStableIds(); }
			public int getItemViewType(int position) { return adapter.getItemViewType(position); }
			public int getViewTypeCount() { return adapter.getViewTypeCount(); }
			public boolean isEmpty() { return adapter.isEmpty(); }
		};
	}

	private void bind(final View view, ListAdapter adapter, final int position) {
		shown.put(view, position);
		final Object params = loader.getItemParams(adapter, position);
		Object inMemory = loader.loadItemFromMemory(params);
		if (inMemory != null) {
			loader.displayItem(view, inMemory, true);
		} else {
			pool.execute(new Runnable() {
				public void run() {
					final Object result = loader.loadItem(params);
					handler.post(new Runnable() {
						public void run() {
							// A recycled view may show another row by now.
							Integer now = shown.get(view);
							if (result != null && now != null && now == position)
								loader.displayItem(view, result, false);
						}
					});
				}
			});
		}
		for (int i = position + 1; i <= position + preloadCount && i < adapter.getCount(); i++) {
			final Object next = loader.getItemParams(adapter, i);
			if (preloaded.add(next) && loader.loadItemFromMemory(next) == null) {
				pool.execute(new Runnable() {
					public void run() {
						loader.loadItem(next);
					}
				});
			}
		}
	}

	public static final class Builder {
		private final SimpleItemLoader loader;
		private boolean preload;
		private int preloadCount;
		private int threadPoolSize = 2;

		public Builder(SimpleItemLoader loader) {
			this.loader = loader;
		}

		public Builder setPreloadItemsEnabled(boolean enabled) {
			preload = enabled;
			return this;
		}

		public Builder setPreloadItemsCount(int count) {
			preloadCount = count;
			return this;
		}

		public Builder setThreadPoolSize(int size) {
			threadPoolSize = size;
			return this;
		}

		public ItemManager build() {
			return new ItemManager(this);
		}
	}
}

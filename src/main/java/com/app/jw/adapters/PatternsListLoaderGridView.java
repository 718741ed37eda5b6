package com.app.jw.adapters;

import android.view.View;
import android.widget.Adapter;

import com.app.jw.utils.Logs;

import org.lucasr.smoothie.SimpleItemLoader;

import java.io.InputStream;
import java.net.URL;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Loads the image of each category of Home's grid: the adapter's item is its URL, looked up in
 * the cache's memory, then on its disk, else downloaded into the cache.
 */
public class PatternsListLoaderGridView extends SimpleItemLoader<String, CacheableBitmapDrawable> {
	final BitmapLruCache mCache;

	public PatternsListLoaderGridView(BitmapLruCache cache) {
		mCache = cache;
	}

	@Override
	public String getItemParams(Adapter adapter, int position) {
		// The adapter's items must be URL strings, or this cast fails.
		return (String) adapter.getItem(position);
	}

	@Override
	public CacheableBitmapDrawable loadItemFromMemory(String url) {
		return mCache.getFromMemoryCache(url);
	}

	@Override
	public CacheableBitmapDrawable loadItem(String url) {
		// Only memory misses reach here, so the disk cache is tried before the network.
		CacheableBitmapDrawable wrapper = mCache.getFromDiskCache(url, null);
		if (wrapper == null) {
			try {
				InputStream is = new URL(url).openStream();
				try {
					wrapper = mCache.put(url, is);
				} finally {
					// The stream is closed whether or not the cache could store it.
					is.close();
				}
			} catch (Exception e) {
				Logs.d("PatternsListLoader", e);
			}
		}
		return wrapper;
	}

	/**
	 * The row's tag must be the grid adapter's ViewHolder.
	 */
	@Override
	public void displayItem(View itemView, CacheableBitmapDrawable result, boolean fromMemory) {
		((PatternsListAdapterGridView.ViewHolder) itemView.getTag()).image.setImageDrawable(result);
	}
}

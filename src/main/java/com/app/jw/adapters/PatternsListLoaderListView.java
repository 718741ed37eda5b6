package com.app.jw.adapters;

import android.view.View;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Loads the image of each place of SubMenu's list, as the grid's loader does.
 */
public class PatternsListLoaderListView extends PatternsListLoaderGridView {

	public PatternsListLoaderListView(BitmapLruCache cache) {
		super(cache);
	}

	/**
	 * Only the holder type differs from the grid: the list row's tag is the list adapter's
	 * ViewHolder.
	 */
	@Override
	public void displayItem(View itemView, CacheableBitmapDrawable result, boolean fromMemory) {
		((PatternsListAdapterListView.ViewHolder) itemView.getTag()).image.setImageDrawable(result);
	}
}

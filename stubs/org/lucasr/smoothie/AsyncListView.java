package org.lucasr.smoothie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ListAdapter;

/**
 * Stand-in for the smoothie library (not served by any registry): a ListView whose rows get
 * their items through an ItemManager.
 */
public class AsyncListView extends ListView {
	private ItemManager itemManager;

	public AsyncListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemManager(ItemManager itemManager) {
		this.itemManager = itemManager;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(itemManager == null ? adapter : itemManager.wrap(adapter));
	}
}

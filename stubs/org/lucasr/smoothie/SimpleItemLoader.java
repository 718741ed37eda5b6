package org.lucasr.smoothie;

import android.view.View;
import android.widget.Adapter;

/**
 * Stand-in for the smoothie library (not served by any registry): loads the item of an adapter
 * position off the UI thread, for an ItemManager.
 */
public abstract class SimpleItemLoader<Params, Result> {

	/** What identifies the item at this position; called on the UI thread. */
	public abstract Params getItemParams(Adapter adapter, int position);

	/** The item if it is at hand in memory, else null; called on the UI thread. */
	public abstract Result loadItemFromMemory(Params params);

	/** Loads the item; called on a pool thread. */
	public abstract Result loadItem(Params params);

	/** Shows the item in the view of its row; called on the UI thread. */
	public abstract void displayItem(View itemView, Result result, boolean fromMemory);
}

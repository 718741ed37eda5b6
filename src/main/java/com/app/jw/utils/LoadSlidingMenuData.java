/*
 * Static helpers for the menu fragment: the item list for a content code, which of the menu's
 * views are shown, and a degrees-minutes-seconds text for manually set coordinates.
 */
package com.app.jw.utils;

import android.view.View;
import android.widget.TextView;

import com.app.jw.components.MenuItem;
import com.app.jw.fragments.MenuFragment;
import com.dorlaria.madrido2.R;

import java.util.ArrayList;

public class LoadSlidingMenuData {

	/**
	 * Only content 0 yields an item; any other code returns an empty list.
	 */
	public static ArrayList<MenuItem> loadData(int content) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();

		switch (content) {
		case 0:
			items.add(new MenuItem(R.drawable.institutions_sign,
					R.string.institutions, 0));
			break;
		}
		return items;
	}

	/*
	 * Shows the menu list for the given content
	 */
	public static void setMenuImage(int content, MenuFragment menuFragment) {
		TextView txt_view_title = (TextView) menuFragment.getView()
				.findViewById(R.id.txt_view_menu_title);
		TextView txt_view_desc = (TextView) menuFragment.getView()
				.findViewById(R.id.txt_view_menu_description);
		// Only content 0 hides the description and shows the list; other codes leave both views
		// unchanged.
		switch (content) {
		case 0:
			txt_view_desc.setVisibility(View.GONE);
			menuFragment.getView().findViewById(R.id.list)
					.setVisibility(View.VISIBLE);
			break;
		}
	}

	public static void setDescription(TextView txt_view_desc,
			MenuFragment menuFragment) {
		// Nothing is written unless manual GPS is enabled, so the view keeps its previous text.
		if (HandleSharePref.GPSManual(menuFragment.getActivity())) {
			double[] arr = HandleSharePref.GPSManualCoord(menuFragment
					.getActivity());
			GeoCoord geoc = new GeoCoord(arr[0], arr[1]);
			// Latitude then longitude as degrees°minutes'seconds''; the int cast truncates
			// seconds, so latd 40, latm 25, lats 12.7 print as 40°25'12''.
			txt_view_desc.setText(new StringBuilder().append(geoc.latd)
					.append('\u00B0').append(geoc.latm).append("'")
					.append((int) geoc.lats).append("''").append(" ")
					.append(geoc.lond).append('\u00B0').append(geoc.lonm)
					.append("'").append((int) geoc.lons).append("''")
					.toString());
		}
	}
}

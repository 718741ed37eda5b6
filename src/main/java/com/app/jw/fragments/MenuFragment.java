package com.app.jw.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jw.adapters.MenuAdapter;
import com.app.jw.utils.LoadSlidingMenuData;
import com.dorlaria.madrido2.R;

/**
 * Home's side menu: a title, a description line and the list of the items of one content.
 */
public class MenuFragment extends Fragment {
	public MenuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because init needs getView() and the activity, and both are ready by now.
		init(0);
	}

	/**
	 * Fills the menu with the items of the given content.
	 */
	public void init(int content) {
		// init can be called again to switch content; each call replaces the adapter and the
		// list's data.
		adapter = new MenuAdapter(getActivity(), LoadSlidingMenuData.loadData(content));
		((ListView) getView().findViewById(R.id.list)).setAdapter(adapter);
		LoadSlidingMenuData.setMenuImage(content, this);
		LoadSlidingMenuData.setDescription(
				(TextView) getView().findViewById(R.id.txt_view_menu_description), this);
	}
}

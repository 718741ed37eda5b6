package com.app.jw.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.jw.madrid.Home;

/**
 * Pages of Home's fragments pager, shown beside the open menu; Home has none yet.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	public FragmentAdapter(FragmentManager fm, Home home) {
		super(fm);
	}

	/**
	 * With a count of zero the pager never asks for an item, so this null is never returned.
	 */
	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}
}

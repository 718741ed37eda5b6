package com.app.jw.constants;

import com.dorlaria.madrido2.R;

/**
 * Tutorial texts; the side menu's tutorial shows them from index 2 on.
 */
public class STRINGS {
	/**
	 * Reordering moves texts into or out of the first two slots, which the menu's tutorial skips.
	 */
	public static final int[] tutos_users = { R.string.tuto1, R.string.tuto2,
			R.string.tuto_institutions, R.string.tuto_favorites };
}

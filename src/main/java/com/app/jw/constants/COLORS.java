package com.app.jw.constants;

import com.dorlaria.madrido2.R;

/**
 * The six category colours, taken in turn by grid position.
 */
public class COLORS {
	/**
	 * These are resource ids, not colour values; resolve them before use.
	 */
	public static final int[] catColors = { R.color.color1, R.color.color2, R.color.color3,
			R.color.color4, R.color.color5, R.color.color6 };
}

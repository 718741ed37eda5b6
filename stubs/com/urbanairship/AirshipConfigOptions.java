package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for the push service's client (not served by any registry): its options.
 */
public class AirshipConfigOptions {
	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		// This stub always returns fresh defaults, whereas the real client reads them from
		// airshipconfig.properties in the assets.
		return new AirshipConfigOptions();
	}
}

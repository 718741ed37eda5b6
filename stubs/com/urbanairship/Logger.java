package com.urbanairship;

import android.util.Log;

/**
 * Stand-in for the push service's client (not served by any registry): its log.
 */
public class Logger {
	public static void info(String message) {
		Log.i("UAirship", message);
	}
}

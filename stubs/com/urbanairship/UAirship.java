package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the push service's client (not served by any registry): the app takes off with
 * its options; there is no service to reach.
 */
public class UAirship {
	/**
	 * This stub does nothing here, whereas the real takeOff sets up the client from the options.
	 */
	public static void takeOff(Application app, AirshipConfigOptions options) {
	}
}

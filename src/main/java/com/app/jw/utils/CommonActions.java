/*
 * Starts background requests that depend on the device position stored in MadApplication.
 * propuestaPlanes checks the connection and whether a position is known, shows a toast when either
 * fails, and otherwise has launchRequest ask for a box around that position. loadRoute makes the
 * same checks and requests a route from the stored position to the given point.
 */
package com.app.jw.utils;

import android.content.Context;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncGetJson;
import com.app.jw.asynctasks.AsyncGetJsonArray;
import com.app.jw.constants.URLS;
import com.dorlaria.madrido2.R;

public class CommonActions {

	/**
	 * A distance divided by Ra gives an angle in radians, so kms and distance must be in Ra's
	 * unit.
	 */
	public static final double Ra = 6371.0;

	public static void propuestaPlanes(Context ctx, double kms) {

		if(MadApplication.thereIsConnection(ctx)){
			if(MadApplication.DEVICE_LOCATED) {

				launchRequest(ctx, MadApplication.lat, MadApplication.lon, kms);
			}
			else Toast.makeText(ctx, R.string.device_not_yet_located, Toast.LENGTH_LONG).show();

		}
		else {
			Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();
		}						
	}


	public static void launchRequest(Context ctx, double lat, double lon, double distance) {
		// The box half-height is distance/Ra turned into degrees: a ratio of 0.001 gives plus or
		// minus 0.0573 degrees of latitude.
		double x1 = lat + Math.toDegrees(distance/Ra); //top
		double x2 = lat - Math.toDegrees(distance/Ra);  //down
		//y right left
		double y1 = lon + Math.toDegrees(distance/Ra/Math.cos(Math.toRadians(lat)));
		double y2 = lon - Math.toDegrees(distance/Ra/Math.cos(Math.toRadians(lat))); 

		// Placeholders get top and right first, then bottom and left.
		String url = String.format(URLS.PROPUESTA_PLANES, x1, y1, x2, y2);

		AsyncGetJsonArray getJson = new AsyncGetJsonArray(ctx, url, R.string.loading, 25, 0);
		getJson.execute();
	}

	public static void loadRoute(Context ctx, String lat, String lon) {

		if(MadApplication.thereIsConnection(ctx)){
			if(MadApplication.DEVICE_LOCATED) {

				String temp = "http://maps.googleapis.com/maps/api/directions/json?origin=%s,%s&destination=%s,%s&sensor=false";				
				String url = String.format(temp, MadApplication.lat, MadApplication.lon, lat, lon);
				AsyncGetJson get = new AsyncGetJson(ctx, url, R.string.loading_route, 26, 0);
				get.execute();
			}
			else Toast.makeText(ctx, R.string.device_not_yet_located, Toast.LENGTH_LONG).show();

		}
		else {
			Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();
		}
	}
}

package com.app.jw.utils;

/**
 * A position in degrees, minutes and seconds of the values without their sign, as in 40°25'1'' 3°42'12''.
 */
public class GeoCoord {
	public int latd, latm, lond, lonm;
	public double lats, lons;

	public GeoCoord(double lat, double lon) {
		lat = Math.abs(lat);
		lon = Math.abs(lon);
		latd = (int) lat;
		// For 40.417: 0.417 × 60 = 25.02, so 25 minutes; 0.417 × 3600 = 1501.2, and mod 60 leaves
		// 1.2 seconds.
		latm = minutes(lat);
		lats = seconds(lat);
		lond = (int) lon;
		lonm = minutes(lon);
		lons = seconds(lon);
	}

	private static int minutes(double value) {
		return (int) ((value % 1) * 60);
	}

	private static double seconds(double value) {
		return ((value % 1) * 3600) % 60;
	}
}

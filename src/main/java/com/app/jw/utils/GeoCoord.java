package com.app.jw.utils;

/**
 * A position in degrees, minutes and seconds; the degrees keep the sign of the decimal value.
 */
public class GeoCoord {
	public int latd, latm, lond, lonm;
	public double lats, lons;

	public GeoCoord(double lat, double lon) {
		latd = (int) lat;
		latm = minutes(lat);
		lats = seconds(lat);
		lond = (int) lon;
		lonm = minutes(lon);
		lons = seconds(lon);
	}

	private static int minutes(double value) {
		return (int) ((Math.abs(value) % 1) * 60);
	}

	private static double seconds(double value) {
		return ((Math.abs(value) % 1) * 3600) % 60;
	}
}

package com.app.jw.constants;

/**
 * Addresses of the app's web API and of the weather service. All of them rest on one base address,
 * the "madrid.api" setting (a system property), which points at this machine by default.
 */
public class URLS {
	/**
	 * Read once, when the class loads; setting the property afterwards changes none of these
	 * addresses.
	 */
	public static final String BASE = System.getProperty("madrid.api", "http://127.0.0.1:8086");

	public static final String COMARCAS_URL = BASE + "/api/comarcas";
	public static final String CATEGORIAS_URL = BASE + "/api/categorias";
	public static final String PUNTOS_URL = BASE + "/api/puntos";
	// Category id, language.
	public static final String FILTER_PUNTOS_URL = PUNTOS_URL + "?categoria_id=%s&locale=%s";
	// Top, right, bottom, left of the box.
	public static final String PROPUESTA_PLANES = PUNTOS_URL + "/propuesta?top=%s&right=%s&bottom=%s&left=%s";
	public static final String NOTAS_URL = BASE + "/api/notas";
	public static final String PUNTOS_BY_USER_URL = PUNTOS_URL + "/user";
	// Latitude, longitude.
	public static final String WEATHER_URL = BASE + "/weather?lat=%s&lon=%s";
	/**
	 * Asks for three daily entries, one for each of the weather screen's three day slots.
	 */
	public static final String FORECAST_URL = BASE + "/forecast/daily?lat=%s&lon=%s&cnt=3";
}

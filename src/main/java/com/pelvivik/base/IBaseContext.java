/*
 * Declares a context that supplies shared preferences, an online check and storage, internal,
 * external and video temp paths, plus two string constants for preference names.
 */
package com.pelvivik.base;

import android.content.SharedPreferences;

public interface IBaseContext {
	public SharedPreferences getPreferences();
	public boolean isOnline();
	public String getStoragePath();
	public String getInternalPath();
	public String getExternalPath();
	public String getVideoTempPath();
	
	public static final String LIBRELIO_SHARED_PREFERENCES = "LIBRELIO_SHARED_PREFERENCES";
	public static final String LAST_UPDATE_PREFERENCES_KEY = "LAST_UPDATE_PREFERENCES_KEY";
}

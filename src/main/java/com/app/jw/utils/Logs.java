/*
 * Logging wrappers that write only while MadApplication.SHOW_LOGS is true; the exception overload
 * logs the stack trace at error level.
 */
package com.app.jw.utils;

import android.util.Log;

import com.app.jw.application.MadApplication;

public class Logs {

	public static void d(String tag, String log) {
		if (MadApplication.SHOW_LOGS){
			Log.d(tag, log);
		}
	}

	public static void d(String tag, Exception ex) {
		if(MadApplication.SHOW_LOGS){
			Log.e(tag, Log.getStackTraceString(ex));
		}
	}
}

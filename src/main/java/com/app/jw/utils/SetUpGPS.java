/*
 * One static check, run from an activity. It shows a toast when the device has no GPS provider,
 * and a dialog leading to the location settings when GPS exists but is switched off. It does
 * nothing when GPS is already on.
 */
package com.app.jw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.dorlaria.madrido2.R;

/**
 * Checks the device's GPS and offers to switch it on when it is off.
 */
public class SetUpGPS {

	public static void startGPS(final Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// A missing location service is handled the same way as a device without a GPS provider.
		if (manager == null || !manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(activity, R.string.device_has_no_gps, Toast.LENGTH_LONG).show();
		} else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.gps_disabled)
					.setMessage(R.string.wish_to_activate_gps)
					.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}
}

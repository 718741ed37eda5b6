/*
 * Receives position updates, stores each fix in MadApplication's lat and lon, and shows it on the
 * menu fragment as degrees, minutes and whole seconds, cut and not rounded. The first fix sets the
 * located flag.
 */
package com.app.jw.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.fragments.MenuFragment;
import com.dorlaria.madrido2.R;

public class GLocationListener implements LocationListener {
	final MenuFragment menu;
	Context ctx;
	
	public GLocationListener(Context c, MenuFragment f){
		ctx = c;
		menu = f;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			MadApplication.lat = location.getLatitude();
			MadApplication.lon = location.getLongitude();

			// Any exception while building or showing the text, such as the fragment having no
			// view yet, is ignored, so the flag below is still handled.
			try{
				GeoCoord geo = new GeoCoord(location.getLatitude(), location.getLongitude());
				
				String text = geo.latd + "\u00b0" + geo.latm + "'" + (int)geo.lats + "''" + " " + 
								geo.lond + "\u00b0" + geo.lonm + "'" + (int)geo.lons + "''";
				
				((TextView)menu.getView().findViewById(R.id.txt_view_menu_description)).setText(text);
			}
			catch(Exception e){}
			// Coordinates are stored before the flag becomes true, so code that checks
			// DEVICE_LOCATED reads a real position; the toast shows only on the first fix.
			if(!MadApplication.DEVICE_LOCATED) {
				Toast.makeText(ctx, R.string.device_located, Toast.LENGTH_SHORT).show();
				MadApplication.DEVICE_LOCATED = true;
			}
		        }
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int i, Bundle bundle) {}

}

/*
 * Sets up the whole process and holds shared state. On start it registers for push messages and
 * then builds a memory-and-disk bitmap cache, reachable through
 * getInstance(context).getBitmapCache(). Static fields hold UI and location state shared across
 * screens, such as menuItemSelected, which the menu adapter compares with each row position. It
 * also offers helpers for an external storage folder and for checking network connectivity.
 */
package com.app.jw.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.app.jw.receiver.IntentReceiver;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class MadApplication extends Application
	{
	public static String tag = "Madrid";
	public static boolean SHOW_LOGS  = true;
	
	public static boolean showMenu = false;
	public static int menuItemSelected;
	public static int menuGroupSelected = 0;
	public static int userType = 0;
	public static double lat,lon;
	public static boolean goHome = false;
	public static boolean DEVICE_LOCATED = false;
	
	private BitmapLruCache mCache;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//SETUP URBAN AIRSHIP
		setUpUrbanAirShip();
		
		
		// Bitmap cache in memory and on disk
		File cacheDir = new File(getCacheDir(), "smoothie");
		// The disk cache lives in a "smoothie" folder under the app's cache directory, and mkdirs
		// makes sure that folder exists before the builder is pointed at it.
		cacheDir.mkdirs();
		
		BitmapLruCache.Builder builder = new BitmapLruCache.Builder(getApplicationContext());
		// The memory cache size is derived from the heap size instead of being fixed.
		builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
		builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheDir);
		mCache = builder.build();
		
		
	}
	
	public void setUpUrbanAirShip(){
		
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		// Production mode is forced whatever the default options say; the PushManager calls below
		// come after takeOff, which starts the library.
		options.inProduction = true;
        

        // Take off
        UAirship.takeOff(this, options);
      
       PushManager.enablePush();
       
       String recipientId = PushManager.shared().getAPID();
       Logger.info("My Application onCreate - App APID: " + recipientId);
       
       // The tags are the device language code and the short time zone name, for example "es" and
       // "CET"; because they go into a set, identical values collapse into one.
       Set<String> set = new HashSet<String>();
       TimeZone timeZone = TimeZone.getDefault();
       set.add(Locale.getDefault().getLanguage());
       set.add(timeZone.getDisplayName(false, TimeZone.SHORT));
      
       PushManager.shared().setTags(set);
       // Incoming push intents are delivered to IntentReceiver.
       PushManager.shared().setIntentReceiver(IntentReceiver.class);
       
       
	}
	
	
	
	public static MadApplication getInstance(Context context) {
		// This works only when this class is the application declared for the app; otherwise the
		// cast throws.
		return (MadApplication) context.getApplicationContext();
	}
	
	public BitmapLruCache getBitmapCache() {
		return mCache;
	}
	
	public static String checkSdCard() {
	      String path="";
	      // Returns "" when external storage is not mounted; otherwise it returns the folder's
	      // absolute path, whether or not the folder already existed.
	      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	         
	     	File externalStorageDir = new File(Environment.getExternalStorageDirectory() + "/MadridO2/");
	     	if(!externalStorageDir.exists())
	     		if(externalStorageDir.mkdirs())
	     			path = externalStorageDir.getAbsolutePath();
	     	
	     	path = externalStorageDir.getAbsolutePath();
	      }
	      return path;
	   }
	
	public static boolean thereIsConnection(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Reports a connection only if an active network exists and it is both connected and
		// available.
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if (i == null)
		return false;
		if (!i.isConnected())
		return false;
		if (!i.isAvailable())
		return false;
		return true;
		
		
	}


 
	}

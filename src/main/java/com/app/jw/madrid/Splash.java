package com.app.jw.madrid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncGetJsonArray;
import com.app.jw.constants.URLS;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

/**
 * Startup screen: it refreshes comarcas and then categories when online, or goes straight to Home
 * after 1 s when offline with earlier downloads.
 */
public class Splash extends Activity implements OnAsyncTaskFinished {

	//Handler
	private Handler mHandler = new Handler();
	/**
	 * Uses t, which onCreate assigns before any post, so t is set when this runs.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			startActivity(t);
			finish();
		}
	};

    SharedPreferences prefs;
    AsyncGetJsonArray get;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		MadApplication.DEVICE_LOCATED = false;
		t = new Intent(this, Home.class);

		prefs = getSharedPreferences("downloadedFiles", MODE_PRIVATE);
		// Set by saveDownloadedData after a full download; without it and offline, the app cannot
		// start.
		boolean downloadedFiles = prefs.getBoolean("downloadedFiles", false);

		//If the internet is not available and the files are not downloaded.
		if(!MadApplication.thereIsConnection(this) && !downloadedFiles){
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			//If the user has internet connection, then download the files once again.
			if(MadApplication.thereIsConnection(this)){
				// Comarcas are fetched first (id 14); their callback chains the categories request
				// (id 3), so the two always load in that order.
				get = new AsyncGetJsonArray(Splash.this,URLS.COMARCAS_URL, -1, 14, -1);
				get.execute();
			} else {
				//If the files are already downloaded, start the application as usual.
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			}
		}
	}

	Intent t;
	
	@Override
	protected void onResume() {
		super.onResume();
		AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
		anim.setDuration(3000);
		findViewById(R.id.imageView1).startAnimation(anim);

		(anim = new AlphaAnimation(0.2f, 1.0f)).setDuration(1500);
		findViewById(R.id.imageView2).startAnimation(anim);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling stops the chained request, or the delayed start when offline, so the next
		// download and the launch of Home do not happen after back.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(get != null && !get.isCancelled()){
			get.cancel(true);
			Toast.makeText(Splash.this, "Canceled", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	public void onAsyncTaskFinished(ApiResponse apiResponse, int id, int from) {}


	@Override
	public void onAsyncTaskFinished(JsonArray json, int id, int from) {
		if(json != null){
			switch (id) {
			case 14:
					// Categories are requested only after comarcas are saved; if either request
					// fails, the chain stops on the error message and Home opens with earlier
					// data, if any.
					HandleSharePref.saveComarcas(this, json);
					get = new AsyncGetJsonArray(Splash.this,URLS.CATEGORIAS_URL, R.string.loading, 3,  -1);		
					get.execute();
				break;
				
			case 3:
					HandleSharePref.saveCategories(this, json);
					// Marked as downloaded only after both lists are saved, so a later offline
					// start relies on complete data.
					HandleSharePref.saveDownloadedData(this);
					startActivity(t);
					finish();
				break;
			}
		} else {
			//If there's a problem while downloading the file, display the message.
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
			// With data from an earlier download, the app starts with it, as it does offline.
			if(prefs.getBoolean("downloadedFiles", false)){
				startActivity(t);
				finish();
			}
		}
	}

	@Override
	public void onAsyncTaskFinished(JsonObject json, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(String response, int id, int from) {}
}

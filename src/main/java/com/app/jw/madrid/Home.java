/*
 * Start screen that shows a grid of categories loaded from HandleSharePref and opens SubMenu for
 * the tapped one. A tap either fetches that category's puntos through AsyncGetJsonArray with
 * request id 2, or opens SubMenu from data already stored. When the fetch finishes,
 * onAsyncTaskFinished saves the JsonArray and starts SubMenu. GPS updates registered in onResume
 * feed a GLocationListener built with the menu fragment, and they are removed in onStop and
 * onDestroy.
 */
package com.app.jw.madrid;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.jw.adapters.PatternsListAdapterGridView;
import com.app.jw.adapters.PatternsListLoaderGridView;
import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncGetJsonArray;
import com.app.jw.constants.COLORS;
import com.app.jw.constants.URLS;
import com.app.jw.fragments.FragmentAdapter;
import com.app.jw.fragments.MenuFragment;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.GLocationListener;
import com.app.jw.utils.HandleFragments;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.SetUpGPS;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import org.lucasr.smoothie.AsyncGridView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class Home extends FragmentActivity implements View.OnClickListener,
		OnAsyncTaskFinished, AdapterView.OnItemClickListener {

	/**
	 * Assigned in setUpLocationManager together with locationListener; removeUpdates nulls the
	 * listener so the next resume can register again.
	 */
	LocationManager locationManager;
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	GLocationListener locationListener;

	/** Fragments Manager */
	public ViewPager fragmentPager;
	public FragmentAdapter fragmentAdapter;

	String tag = Home.class.getSimpleName();

	MenuFragment menu;

	/**
	 * Holds six flags. They are read by grid position in onItemClick and set by the from value in
	 * the id 2 callback, so a fetched category is later opened from stored data.
	 */
	boolean[] downloaded;

	/**
	 * Overwritten on each grid tap and read when the async result arrives, so the result is saved
	 * under the most recently tapped category.
	 */
	String catId = "";// Used to put extra at subsequent activity

	public int SLIDING_MENU;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		downloaded = new boolean[6];
		FragmentManager fm = getSupportFragmentManager();
		menu = (MenuFragment) fm.findFragmentById(R.id.sliding_menu_fragment);

		HandleFragments.hideThemAll(this, false);

		fragmentPager = (ViewPager) findViewById(R.id.fragments_pager);

		fragmentAdapter = new FragmentAdapter(fm, this);
		fragmentPager.setAdapter(fragmentAdapter);

		getWidgetsReference();
		SetUpGPS.startGPS(this);
	}

	public void getWidgetsReference() {

		AsyncGridView gridview = (AsyncGridView) findViewById(R.id.grid_view);

		BitmapLruCache cache = MadApplication.getInstance(this).getBitmapCache();
		PatternsListLoaderGridView loader = new PatternsListLoaderGridView(cache);
		ItemManager.Builder builder = new ItemManager.Builder(loader);
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(12);
		builder.setThreadPoolSize(4);

		gridview.setItemManager(builder.build());

		// Built from the same loadCategories array that onItemClick reloads, so a grid position
		// indexes that array directly.
		PatternsListAdapterGridView adapter = new PatternsListAdapterGridView(this,
				HandleSharePref.loadCategories(this), 0);

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		findViewById(R.id.img_view_menu).setOnClickListener(this);
		findViewById(R.id.img_view_pin).setOnClickListener(this);
		findViewById(R.id.tuto_layout).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		RelativeLayout tuto_layout = (RelativeLayout) findViewById(R.id.tuto_layout);

		// The tutorial overlay is hidden first, and the same press still closes the menu or leaves
		// the activity.
		if (tuto_layout.getVisibility() == View.VISIBLE) {
			tuto_layout.setVisibility(View.GONE);
		}

		if (!HandleFragments.isMenuVisible(this)) {
			super.onBackPressed();
		} else {
			HandleFragments.showAndHide(this, menu);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MadApplication.goHome = false;
		// showMenu is set by NavBarFragment.showAlert before it finishes its host; clearing it
		// afterwards means the menu is toggled only once per such return.
		if (MadApplication.showMenu)
			HandleFragments.showAndHide(this, menu);
		MadApplication.showMenu = false;

		// A failure in location setup is printed, and the resume carries on without updates.
		try {
			setUpLocationManager();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// No fixes while the screen is not shown; onResume asks for them again.
		removeUpdates();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_view_menu:
			HandleFragments.showAndHide(this, menu);
			break;
		case R.id.img_view_pin:
			startActivity(new Intent(Home.this, Search.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(ApiResponse apiResponse, int id, int from) {

	}

	@Override
	public void onAsyncTaskFinished(JsonArray json, int id, int from) {
		Intent t;
		switch (id) {
		// Matches the request id passed in onItemClick; from is position %
		// COLORS.catColors.length, and it is used both as colorPos and as the downloaded index.
		case 2:
			if (json != null) {
				downloaded[from] = true;
				HandleSharePref.savePuntos(this, json, catId);
				t = new Intent(Home.this, SubMenu.class);
				t.putExtra("colorPos", from);
				t.putExtra("catId", catId);
				startActivity(t);
			} else {
				Toast.makeText(this, R.string.error_loading_data,
						Toast.LENGTH_LONG).show();
			}

			break;
		// Results for id 25 are saved under the fixed key "propuesta"; unlike id 2, an empty array
		// is treated like no result and shows no_plan_found.
		case 25:
			if (json != null && json.size() > 0) {
				HandleSharePref.savePuntos(this, json,
						"propuesta");
				t = new Intent(Home.this, SubMenu.class);
				t.putExtra("catId", "propuesta");
				startActivity(t);
			} else {
				Toast.makeText(this, R.string.no_plan_found, Toast.LENGTH_LONG)
						.show();
			}

			break;
		}

	}

	@Override
	public void onAsyncTaskFinished(String data, int id, int from) {

	}

	@Override
	public void onAsyncTaskFinished(JsonObject json, int id, int from) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any failure, such as a category without "id", is caught and printed, so the tap does
		// nothing instead of crashing.
		try {
			JsonArray categories = HandleSharePref.loadCategories(this);
			JsonObject temp = categories.get(position).getAsJsonObject();
			catId = temp.get("id").getAsString();
			AsyncGetJsonArray getJson;
			// Fetches only when this position has not been downloaded and a connection exists;
			// otherwise it falls back to stored data. For example, with four colours, position 5
			// is sent as colour 1.
			if (!downloaded[position] && MadApplication.thereIsConnection(this)) {
				getJson = new AsyncGetJsonArray(this, String.format(
						URLS.FILTER_PUNTOS_URL, catId, this.getResources().getString(R.string.language)),
						R.string.loading,
						2, position % COLORS.catColors.length);
				getJson.execute();
			} else {
				// cacheData reports whether puntos for catId are stored; with no fetch and no
				// stored data, the no_connection toast is shown.
				if (HandleSharePref.cacheData(this, catId)) {
					Intent t = new Intent(Home.this, SubMenu.class);
					t.putExtra("colorPos", (position % COLORS.catColors.length));
					t.putExtra("catId", catId);
					startActivity(t);
				} else {
					Toast.makeText(Home.this, R.string.no_connection,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeUpdates();
	}

	/**
	 * Location Manager
	 */
	private void setUpLocationManager() {

		// The listener is created only while none is registered, so repeated resumes do not register
		// more updates; it stays null if GPS is off, and is retried on the next resume.
		if (locationListener == null) {
			try {
				locationManager = (LocationManager) this
						.getSystemService(LOCATION_SERVICE);

				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationListener = new GLocationListener(this, menu);
					// Minimum time 0 and distance 0f ask for every GPS fix as often as the
					// provider delivers one.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0f,
							locationListener);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Remove Update Locations
	 */
	private void removeUpdates() {
		try {
			// If locationManager was never assigned, this call throws, the exception is swallowed,
			// and locationListener keeps its value.
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		} catch (Exception e) {

		}
	}
}

/*
 * Lists the points stored in shared preferences under the catId extra, and opens the detail screen
 * for a tapped row. The list is a smoothie AsyncListView whose item manager loads rows through the
 * application's bitmap cache. Tapping a row passes catId and the row position to PlanDetails
 * rather than the item itself. The pin button opens Search. A JsonArray result with id 25 is
 * stored as "propuesta" and opens a new SubMenu for it.
 */
package com.app.jw.madrid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.jw.adapters.PatternsListAdapterListView;
import com.app.jw.adapters.PatternsListLoaderListView;
import com.app.jw.application.MadApplication;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import org.lucasr.smoothie.AsyncListView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class SubMenu extends FragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener,OnAsyncTaskFinished {
	String catId;
	JsonArray json;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submenu);

		getWidgetsReference();
	}

	public void getWidgetsReference() {

		final AsyncListView list = (AsyncListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(this);
		findViewById(R.id.img_view_menu).setOnClickListener(this);
		findViewById(R.id.img_view_pin).setOnClickListener(this);

		BitmapLruCache cache = MadApplication.getInstance(this).getBitmapCache();
		PatternsListLoaderListView loader = new PatternsListLoaderListView(cache);
		final ItemManager.Builder builder = new ItemManager.Builder(loader);
		// Four rows beyond the visible ones are loaded ahead, on a pool of two threads.
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
		builder.setThreadPoolSize(2);
		
		list.setItemManager(builder.build());
		
		// The starting intent must carry a catId extra; both Search and this class pass
		// "propuesta".
		catId = getIntent().getExtras().getString("catId");

		json = HandleSharePref.loadPuntos(this, catId);
		
		PatternsListAdapterListView adapter = new PatternsListAdapterListView(this, json);
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared goHome flag closes this screen whenever it comes back to the front.
		if(MadApplication.goHome)
			finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> container, View view, int pos,long id) {
		Intent t = new Intent(SubMenu.this,PlanDetails.class);
		t.putExtra("catId", catId);
		t.putExtra("pos", pos);
		startActivity(t);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case  R.id.img_view_menu:
			finish();
			break;

		case  R.id.img_view_pin:
			startActivity(new Intent(this, Search.class));
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(ApiResponse apiResponse, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(JsonObject json, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(String response, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(JsonArray json, int id, int from) {
		switch(id){
			case 25:
				// A non-empty result is saved and opened in a new SubMenu stacked on top of this
				// one; a null or empty result only shows a toast.
				if(json != null && json.size() >0){
					HandleSharePref.savePuntos(SubMenu.this, json, "propuesta");
					Intent t = new Intent(SubMenu.this, SubMenu.class);
					t.putExtra("catId", "propuesta");
					startActivity(t);
				}else{
						Toast.makeText(SubMenu.this, R.string.no_plan_found, Toast.LENGTH_LONG).show();
				}

			break;
		}
		
	}

}

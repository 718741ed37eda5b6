/*
 * Shows the details of one stored point: its description, category, title, the "Powered by" user
 * name, address, and a pager of its images with arrow buttons that move between them. The point's
 * JSON is looked up as in Info, from the category list kept by HandleSharePref using the catId and
 * pos extras. Clicks open the point's web address, start directions in a maps app from the
 * device's or a manually set position, or open the search screen. The map button sets
 * MadApplication.goHome so that this screen and others checking it close.
 */
package com.app.jw.madrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.adapters.DetailsPagerAdapter;
import com.app.jw.application.MadApplication;
import com.app.jw.components.TextViewEx;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.Logs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import java.util.Locale;

public class PlanDetails extends FragmentActivity implements View.OnClickListener, OnAsyncTaskFinished{
	String tag = "PlanDetails";
	JsonObject json;
	String note = "";
	public int pos = 0;
	public String catId;
	ViewPager pager;
	/**
	 * Number of images; it hides the next arrow on the last page and bounds the next button.
	 */
	int pager_length;
	ImageView next_image;
	ImageView prev_image;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_planes_details);
		
		// Failures here are only logged; a point that could not be loaded leaves json null, which
		// is handled just below.
		try {
			catId=getIntent().getExtras().getString("catId");
			pos=getIntent().getExtras().getInt("pos");

			if(catId!=null){
				json=HandleSharePref.loadPuntos(this, catId).get(pos).getAsJsonObject();
				Logs.d(tag, "from puntos");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// finish() does not stop this method, so getWidgetsReference still runs; with json null it
		// throws at the first json access and shows the loading-error toast.
		if(json==null)finish();

		getWidgetsReference();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(MadApplication.goHome)finish();
	}
	//******************************************************
	public JsonObject getPunto(){
		return json;
	}
	//*********************************************************
	public void getWidgetsReference(){
		// All fields share one try block, so a missing key or wrong JSON type stops the rest of
		// the setup at that point and shows the error toast; views not reached keep their layout
		// state.
		try {
			findViewById(R.id.btn_map).setOnClickListener(this);
			findViewById(R.id.img_view_menu).setOnClickListener(this);
			findViewById(R.id.img_view_pin).setOnClickListener(this);
			findViewById(R.id.img_view_map2).setOnClickListener(this);
			pager = (ViewPager)findViewById(R.id.pager);
			// A point without a usable web address hides both the web icon and its caption.
			String url=json.get("web").getAsString();
			if(url!=null && !url.equals("")){
				findViewById(R.id.img_view_web).setOnClickListener(this);
			}else{
				findViewById(R.id.img_view_web).setVisibility(View.GONE);
				findViewById(R.id.txt_view_web).setVisibility(View.GONE);
			}

			TextViewEx txt_desc=(TextViewEx)findViewById(R.id.txt_view_plan_description);
			Typeface face=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			txt_desc.setTypeface(face);
			// Html.fromHtml followed by toString drops the markup and keeps only the plain text.
			txt_desc.setText(Html.fromHtml(json.get("descripcion").getAsString()).toString(), true);

			TextView cat=(TextView)findViewById(R.id.txt_view_category);
			Typeface face2=Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
			cat.setTypeface(face2);
			cat.setText(json.get("categoria").getAsJsonObject().get("name").getAsString().toUpperCase());
			TextView plan_title = (TextView)findViewById(R.id.txt_view_plan_title);
			plan_title.setTypeface(face, Typeface.BOLD);
			plan_title.setText(json.get("name").getAsString().toUpperCase());
			TextView powered_by = (TextView)findViewById(R.id.txt_view_plan_powered_by);
			powered_by.setTypeface(face);
			powered_by.setText("Powered by: "+json.get("user").getAsJsonObject().get("name").getAsString());

			String address = getResources().getString(R.string.located_in);
			address +="\n";
			address +=json.get("direccion").getAsJsonObject().get("direccion").getAsString();
			((TextView)findViewById(R.id.txt_view_plan_address)).setText(address);

			next_image = (ImageView)findViewById(R.id.next_image);
			next_image.setOnClickListener(this);
			prev_image = (ImageView)findViewById(R.id.prev_image);
			prev_image.setOnClickListener(this);
			// Both arrows start hidden; with one image or none the pager never needs them.
			next_image.setVisibility(View.INVISIBLE);
			prev_image.setVisibility(View.INVISIBLE);

			JsonArray imagenes=json.get("imagenes").getAsJsonArray();

			DetailsPagerAdapter adapter= new DetailsPagerAdapter(this, imagenes);
			pager.setAdapter(adapter);

			pager_length = imagenes.size();

			// The initial state matches page 0: only next is shown, and only when there is a
			// second image.
			if(pager_length>1){    	
				next_image.setVisibility(View.VISIBLE);
			}    

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {    			
					// Example with three images: page 0 shows only next, page 1 shows both, and
					// page 2 shows only prev.
					if(position==pager_length-1){
						next_image.setVisibility(View.INVISIBLE);
					}else{
						next_image.setVisibility(View.VISIBLE);
					}
					if(position==0){
						prev_image.setVisibility(View.INVISIBLE);
					}else{
						prev_image.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {   }
				@Override
				public void onPageScrollStateChanged(int arg0) {  }
			});  



		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}

	}
	//*********************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_view_menu:
			finish();
			break;
		case R.id.img_view_web:
			try	{
				String url=json.get("web").getAsString();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.img_view_pin:
			startActivity(new Intent(this,Search.class));
			break;
		case R.id.img_view_map2:
			try { 
				if(MadApplication.DEVICE_LOCATED || HandleSharePref.GPSManual(this)){
					if(!MadApplication.DEVICE_LOCATED){
						double[] latlon=HandleSharePref.GPSManualCoord(this);
						MadApplication.lat=latlon[0];
						MadApplication.lon=latlon[1];
					}
					JsonObject address=json.get("direccion").getAsJsonObject();
					// Builds the same directions address as in Info: English locale for dot
					// decimals, the device or manual position as start, the point's stored
					// coordinates as destination, with a fallback to any viewing app when the Maps
					// app is missing.
					String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)", MadApplication.lat,MadApplication.lon,"Mi ubicación", Double.parseDouble(address.get("latitud").getAsString() ), Double.parseDouble(address.get("longitud").getAsString()), "Ubicación del plan" );
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					try
					{
					    startActivity(intent);
					}
					catch(ActivityNotFoundException ex)
					{
					    try
					    {
					        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					        startActivity(unrestrictedIntent);
					    }
					    catch(ActivityNotFoundException innerEx)
					    {
					        Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
					    }
					}
				}else{
					Toast.makeText(this, R.string.device_not_yet_located, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(this,"Error",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case R.id.btn_map:
			MadApplication.goHome=true;
			finish();
			break;
		case R.id.prev_image:
			// These bounds checks keep the item inside 0 to pager_length - 1; a tap at either end
			// does nothing.
			if((pager.getCurrentItem()-1)>-1){
				pager.setCurrentItem((pager.getCurrentItem()-1), true);
			}
			break;
		case R.id.next_image:
			if((pager.getCurrentItem()+1)<pager_length){
				pager.setCurrentItem((pager.getCurrentItem()+1), true);
			}
			break;
		}
	}
	//*********************************************************
	@Override
	public void onAsyncTaskFinished(ApiResponse obj, int id, int from) {

	}
	@Override
	public void onAsyncTaskFinished(JsonArray obj, int id, int from) {

	}
	@Override
	public void onAsyncTaskFinished(String obj, int id, int from) {

	}
	@Override
	public void onAsyncTaskFinished(JsonObject obj, int id, int from) {

	}
}

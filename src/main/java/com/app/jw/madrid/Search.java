/*
 * Lets the user filter points by category, by comarca, by text and by locale, then fetch the
 * matching points and show them. The two spinners and their ID lists are filled together, so a
 * selected position can be used to look up the matching ID. search() turns the stored positions
 * and the typed text into a query URL and starts the request with id 25. onAsyncTaskFinished then
 * saves the result under "propuesta" and opens SubMenu to list it. The seek bar only keeps kms up
 * to date for the proposal-plans button.
 */
package com.app.jw.madrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncGetJsonArray;
import com.app.jw.constants.URLS;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.CommonActions;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.LoadSpinnerData;
import com.app.jw.utils.Logs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import java.util.ArrayList;

public class Search extends FragmentActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener,OnAsyncTaskFinished, SeekBar.OnSeekBarChangeListener {
	
	Spinner comarcas;
	
	/**
	 * Each list holds the IDs in the same order as its spinner's entries, so a spinner position is
	 * also an index into the list.
	 */
	ArrayList<Integer> comarcasIDs;
	ArrayList<Integer> categoriesIDs;
	
	/**
	 * Position 0 means no filter, so search() adds no parameter for that spinner.
	 */
	int spinnerComarcasSelIndex = 0;
	int spinnerCatSelIndex = 0;
	
	/**
	 * Starts at 20 to match the seek bar's first progress, and is then replaced by each progress
	 * change.
	 */
	int kms = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getWidgetsReference();
	}

	Spinner categories;
	TextView txt_view_kms;
	
	public void getWidgetsReference() {
		comarcasIDs = new ArrayList<Integer>();
		categoriesIDs = new ArrayList<Integer>();

		comarcas = (Spinner) findViewById(R.id.spinner_comarcas);
		LoadSpinnerData.loadComarcas2(this, comarcas, comarcasIDs);
		comarcas.setOnItemSelectedListener(this);
		
		categories = (Spinner) findViewById(R.id.spinner_categories);
		LoadSpinnerData.loadCategories(this, categories, categoriesIDs);
		categories.setOnItemSelectedListener(this);
		
		txt_view_kms = (TextView) findViewById(R.id.txt_view_kms);
			
		 SeekBar seek;
		 seek = (SeekBar) findViewById(R.id.seekBar1);
		 seek.setProgress(20);
	     seek.setMax(100);
	     seek.setOnSeekBarChangeListener(this);

		findViewById(R.id.btn_proposal_plans).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.img_view_menu).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the shared goHome flag is set, this screen closes as soon as it returns to the
		// front.
		if(MadApplication.goHome)
			finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view,
			int position, long id) {
		// Both spinners share this listener, and the view id decides which stored position is
		// updated.
		switch (spinner.getId()) {
		case R.id.spinner_categories:
			spinnerCatSelIndex = position;
            break;
			
		case R.id.spinner_comarcas:
			spinnerComarcasSelIndex = position;
            break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_proposal_plans:
			CommonActions.propuestaPlanes(this, kms);
			break;
		case R.id.img_view_menu:
			finish();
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
		// Only id 25, the id that search() gives its request, is handled; results for other ids
		// are ignored.
		switch(id){
		case 25:
			// A null or empty array only shows a toast; otherwise the array is stored under
			// "propuesta", and SubMenu reads it back with that same catId.
			if(json != null && json.size() >0){
				HandleSharePref.savePuntos(this, json, "propuesta");
				Intent t = new Intent(this, SubMenu.class);
				t.putExtra("catId", "propuesta");
				startActivity(t);
			}else
				Toast.makeText(this, R.string.no_plan_found, Toast.LENGTH_LONG).show();
				
			break;
		}
		
	}


	/**
	 * The flag makes the first parameter start with "?" and each later one with "&". For example,
	 * category position 2 with ID 7, no comarca and the text "plaza mayor" give PUNTOS_URL +
	 * "?categoria_id=7&descripcion=plaza+mayor&locale=" followed by the language string.
	 */
	public void search(){
		String url = URLS.PUNTOS_URL;
		boolean flag = false;
		//Categoria
		if(spinnerCatSelIndex != 0){
			// The position indexes the ID list directly, so this depends on the list having been
			// filled in spinner order.
			String catId = categoriesIDs.get(spinnerCatSelIndex).toString();
			url +="?categoria_id="+catId;
			flag = true;
		}
		
		//Comarca
		if(spinnerComarcasSelIndex != 0){
			String comarcaId = comarcasIDs.get(spinnerComarcasSelIndex).toString();
			url += flag ? "&comarca_id="+comarcaId : "?comarca_id="+comarcaId;		
			flag = true;
		}
		
		//Name
		String txt = ((EditText)findViewById(R.id.editText1)).getText().toString();
		if(!txt.equals("")){
			// Reserved and non-ASCII characters are percent-encoded, and spaces sent as "+".
			txt = Uri.encode(txt, " ").replaceAll(" ", "+");
			url += flag ? "&descripcion="+txt : "?descripcion="+txt;		
			flag = true;
		}
		
		//Locale
		url += flag ? "&locale="+getResources().getString(R.string.language) : "?locale="+getResources().getString(R.string.language);
		Logs.d("Search", url);
		
		if(MadApplication.thereIsConnection(this)){
			// The arguments pass the loading text and request id 25; the array comes back in
			// onAsyncTaskFinished(JsonArray).
			AsyncGetJsonArray getJson = new AsyncGetJsonArray(this, url,  R.string.loading, 25, 0);
			getJson.execute();
		}else{
				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// After setMax(100), progress ranges from 0 to 100.
		kms =  progress;
		txt_view_kms.setText(String.valueOf(progress)+" km");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}

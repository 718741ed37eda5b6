/*
 * Shows the weather for a coordinate through two chained downloads. onCreate reads the extras and,
 * when online, requests current conditions with id 30. The JSON callback fills the upper panel
 * from that reply, then requests the three-day forecast with id 31, whose reply fills three day
 * slots. The progress bar is hidden once the chain ends, fails or cannot start. The stored place
 * picked by category and position is kept for getPunto, and the other callback forms do nothing.
 */
package com.spring.weather;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncGetJson;
import com.app.jw.constants.URLS;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Weather screen: the weather and the three days' forecast at the "lat" and "lon" extras, for the
 * stored place of "catId" and "pos".
 */
public class MainActivity extends FragmentActivity implements OnAsyncTaskFinished {
	public String catId;
	public int pos;
	JsonObject punto;

	/**
	 * Parallel arrays of view ids: index i of each holds the name, icon and temperature views of
	 * forecast day i, so all three must keep the same length.
	 */
	static final int[] DAY_NAMES = { R.id.txt_dan1, R.id.txt_dan2, R.id.txt_dan3 };
	static final int[] DAY_ICONS = { R.id.img_dan1, R.id.img_dan2, R.id.img_dan3 };
	static final int[] DAY_TEMPS = { R.id.txt_stupnjevi1, R.id.txt_stupnjevi2, R.id.txt_stupnjevi3 };

	String lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Bundle extras = getIntent().getExtras();
		lat = extras.getString("lat");
		lon = extras.getString("lon");
		catId = extras.getString("catId");
		pos = extras.getInt("pos");
		try {
			// A missing or too short stored list only leaves punto null; the weather still loads.
			punto = HandleSharePref.loadPuntos(this, catId).get(pos).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (MadApplication.thereIsConnection(this)) {
			// The id 30 is what onAsyncTaskFinished tests to tell the current-weather reply from
			// the forecast reply.
			new AsyncGetJson(this, String.format(URLS.WEATHER_URL, lat, lon), -1, 30, 0).execute();
		} else {
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	public JsonObject getPunto() {
		return punto;
	}

	/**
	 * The drawable of a condition code such as "10n": the code's image for day or night.
	 */
	int icon(JsonObject weatherHolder) {
		String code = weatherHolder.get("weather").getAsJsonArray().get(0).getAsJsonObject()
				.get("icon").getAsString();
		// The drawable is found by name, so code "10n" needs a drawable named img10n;
		// getIdentifier returns 0 when there is none.
		return getResources().getIdentifier("img" + code, "drawable", getPackageName());
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onAsyncTaskFinished(JsonObject json, int id, int from) {
		try {
			// A null reply goes to the catch, which toasts the error and still hides the progress
			// bar.
			if (json == null)
				throw new IllegalStateException("no weather");
			if (id == 30) {
				JsonObject main = json.get("main").getAsJsonObject();
				setText(R.id.txt_grad, json.get("name").getAsString());
				setText(R.id.txt_stupnjevi, Math.round(main.get("temp").getAsDouble()) + "\u00b0C");
				setText(R.id.txt_stanje, json.get("weather").getAsJsonArray().get(0).getAsJsonObject()
						.get("description").getAsString());
				((ImageView) findViewById(R.id.img_glavna)).setImageResource(icon(json));
				setText(R.id.txt_vlaznost, main.get("humidity").getAsInt() + " %");
				setText(R.id.txt_tlak, main.get("pressure").getAsInt() + " hPa");
				setText(R.id.txt_brzina, json.get("wind").getAsJsonObject().get("speed").getAsDouble() + " m/s");
				// Returns early so the progress bar stays visible while the forecast request runs.
				new AsyncGetJson(this, String.format(URLS.FORECAST_URL, lat, lon), -1, 31, 0).execute();
				return;
			}
			JsonArray days = json.get("list").getAsJsonArray();
			SimpleDateFormat dayName = new SimpleDateFormat("EEEE", Locale.getDefault());
			// Stops at the shorter of the three slots and the list, so a reply with fewer days
			// leaves the remaining slots untouched.
			for (int i = 0; i < DAY_NAMES.length && i < days.size(); i++) {
				JsonObject day = days.get(i).getAsJsonObject();
				// dt counts seconds and Date counts milliseconds, hence the factor 1000; the
				// result is printed as the full weekday name in the default locale.
				setText(DAY_NAMES[i], dayName.format(new Date(day.get("dt").getAsLong() * 1000)));
				((ImageView) findViewById(DAY_ICONS[i])).setImageResource(icon(day));
				setText(DAY_TEMPS[i], Math.round(day.get("temp").getAsJsonObject().get("day").getAsDouble()) + "\u00b0C");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
		}
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	@Override
	public void onAsyncTaskFinished(ApiResponse apiResponse, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(String data, int id, int from) {}

	@Override
	public void onAsyncTaskFinished(JsonArray json, int id, int from) {}
}

/*
 * Robolectric tests of the weather screen, reached from a place's details through its time button.
 * openWeather opens it and waits for loading to end; text and icon read its views. The tests check
 * the current conditions, a three-day forecast, and which day or night icon is shown. They also
 * check that the download and share buttons start activities, and that a bad request or no
 * connection ends in a toast.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jw.madrid.Info;
import com.app.jw.madrid.PlanDetails;
import com.dorlaria.madrido2.R;
import com.spring.weather.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherTest extends AppTest {

	static MainActivity openWeather(int category, int row) throws Exception {
		PlanDetails details = openPlace(category, row);
		details.findViewById(R.id.btn_time).performClick();
		MainActivity weather = open(MainActivity.class, shadowOf(details).getNextStartedActivity());
		// Views are read only once progressBar1 is gone. The assertions below rely on this wait to
		// avoid reading half-filled views.
		waitFor(() -> weather.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return weather;
	}

	static String text(MainActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText().toString();
	}

	static int icon(MainActivity weather, int id) {
		// The Robolectric shadow gives the resource id the drawable was created from, so tests
		// compare R.drawable ids rather than images.
		return shadowOf(((ImageView) weather.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void weatherAndForecastOfThePlace() throws Exception {
		MainActivity weather = openWeather(0, 1);
		assertEquals("Madrid", text(weather, R.id.txt_grad));
		assertEquals("21\u00b0C", text(weather, R.id.txt_stupnjevi));
		assertEquals("clear sky", text(weather, R.id.txt_stanje));
		assertEquals(R.drawable.img01d, icon(weather, R.id.img_glavna));
		assertEquals("38 %", text(weather, R.id.txt_vlaznost));
		assertEquals("1018 hPa", text(weather, R.id.txt_tlak));
		assertEquals("3.6 m/s", text(weather, R.id.txt_brzina));

		// The int product 86400000 * 3 is 259200000, which fits in an int, so the offset is
		// exactly 36 hours. Truncating now to a whole day gives midnight UTC today, and adding 36
		// hours gives noon UTC tomorrow. For example, day 1000 at 05:00 becomes day 1001 at 12:00.
		// Noon keeps the formatted weekday on tomorrow's date in zones within twelve hours of UTC.
		Date tomorrow = new Date(System.currentTimeMillis() / 86400000 * 86400000 + 86400000 * 3 / 2);
		assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(tomorrow), text(weather, R.id.txt_dan1));
		assertEquals("23\u00b0C", text(weather, R.id.txt_stupnjevi1));
		assertEquals("19\u00b0C", text(weather, R.id.txt_stupnjevi2));
		assertEquals("16\u00b0C", text(weather, R.id.txt_stupnjevi3));
		assertEquals(R.drawable.img02d, icon(weather, R.id.img_dan1));
		assertEquals(R.drawable.img10d, icon(weather, R.id.img_dan2));
		assertEquals(R.drawable.img04d, icon(weather, R.id.img_dan3));

		weather.findViewById(R.id.btn_download).performClick();
		Intent info = shadowOf(weather).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		// The expected pos is 1, the same number as the row passed to openWeather above.
		assertEquals(1, info.getIntExtra("pos", -1));
		weather.findViewById(R.id.btn_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(weather).getNextStartedActivity().getAction());
	}

	@Test
	public void iconFollowsTheCodeByDayAndNight() throws Exception {
		MainActivity weather = openWeather(0, 0);
		assertEquals("Rascafria", text(weather, R.id.txt_grad));
		// For the same place, the current icon is expected in its night variant while the forecast
		// days use day variants.
		assertEquals(R.drawable.img13n, icon(weather, R.id.img_glavna));
		assertEquals(R.drawable.img13d, icon(weather, R.id.img_dan1));
		assertEquals(R.drawable.img50d, icon(weather, R.id.img_dan2));
	}

	@Test
	public void offlineOrFailedRequestSaysSo() throws Exception {
		// The lat value "north" is not a number, so loading is expected to fail with an error
		// toast rather than show data.
		Intent intent = new Intent().putExtra("lat", "north").putExtra("lon", "-3.7").putExtra("catId", "1");
		MainActivity weather = open(MainActivity.class, intent);
		waitFor(() -> "Error loading data".equals(lastToast()));
		assertEquals(View.GONE, weather.findViewById(R.id.progressBar1).getVisibility());

		offline();
		// There is no waitFor here: after offline(), the "No connection" toast must already be
		// there when open returns, and the city text must stay empty.
		weather = open(MainActivity.class, intent);
		assertEquals("No connection", lastToast());
		assertEquals(View.GONE, weather.findViewById(R.id.progressBar1).getVisibility());
		assertEquals("", text(weather, R.id.txt_grad));
	}
}

/*
 * Drives the place details screen, reached from Home through a category's list of places loaded
 * from the app's configured server. It checks the text fields, the three-page gallery and its
 * previous and next arrows, and the web button. It also checks that directions need a stored
 * position, and the intents of the bottom bar's info, share, weather and favourites buttons. One
 * test checks that a local gallery file which is not an image is still there after a load attempt.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jw.application.MadApplication;
import com.app.jw.madrid.Home;
import com.app.jw.madrid.Info;
import com.app.jw.madrid.PlanDetails;
import com.app.jw.utils.HandleFragments;
import com.app.jw.utils.HandleSharePref;
import com.dorlaria.madrido2.R;
import com.google.gson.JsonArray;
import com.spring.weather.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends AppTest {

	static String text(PlanDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowThePlaceWithItsGallery() throws Exception {
		// Category 0, row 1 is the place with three gallery images; row 0 has no web address.
		PlanDetails details = openPlace(0, 1);
		assertEquals("ROYAL PALACE", text(details, R.id.txt_view_plan_title));
		assertEquals("MONUMENTS", text(details, R.id.txt_view_category));
		assertEquals("The official residence of the royal family, with its armoury and gardens.",
				text(details, R.id.txt_view_plan_description).trim());
		assertEquals("Powered by: Madrid tourist office", text(details, R.id.txt_view_plan_powered_by));
		assertEquals("Located in:\nCalle de Bailen s/n", text(details, R.id.txt_view_plan_address));

		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Waits until the first page's ImageView holds a real bitmap, which arrives from the
		// downloader's background work.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap() != null);

		View prev = details.findViewById(R.id.prev_image), next = details.findViewById(R.id.next_image);
		// On the first page the previous arrow is hidden. Each click moves one page, and on the
		// last page the next arrow hides while further clicks leave the pager at index 2.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, prev.getVisibility());
		next.performClick();
		assertEquals(View.INVISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(2, pager.getCurrentItem());
		prev.performClick();
		prev.performClick();
		assertEquals(View.INVISIBLE, prev.getVisibility());

		details.findViewById(R.id.img_view_web).performClick();
		// The web button starts an intent that carries the place's web address as its data.
		assertEquals("http://www.patrimonionacional.es", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localImageThatCannotBeReadIsKept() throws Exception {
		PlanDetails details = openPlace(0, 1);
		File notes = new File(details.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("not an image".getBytes());
		}
		JsonArray saved = HandleSharePref.loadPuntos(details, "1");
		// In the stored list under category key 1, an existing file that is not an image replaces
		// the first gallery entry's address.
		saved.get(1).getAsJsonObject().getAsJsonArray("imagenes").get(0).getAsJsonObject().addProperty("file", notes.getPath());
		// The edited JSON is written back to the same preferences file and key, which a new
		// details screen reads.
		details.getSharedPreferences("puntos.json", Context.MODE_PRIVATE).edit().putString("1", saved.toString()).commit();

		List<Runnable> queued = new ArrayList<Runnable>();
		// Background tasks are queued instead of run, so the download can be run once by hand and
		// the file checked right after it.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		open(PlanDetails.class, details.getIntent());
		waitFor(() -> !queued.isEmpty());
		queued.get(0).run();
		assertTrue(notes.exists());
	}

	@Test
	public void noWebHidesItsButtonAndDirectionsNeedAPosition() throws Exception {
		PlanDetails details = openPlace(0, 0);
		assertEquals("MONASTERY OF EL PAULAR", text(details, R.id.txt_view_plan_title));
		assertEquals(View.GONE, details.findViewById(R.id.img_view_web).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.txt_view_web).getVisibility());

		details.findViewById(R.id.img_view_map2).performClick();
		// Without a stored position, the directions button only shows a toast.
		assertEquals("Device not yet located", lastToast());

		// After a manual position is stored, the maps intent carries it as the start address with
		// six decimals, so 40.5 becomes 40.500000. The place's coordinates are the destination.
		HandleSharePref.saveGSPManual(details, "40.5", "-3.6");
		details.findViewById(R.id.img_view_map2).performClick();
		Intent maps = shadowOf(details).getNextStartedActivity();
		assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());
		assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=40.500000,-3.600000"));
		assertTrue(maps.getDataString().contains("daddr=40.887700,-3.889700"));

		details.findViewById(R.id.btn_map).performClick();
		// The map button sets the shared goHome flag and closes this screen.
		assertTrue(MadApplication.goHome);
		assertTrue(details.isFinishing());
	}

	@Test
	public void bottomBarOpensInfoSharesWeatherAndFavourites() throws Exception {
		PlanDetails details = openPlace(0, 1);
		details.findViewById(R.id.btn_download).performClick();
		Intent info = shadowOf(details).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		// The info screen gets the same category id and position the details screen was opened
		// with.
		assertEquals("1", info.getStringExtra("catId"));
		assertEquals(1, info.getIntExtra("pos", -1));

		details.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("el plan Royal Palace."));

		details.findViewById(R.id.btn_time).performClick();
		Intent weather = shadowOf(details).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals("40.418", weather.getStringExtra("lat"));
		assertEquals("-3.7143", weather.getStringExtra("lon"));

		details.findViewById(R.id.btn_favorites).performClick();
		assertTrue(details.isFinishing());
		Home home = open(Home.class, new Intent());
		// After favourites closes the details screen, a new Home is expected to show its side
		// menu.
		waitFor(() -> HandleFragments.isMenuVisible(home));
	}
}

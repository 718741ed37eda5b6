/*
 * Calls the HandleSharePref stores, the LoadSpinnerData loaders and SaveImage directly instead of
 * through screens. Favourites and plans are added, changed and deleted by id or index. Saved
 * places, update dates and manual GPS settings are checked through their return values. The
 * spinner loaders read saved data, including a bad province entry. SaveImage runs on a real PNG
 * and on a file that is not an image, with native graphics so bitmaps really encode and decode.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Spinner;

import com.app.jw.madrid.Home;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.LoadSpinnerData;
import com.app.jw.utils.SaveImage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest extends AppTest {

	/**
	 * Builds the JSON by string concatenation, so id and name must not contain quotes or
	 * backslashes.
	 */
	static JsonObject item(String id, String name) {
		return JsonParser.parseString("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}").getAsJsonObject();
	}

	@Test
	public void favouritesAndPlansAreAddedChangedAndDeleted() {
		Context ctx = context();
		HandleSharePref.saveFavorite(ctx, item("1", "Prado"));
		HandleSharePref.saveFavorite(ctx, item("2", "Retiro"));
		// Deleting by id "1" leaves only Retiro.
		HandleSharePref.deleteFavorite(ctx, "1");
		assertEquals(Arrays.asList("Retiro"), HandleSharePref.loadFavNames(ctx));
		assertFalse(HandleSharePref.isFavorite(ctx, "1"));
		assertTrue(HandleSharePref.isFavorite(ctx, "2"));

		HandleSharePref.savePlan(ctx, item("5", "Walk"));
		HandleSharePref.savePlan(ctx, item("6", "Lunch"));
		HandleSharePref.savePlan(ctx, item("7", "Museum"));
		// modifyPlan replaces the plan with the matching id in place; deletePlan(0) then removes
		// Walk by index, so Dinner moves to index 0 and Museum to index 1.
		HandleSharePref.modifyPlan(ctx, item("6", "Dinner"));
		HandleSharePref.deletePlan(ctx, 0);
		assertEquals(Arrays.asList("Dinner", "Museum"), HandleSharePref.loadPlanNames(ctx));
		assertEquals("Museum", HandleSharePref.loadPlan(ctx, 1).get("name").getAsString());
		// An index past the end gives null, while a plan with no note gives an empty string.
		assertEquals(null, HandleSharePref.loadPlan(ctx, 2));
		assertEquals("", HandleSharePref.loadNote(ctx, 0));
	}

	@Test
	public void updateDateChangesArePlacesReversedAndGpsManual() {
		Context ctx = context();
		// The result is true only when the stored date for that user changes: repeating a date
		// returns false, and a new date or another user returns true.
		assertTrue(HandleSharePref.saveUserDateLastUpdate(ctx, "ana", "2014-05-01"));
		assertFalse(HandleSharePref.saveUserDateLastUpdate(ctx, "ana", "2014-05-01"));
		assertTrue(HandleSharePref.saveUserDateLastUpdate(ctx, "ana", "2014-06-01"));
		assertTrue(HandleSharePref.saveUserDateLastUpdate(ctx, "eva", "2014-06-01"));

		JsonArray puntos = new JsonArray();
		puntos.add(item("1", "a"));
		puntos.add(item("2", "b"));
		// Places come back reversed: saved as ids 1 then 2, the first one loaded is id 2.
		// cacheData is true only for a key that was saved.
		HandleSharePref.savePuntos(ctx, puntos, "9");
		assertEquals("2", HandleSharePref.loadPuntos(ctx, "9").get(0).getAsJsonObject().get("id").getAsString());
		assertTrue(HandleSharePref.cacheData(ctx, "9"));
		assertFalse(HandleSharePref.cacheData(ctx, "8"));

		// The coordinates are saved as strings and read back as numbers; the second value is -3.6.
		HandleSharePref.saveGSPManual(ctx, "40.5", "-3.6");
		assertTrue(HandleSharePref.GPSManual(ctx));
		assertEquals(-3.6, HandleSharePref.GPSManualCoord(ctx)[1], 0);
		HandleSharePref.saveGSPAutomatically(ctx);
		assertFalse(HandleSharePref.GPSManual(ctx));
	}

	@Test
	public void spinnerLoadersFillOutsideSearchWithoutPlaceholderAndFinishOnBadData() throws Exception {
		Home home = startHome();
		Spinner spinner = new Spinner(home);
		ArrayList<String> names = new ArrayList<String>();
		// loadComarcas fills the list with the saved district names only, without the leading
		// entry that the Search spinner shows.
		LoadSpinnerData.loadComarcas(home, spinner, names);
		assertEquals(Arrays.asList("Centro", "Sierra Norte", "Las Vegas"), names);

		names.clear();
		// loadCategories2 puts "Category" first, so six saved categories give seven spinner items.
		LoadSpinnerData.loadCategories2(home, spinner, names);
		assertEquals("Category", names.get(0));
		assertEquals(7, spinner.getCount());

		JsonArray provinces = new JsonArray();
		provinces.add(item("28", "Madrid"));
		HandleSharePref.saveProvinces(home, provinces);
		names.clear();
		LoadSpinnerData.loadProvincias(home, spinner, names);
		assertEquals(Arrays.asList("Madrid"), names);
		assertFalse(home.isFinishing());

		// The empty object has neither id nor name; loading it finishes the calling activity
		// rather than throwing.
		provinces.add(new JsonObject());
		HandleSharePref.saveProvinces(home, provinces);
		LoadSpinnerData.loadProvincias(home, spinner, names);
		assertTrue(home.isFinishing());
	}

	/**
	 * Returns 0 when the file is missing or does not decode, so waitFor keeps polling until
	 * SaveImage has rewritten the file.
	 */
	static int width(File image) {
		try (FileInputStream in = new FileInputStream(image)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? 0 : bitmap.getWidth();
		} catch (Exception e) {
			return 0;
		}
	}

	@Test
	public void saveImageRescalesTheFileOrDeletesWhatItCannotRead() throws Exception {
		Home home = startHome();
		File image = new File(home.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 2048 by 1024 image comes back as 1024 by 512, so the width is reduced to 1024 and the
		// aspect ratio is kept.
		new SaveImage(home).execute(image.getPath());
		waitFor(() -> width(image) == 1024);
		assertEquals(512, BitmapFactory.decodeStream(new FileInputStream(image)).getHeight());

		File notImage = new File(home.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notImage)) {
			out.write("not an image".getBytes());
		}
		// A file that does not decode is deleted and reported with a toast.
		new SaveImage(home).execute(notImage.getPath());
		waitFor(() -> "Error saving the image".equals(lastToast()));
		assertFalse(notImage.exists());
	}
}

/*
 * Covers Home's category grid and the place list it leads to. The tests check the names, colours
 * and images shown, the extras passed from grid to list and from list to details, and the list's
 * top buttons. They also check what a category click does when offline or when the places request
 * fails. Each test starts from Splash through Home.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jw.madrid.Home;
import com.app.jw.madrid.PlanDetails;
import com.app.jw.madrid.Search;
import com.app.jw.madrid.SubMenu;
import com.app.jw.utils.HandleSharePref;
import com.dorlaria.madrido2.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HomeTest extends AppTest {

	static int background(View view) {
		// Reads the background colour, which the adapters set as a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void categoryOpensTheListOfItsPlacesWithImages() throws Exception {
		Home home = startHome();
		android.widget.GridView categories = (android.widget.GridView) home.findViewById(R.id.grid_view);
		waitFor(() -> categories.getChildCount() == 6);
		View museums = categories.getChildAt(1);
		assertEquals("Museums", ((TextView) museums.findViewById(R.id.textview_griditem_description1)).getText());
		assertEquals(home.getResources().getColor(R.color.color2),
				background(museums.findViewById(R.id.layout_home_text)));
		waitFor(() -> ((ImageView) museums.findViewById(R.id.image_level_1)).getDrawable() != null);
		// Reusing the museums row for position 3 must repaint it with color4, so recycled views do
		// not keep their old colour.
		View recycled = categories.getAdapter().getView(3, museums, categories);
		assertEquals(home.getResources().getColor(R.color.color4), background(recycled.findViewById(R.id.layout_home_text)));

		categories.performItemClick(museums, 1, 1);
		Intent intent = nextStarted(home);
		// The intent carries the category's own id, 2 here, and the grid position as colorPos,
		// which sets the colour of the list's rows.
		assertEquals("2", intent.getStringExtra("catId"));
		assertEquals(1, intent.getIntExtra("colorPos", -1));
		SubMenu list = open(SubMenu.class, intent);
		ListView places = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> places.getChildCount() == 2);
		View first = places.getChildAt(0);
		assertEquals("Casa Museo de Lope de Vega", ((TextView) first.findViewById(R.id.textview_plan_name)).getText());
		assertEquals("Calle Cervantes 11", ((TextView) first.findViewById(R.id.textview_cat_name)).getText());
		// Rows take the colour of the grid position they came from, here color2 for position 1.
		assertEquals(home.getResources().getColor(R.color.color2), background(first.findViewById(R.id.layout_text)));
		waitFor(() -> ((ImageView) first.findViewById(R.id.image_level_1)).getDrawable() != null);

		places.performItemClick(places.getChildAt(1), 1, 1);
		Intent details = nextStarted(list);
		assertEquals(PlanDetails.class.getName(), details.getComponent().getClassName());
		// Details are opened with the category id and the row's position in the list.
		assertEquals("2", details.getStringExtra("catId"));
		assertEquals(1, details.getIntExtra("pos", -1));

		list.findViewById(R.id.img_view_pin).performClick();
		assertEquals(Search.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.img_view_menu).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void categoryOfflineOpensSavedPlacesOrSaysNoConnection() throws Exception {
		Home home = startHome();
		android.widget.GridView categories = (android.widget.GridView) home.findViewById(R.id.grid_view);
		JsonArray saved = new JsonArray();
		saved.add(new JsonObject());
		// Places saved under category id 3 let position 2 open its list with no connection.
		// Position 3 has nothing saved, so no activity starts and the no-connection toast shows.
		HandleSharePref.savePuntos(home, saved, "3");
		offline();

		categories.performItemClick(null, 2, 2);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra("catId"));
		assertEquals(2, intent.getIntExtra("colorPos", -1));

		categories.performItemClick(null, 3, 3);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("No connection", lastToast());
	}

	@Test
	public void failedDownloadOfPlacesSaysErrorLoadingData() throws Exception {
		Home home = startHome();
		JsonArray categories = HandleSharePref.loadCategories(home);
		// A category id that is not a number makes the places request fail, which must toast the
		// error and start nothing.
		categories.get(0).getAsJsonObject().addProperty("id", "not-a-number");
		HandleSharePref.saveCategories(home, categories);

		((android.widget.GridView) home.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		waitFor(() -> "Error loading data".equals(lastToast()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}

/*
 * Exercises the Search screen, reached from Home's pin button, and the CommonActions calls that
 * share its results path. A search sets the district and category spinners and the name field,
 * then clicks search. Results are saved with HandleSharePref under "propuesta", and a list screen
 * is started with that catId, so the tests read the matches back from the store. The home field
 * keeps the Home that opened Search, so later calls can use it as a context.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.jw.application.MadApplication;
import com.app.jw.madrid.Home;
import com.app.jw.madrid.Search;
import com.app.jw.madrid.SubMenu;
import com.app.jw.utils.CommonActions;
import com.app.jw.utils.HandleSharePref;
import com.dorlaria.madrido2.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;

public class SearchTest extends AppTest {

	/**
	 * Set by openSearch and used by the near-me test for the CommonActions calls.
	 */
	Home home;

	Search openSearch() throws Exception {
		home = startHome();
		home.findViewById(R.id.img_view_pin).performClick();
		return open(Search.class, shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Spinner positions include an extra first entry ahead of the saved items. Idling the looper
	 * lets the selection callbacks run before the click reads the spinners.
	 */
	static void search(Search search, int district, int category, String name) {
		((Spinner) search.findViewById(R.id.spinner_comarcas)).setSelection(district);
		((Spinner) search.findViewById(R.id.spinner_categories)).setSelection(category);
		((EditText) search.findViewById(R.id.editText1)).setText(name);
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.btn_search).performClick();
	}

	/**
	 * Joins each place's name with a trailing semicolon, so a single match reads "Prado Museum;"
	 * and an empty array gives "".
	 */
	static String names(JsonArray places) {
		StringBuilder names = new StringBuilder();
		for (JsonElement place : places)
			names.append(place.getAsJsonObject().get("name").getAsString()).append(';');
		return names.toString();
	}

	@Test
	public void searchByDistrictCategoryAndNameListsTheMatchingPlaces() throws Exception {
		Search search = openSearch();
		Spinner districts = (Spinner) search.findViewById(R.id.spinner_comarcas);
		// The three saved districts and six saved categories each gain one leading entry, giving 4
		// and 7 items.
		assertEquals(4, districts.getCount());
		assertEquals("Centro", districts.getItemAtPosition(1));
		assertEquals(7, ((Spinner) search.findViewById(R.id.spinner_categories)).getCount());

		// District 1, category 2 and a lowercase name match exactly one place, so name matching
		// ignores case.
		search(search, 1, 2, "prado museum");
		Intent list = nextStarted(search);
		assertEquals("propuesta", list.getStringExtra("catId"));
		assertEquals("Prado Museum;", names(HandleSharePref.loadPuntos(search, "propuesta")));
		SubMenu places = open(SubMenu.class, list);
		assertEquals(1, ((android.widget.ListView) places.findViewById(R.id.listView1)).getCount());

		// District position 0 with category 5 and no name returns places from more than one
		// district.
		search(search, 0, 5, "");
		nextStarted(search);
		assertEquals("Navacerrada ski slopes;Santiago Bernabeu Stadium;",
				names(HandleSharePref.loadPuntos(search, "propuesta")));
	}

	@Test
	public void searchWithoutResultOrOfflineSaysSo() throws Exception {
		Search search = openSearch();
		// The no-match answer arrives asynchronously, so its toast is awaited.
		search(search, 2, 2, "");
		waitFor(() -> "No plan found".equals(lastToast()));
		offline();
		// Offline, the search stops at a toast and starts no screen.
		search(search, 0, 0, "palace");
		assertEquals("No connection", lastToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void nearMeListsThePlacesInsideTheDistance() throws Exception {
		Search search = openSearch();
		((SeekBar) search.findViewById(R.id.seekBar1)).setProgress(5);
		assertEquals("5 km", ((TextView) search.findViewById(R.id.txt_view_kms)).getText());

		// Without a located device, the near-me button only shows a toast.
		search.findViewById(R.id.btn_proposal_plans).performClick();
		assertEquals("Device not yet located", lastToast());

		// The static fix is set directly, with no GPS update involved.
		MadApplication.DEVICE_LOCATED = true;
		MadApplication.lat = 40.4168;
		MadApplication.lon = -3.7038;
		search.findViewById(R.id.btn_proposal_plans).performClick();
		assertEquals("propuesta", nextStarted(search).getStringExtra("catId"));
		// Within 5 km of that point eight places come back, and Aranjuez is not among them.
		assertEquals(8, HandleSharePref.loadPuntos(search, "propuesta").size());
		assertEquals(-1, names(HandleSharePref.loadPuntos(search, "propuesta")).indexOf("Aranjuez"));

		// Home and the list answer proposals the same way.
		CommonActions.propuestaPlanes(home, 1);
		nextStarted(home);
		// propuestaPlanes(home, 1) must save these six places in exactly this order.
		assertEquals("Chocolateria San Gines;Rastro flea market;San Miguel Market;Casa Museo de Lope de Vega;"
				+ "Prado Museum;Royal Palace;", names(HandleSharePref.loadPuntos(home, "propuesta")));
		// A request with these arguments finds nothing and answers asynchronously with the no-plan
		// toast.
		CommonActions.launchRequest(home, 0, 0, 1);
		waitFor(() -> "No plan found".equals(lastToast()));

		offline();
		search.findViewById(R.id.btn_proposal_plans).performClick();
		assertEquals("No connection", lastToast());
	}
}

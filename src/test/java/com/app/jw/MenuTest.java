/*
 * Checks the Home screen's menu, its tutorial, and how location fixes reach MadApplication's
 * static fields and the menu text. Menu visibility is read through HandleFragments.isMenuVisible
 * and awaited with waitFor, because opening and closing the menu do not finish at once. The
 * location tests feed fixes and provider states through Robolectric's ShadowLocationManager, and
 * they count the registered update listeners across Home's lifecycle.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jw.application.MadApplication;
import com.app.jw.madrid.Home;
import com.app.jw.utils.HandleFragments;
import com.dorlaria.madrido2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/**
	 * Casts to TextView, so only ids of text views may be passed.
	 */
	static String text(Home home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void menuButtonShowsMenuAndTutorialWhichStepsThenHides() throws Exception {
		Home home = startHome();
		View tutorial = home.findViewById(R.id.tuto_layout);
		assertFalse(HandleFragments.isMenuVisible(home));

		// The first opening shows the fragment pager together with the tutorial, starting at its
		// Institutions step.
		home.findViewById(R.id.img_view_menu).performClick();
		waitFor(() -> HandleFragments.isMenuVisible(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.fragments_pager).getVisibility());
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		assertEquals("Institutions: the places the city recommends", text(home, R.id.textView_tuto));
		ListView items = (ListView) home.findViewById(R.id.list);
		// The list fills after the menu appears, so the test waits for its single Institutions row
		// before it checks that row's dark green background.
		waitFor(() -> items.getChildCount() == 1);
		assertEquals("Institutions", ((TextView) items.getChildAt(0).findViewById(R.id.menuTitle)).getText());
		assertEquals(home.getResources().getColor(R.color.dark_green),
				HomeTest.background(items.getChildAt(0).findViewById(R.id.menu_layout)));

		// Each tutorial click moves one step: the first click goes to the favourites text, the
		// second hides the tutorial and leaves no menu item selected, which is shown as -1.
		tutorial.performClick();
		assertEquals(home.getString(R.string.tuto_favorites), text(home, R.id.textView_tuto));
		tutorial.performClick();
		assertEquals(View.GONE, tutorial.getVisibility());
		assertEquals(-1, MadApplication.menuItemSelected);

		home.findViewById(R.id.img_view_menu).performClick();
		waitFor(() -> !HandleFragments.isMenuVisible(home));
		assertEquals(View.GONE, home.findViewById(R.id.fragments_pager).getVisibility());

		home.findViewById(R.id.img_view_menu).performClick();
		waitFor(() -> HandleFragments.isMenuVisible(home));
		// Back with the menu open closes the menu but not the activity.
		home.onBackPressed();
		waitFor(() -> !HandleFragments.isMenuVisible(home));
		assertFalse(home.isFinishing());
	}

	@Test
	public void eachFixIsKeptAndShownInTheMenuAndAnnouncedOnce() throws Exception {
		Home home = startHome();
		ShadowLocationManager gps = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The menu text is in degrees, minutes and seconds, with seconds cut and the sign dropped:
		// 40.4168 gives 40° and 25.008 minutes, shown as 25'0''; 3.7038 gives 3° and 42.228
		// minutes, and 0.228 × 60 = 13.68 seconds, shown as 13''.
		fix.setLatitude(40.4168);
		fix.setLongitude(-3.7038);
		gps.simulateLocation(fix);
		waitFor(() -> MadApplication.DEVICE_LOCATED);
		assertEquals(40.4168, MadApplication.lat, 1e-9);
		assertEquals(-3.7038, MadApplication.lon, 1e-9);
		assertEquals("40\u00b025'0'' 3\u00b042'13''", text(home, R.id.txt_view_menu_description));
		assertEquals("Device located", lastToast());

		// The second fix updates the stored latitude and the text (41.5 gives 41°30'0''), but no
		// second toast appears, so the located message is shown only once.
		fix.setLatitude(41.5);
		gps.simulateLocation(fix);
		waitFor(() -> MadApplication.lat == 41.5);
		assertEquals("41\u00b030'0'' 3\u00b042'13''", text(home, R.id.txt_view_menu_description));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void fixesAreAskedForOnlyWhileHomeIsShown() {
		ActivityController<Home> screen = Robolectric.buildActivity(Home.class, new Intent()).setup();
		ShadowLocationManager gps = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		// Home registers one update listener once it is set up; pause and stop remove it, and
		// restart and resume add it again.
		assertEquals(1, gps.getLocationUpdateListeners().size());
		screen.pause().stop();
		assertEquals(0, gps.getLocationUpdateListeners().size());
		screen.restart().resume();
		assertEquals(1, gps.getLocationUpdateListeners().size());
	}

	@Test
	public void gpsOffAsksToSwitchItOnAndNoGpsSaysSo() throws Exception {
		Context context = context();
		ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is disabled before Home starts, so Home asks to switch it on; the
		// positive button opens the location source settings.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Home home = startHome();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to switch it on?", shadowOf(question).getMessage());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());

		// Once the provider is removed entirely, Home shows a toast instead of asking.
		gps.removeProvider(LocationManager.GPS_PROVIDER);
		startHome();
		assertEquals("This device has no GPS", lastToast());
	}
}

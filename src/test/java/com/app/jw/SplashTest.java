package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.jw.madrid.Home;
import com.app.jw.madrid.Splash;
import com.app.jw.utils.HandleSharePref;

import org.junit.Test;

public class SplashTest extends AppTest {

	@Test
	public void startsHomeAfterSavingDistrictsAndCategories() throws Exception {
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		Intent next = nextStarted(splash);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(3, HandleSharePref.loadComarcas(splash).size());
		assertEquals(6, HandleSharePref.loadCategories(splash).size());
	}

	@Test
	public void offlineWithoutDataSaysNoConnectionAndCloses() {
		offline();
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("No connection", lastToast());
		assertTrue(splash.isFinishing());
		assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
	}
}

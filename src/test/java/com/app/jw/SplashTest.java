/*
 * Covers Splash's startup: it downloads districts and categories, saves them through
 * HandleSharePref, starts Home and finishes itself. Offline, it opens Home after a delay when data
 * was saved earlier, and otherwise it closes with a toast. Some tests override the AsyncTask
 * executor, either dropping tasks so that a result can be fed in by hand, or queueing them so that
 * back can be pressed before they run.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.jw.madrid.Home;
import com.app.jw.madrid.Splash;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SplashTest extends AppTest {

	@Test
	public void startsHomeAfterSavingDistrictsAndCategories() throws Exception {
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		Intent next = nextStarted(splash);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Three districts and six categories must be stored by the time Home starts.
		assertEquals(3, HandleSharePref.loadComarcas(splash).size());
		assertEquals(6, HandleSharePref.loadCategories(splash).size());
	}

	@Test
	public void offlineWithoutDataSaysNoConnectionAndCloses() {
		offline();
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("No connection", lastToast());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void offlineWithSavedDataOpensHomeAfterADelayUnlessBackIsPressed() {
		// The data saved here is what lets the offline start reach Home.
		HandleSharePref.saveDownloadedData(context());
		offline();
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		// Home starts only after a delay, so the main looper clock is moved one second ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Created only: the resumed screen's animation frames would move the clock past the delay.
		splash = Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)).create().get();
		// Back pressed during the delay stops the pending start of Home.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void failedDownloadWithSavedDataOpensHome() {
		HandleSharePref.saveDownloadedData(context());
		// Dropped tasks keep the real download from answering, so the test delivers the failure
		// itself.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		// What the download task hands back when its request fails.
		splash.onAsyncTaskFinished((JsonArray) null, 14, -1);
		// With saved data to fall back on, a failed download shows a toast and still opens Home.
		assertEquals("Error loading data", lastToast());
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backCancelsTheDownload() {
		List<Runnable> queued = new ArrayList<Runnable>();
		// Tasks are queued so that back is pressed before the download runs; running them
		// afterwards shows that the cancelled task saves nothing.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		splash.onBackPressed();
		assertEquals("Canceled", lastToast());
		queued.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Neither the place cache under "1" nor any district may have been stored.
		assertFalse(HandleSharePref.cacheData(splash, "1") || HandleSharePref.loadComarcas(splash).size() > 0);
	}
}

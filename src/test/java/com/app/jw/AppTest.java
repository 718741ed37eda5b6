package com.app.jw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.app.jw.application.MadApplication;
import com.app.jw.madrid.Home;
import com.app.jw.madrid.PlanDetails;
import com.app.jw.madrid.Splash;
import com.app.jw.madrid.SubMenu;
import com.dorlaria.madrido2.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server runs in-process and the app's base address points
 * at it; the app's shared state starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// The lock keeps parallel tests from starting two servers. The property must be set before
		// URLS is first loaded, because that class reads it only once.
		synchronized (System.class) {
			if (System.getProperty("madrid.api") == null)
				System.setProperty("madrid.api", server.StandInServer.start(0));
		}
		// These static flags outlive each test, so they are reset before every one.
		MadApplication.goHome = false;
		MadApplication.showMenu = false;
		MadApplication.DEVICE_LOCATED = false;
		// External storage is reported as mounted for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, while the app's tasks work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails after 15 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper delivers the results that tasks post back to the UI thread.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The next activity the given one started, once it has. */
	protected static Intent nextStarted(final Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it found.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app as the launcher does and follows Splash to Home. */
	protected static Home startHome() throws InterruptedException {
		Splash splash = open(Splash.class, new Intent(Intent.ACTION_MAIN));
		return open(Home.class, nextStarted(splash));
	}

	/** Follows Home's category at that position to its list, and the list's row to the details. */
	protected static PlanDetails openPlace(int category, int row) throws InterruptedException {
		Home home = startHome();
		((GridView) home.findViewById(R.id.grid_view)).performItemClick(null, category, category);
		SubMenu list = open(SubMenu.class, nextStarted(home));
		((ListView) list.findViewById(R.id.listView1)).performItemClick(null, row, row);
		return open(PlanDetails.class, nextStarted(list));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

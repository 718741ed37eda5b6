/*
 * Launches the app through Splash, follows it to the first screen it opens, prints that screen's
 * visible texts and writes a 480 by 800 PNG of it. It polls the main looper for up to 20 seconds
 * until Splash starts an activity or finishes, then reports any toast. Next it builds the started
 * activity from that intent and idles three more seconds. Only then does it measure, lay out and
 * draw the window's decor view.
 */
package com.app.jw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.jw.madrid.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does, against the stand-in server the README starts: Splash
 * works, the screen it opens is shown, and its visible texts are printed and its picture saved
 * under target/. Not part of the test run (README: start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		Intent next = null;
		// Each pass idles the main looper and then sleeps 10 ms so that work on other threads can
		// progress; the loop ends on a started activity, a finishing Splash or the deadline.
		for (long end = System.currentTimeMillis() + 20000; (next = shadowOf(splash).getNextStartedActivity()) == null
				&& !splash.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
		if (next == null) {
			// A finishing Splash with no next screen gave up, and the toast printed above says
			// why; otherwise the deadline ran out.
			System.out.println("Splash closed" + (splash.isFinishing() ? "" : " nothing (timed out)"));
			return;
		}
		// The class named in the intent is built and set up with that same intent, so the screen
		// sees the extras Splash put in it.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets the screen's images arrive.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		// Measuring and laying out at exactly 480 by 800 gives every view a real size before the
		// tree is walked and drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, so FileOutputStream fails unless the
		// target directory exists.
		String file = "target/" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}

	/**
	 * Walks the tree depth first and skips whole subtrees that are not shown. It prints each
	 * non-empty text, indented by two spaces.
	 */
	static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

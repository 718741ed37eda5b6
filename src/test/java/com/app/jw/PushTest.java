/*
 * Checks push registration and the receiver for push broadcasts. The first test reads
 * PushManager's shared instance as the app left it: it has an APID, its tags hold the default
 * language and the short time zone name, and IntentReceiver is its receiver. The second test calls
 * IntentReceiver.onReceive directly: a received push starts nothing, while an opened notification
 * starts Splash.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.jw.madrid.Splash;
import com.app.jw.receiver.IntentReceiver;
import com.urbanairship.push.PushManager;

import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

public class PushTest extends AppTest {

	@Test
	public void appRegistersForPushWithItsLanguageAndTimeZone() {
		PushManager push = PushManager.shared();
		assertNotNull(push.getAPID());
		assertTrue(push.getTags().contains(Locale.getDefault().getLanguage()));
		assertTrue(push.getTags().contains(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
		assertEquals(IntentReceiver.class, push.getIntentReceiver());
	}

	@Test
	public void openedNotificationBringsUpTheApp() {
		Application app = (Application) context();
		new IntentReceiver().onReceive(app, new Intent("com.urbanairship.push.PUSH_RECEIVED"));
		assertNull(shadowOf(app).getNextStartedActivity());

		new IntentReceiver().onReceive(app, new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application context
		// rather than from an activity.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

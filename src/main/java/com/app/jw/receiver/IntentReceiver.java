package com.app.jw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.jw.madrid.Splash;
import com.urbanairship.push.PushManager;

/**
 * Receives the push service's intents: an opened notification brings the app up.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other push actions are ignored.
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = new Intent(context, Splash.class);
			// The receiver's context is not an activity, so starting one from it requires a new
			// task.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}

package com.urbanairship.push;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push service's client (not served by any registry): keeps what the app
 * registers (enabled, tags, intent receiver) for a device id of its own; no service is reached and
 * no notification arrives.
 */
public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager shared = new PushManager();
	private final String apid = UUID.randomUUID().toString();
	private boolean enabled;
	private Set<String> tags;
	private Class<?> intentReceiver;

	public static void enablePush() {
		shared.enabled = true;
	}

	public static PushManager shared() {
		return shared;
	}

	public String getAPID() {
		return enabled ? apid : null;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}

	public Class<?> getIntentReceiver() {
		return intentReceiver;
	}
}

// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. There is no push service here:
// initialize hands the app its client id the way the SDK does, as a broadcast to the app's own
// receiver (action 10002 with the "clientid" extra), and payloads never arrive.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	private static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";

	private static PushManager instance;
	private boolean started;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		started = true;
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId(context));
		context.sendBroadcast(intent);
	}

	public void stopService(Context context) {
		// In this stub stopping only clears the flag that sendFeedbackMessage checks, whereas the
		// SDK stops its push service.
		started = false;
	}

	/** The receipt for a payload; accepted while the service runs. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return started && taskid != null && messageid != null;
	}

	/** A stable id for this app on this device: 32 hex digits. */
	private static String clientId(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = context.getPackageName() + ":" + device;
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}
}

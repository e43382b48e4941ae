// Stand-in for the Getui push SDK's PushManager: the real SDK and its push service can't be had
// here. Like the SDK once started, initialize hands the app a client id of its own making, as a
// broadcast that the manifest routes to GetuiReceiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.MMC";

	private static PushManager instance;
	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		// Sent at once with a random local id; real Getui assigns it from its servers.
		context.sendBroadcast(intent);
	}
}

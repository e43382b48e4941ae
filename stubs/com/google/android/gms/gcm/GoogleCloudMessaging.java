// Stand-in for Google Cloud Messaging: the GCM service can't be had here. register returns a
// registration id of its own making, the same one for as long as the app runs.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private final String registrationId = UUID.randomUUID().toString();

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String senderId) {
		// Local id; the real GCM register blocks on the network and may throw IOException.
		return senderId + ":" + registrationId;
	}
}

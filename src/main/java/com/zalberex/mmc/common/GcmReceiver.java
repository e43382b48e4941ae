/*
 * Turns an incoming push broadcast into a status-bar notification that opens MainActivity. When
 * the screen for the message type is already showing, it also forwards the message through
 * LocalBroadcastManager so that list can react in place. The "InnerPage" extra picks the target:
 * "01" pairs with the DPPM_LIST tag and "02" with PRODUCE_LIST, each compared against the static
 * MainActivity.tempCurrentTag. Only messages that carry a "Title" extra produce any output.
 */
package com.zalberex.mmc.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zalberex.mmc.R;
import com.zalberex.mmc.activity.MainActivity;

public class GcmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The extras are read before the try block, so an intent with no extras fails here instead
		// of in the catch below.
		Bundle bData = intent.getExtras();
		String message = bData.getString("Message");
		String title = bData.getString("Title");
		String msgType = bData.getString("InnerPage");
		String others = bData.getString("Others");// 其他資訊
		try {
			if (title != null) {
				Intent myIntent = new Intent(context, MainActivity.class);
				// A distinct action per message, the current time in milliseconds, keeps the
				// PendingIntents of successive notifications from matching one another, since
				// intent matching compares actions but not extras.
				myIntent.setAction(String.valueOf(System.currentTimeMillis()));
				myIntent.addCategory("android.intent.category.LAUNCHER");
				Bundle bundle = intent.getExtras();
				bundle.putString("type", msgType);
				bundle.putString("others", others);

				// A null InnerPage makes this switch throw, and the catch below absorbs it, so no
				// notification is shown. A type other than "01" or "02" skips both cases and still
				// posts a notification without the task-clearing flags.
				switch (msgType) {
				case "01":
					if (MainActivity.tempCurrentTag.equals("DPPM_LIST")) {
						Intent toIntent = new Intent();
						toIntent.putExtras(bundle);
						if (msgType.equals("01")) {
							toIntent.setAction("com.zalberex.mmc.fragment.DppmListFragment");
						}
						LocalBroadcastManager.getInstance(context).sendBroadcast(toIntent);
					} else {
						// When the target list is not on screen, tapping the notification starts
						// MainActivity in a fresh task, clearing what was there.
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					break;
				case "02":
					if (MainActivity.tempCurrentTag.equals("PRODUCE_LIST")) {
						Intent toIntent = new Intent();
						toIntent.putExtras(bundle);
						if (msgType.equals("02")) {
							toIntent.setAction("com.zalberex.mmc.fragment.ProduceListFragment");
						}
						LocalBroadcastManager.getInstance(context).sendBroadcast(toIntent);
					} else {
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					break;
				}
				myIntent.putExtras(bundle);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				Notification myNotification = new Notification.Builder(context)
						.setContentTitle(title).setContentText(message)
						.setTicker(message)
						.setWhen(System.currentTimeMillis())
						.setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
						.setSmallIcon(R.drawable.icon).build();
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 0 means each new push replaces the previous notification instead of
				// stacking.
				notificationManager.notify(0, myNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

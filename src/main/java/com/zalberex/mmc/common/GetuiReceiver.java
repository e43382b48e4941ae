/*
 * Handles broadcasts from the push SDK, dispatching on the integer "action" extra. Action 10001
 * carries a message payload that becomes a notification. Action 10002 carries the client id, which
 * is saved through GeneralPre.saveRegisID for Api.getuiRegisId to send later. The payload path
 * mirrors GcmReceiver: it reads the same four fields from a JSON body, then either forwards to the
 * visible list through LocalBroadcastManager or flags MainActivity to start in a new task, and
 * finally posts notification id 0. Other action values are ignored.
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
import android.util.Log;

import com.zalberex.mmc.R;
import com.zalberex.mmc.activity.MainActivity;

import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		// getInt yields 0 when "action" is absent, which falls through to the default case.
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001: // 推播訊息資料
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decodes the payload bytes with the platform default charset.
				String data = new String(payload);
				try {
					// All four fields are required: getString throws on any missing key, and the
					// catch drops the message with no notification.
					JSONObject json = new JSONObject(data);
					String message = json.getString("Message");
					String title = json.getString("Title");
					String msgType = json.getString("InnerPage");
					String others = json.getString("Others");// 其他資訊
				
					Intent myIntent = new Intent(context, MainActivity.class);
					myIntent.setAction(String.valueOf(System.currentTimeMillis()));
					myIntent.addCategory("android.intent.category.LAUNCHER");
					// The forwarded bundle is the full incoming extras, payload bytes and action
					// code included, plus the parsed type and others.
					Bundle bund = intent.getExtras();
					bund.putString("type", msgType);
					bund.putString("others", others);

					// Types other than "01" and "02" match no case and still get a notification,
					// just without the new-task flags.
					switch (msgType) {
					case "01":
						if (MainActivity.tempCurrentTag.equals("DPPM_LIST")) {
							Intent toIntent = new Intent();
							toIntent.putExtras(bund);
							if (msgType.equals("01")) {
								toIntent.setAction("com.zalberex.mmc.fragment.DppmListFragment");
							}
							LocalBroadcastManager.getInstance(context).sendBroadcast(toIntent);
						} else {
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
						break;
					case "02":
						if (MainActivity.tempCurrentTag.equals("PRODUCE_LIST")) {
							Intent toIntent = new Intent();
							toIntent.putExtras(bund);
							if (msgType.equals("02")) {
								toIntent.setAction("com.zalberex.mmc.fragment.ProduceListFragment");
							}
							LocalBroadcastManager.getInstance(context).sendBroadcast(toIntent);
						} else {
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
						break;
					}
					myIntent.putExtras(bund);
					// Uses request code 0 with FLAG_UPDATE_CURRENT; the time-based action set
					// above keeps each message's intent distinct.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
					Notification myNotification = new Notification.Builder(context)
							.setContentTitle(title).setContentText(message).setTicker(message)
							.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
							.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setSmallIcon(R.drawable.icon).build();
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(0, myNotification);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002: // 取得clientid
			// The id is stored as delivered, and Api.getuiRegisId reads it back under the RegisID
			// key.
			GeneralPre.saveRegisID(context,bundle.getString("clientid"));
			break;

		default:
			break;
		}
	}
}

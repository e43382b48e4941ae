/*
 * Builds the JSON body for each server call, sends it through DoPost.Connection and returns the
 * raw reply string. Every method passes the calling activity and its net_weak_check string to
 * DoPost. Each returns null when one of the exceptions it catches is thrown; methods that catch
 * only JSONException let other runtime exceptions through to the caller. User fields come from
 * GeneralPre, so the account, names and registration ids must be saved there first or they go out
 * as empty strings.
 */
package com.zalberex.mmc.common.connection;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zalberex.mmc.R;
import com.zalberex.mmc.common.GeneralPre;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
	
	/**
	 * 綁定GCM_REGISTRATION_ID
	 * 
	 * @return String
	 */
	public static String gcmRegisterId(Activity acty) {
		
		JSONObject params = new JSONObject();
		String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Project number from google API
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(acty);
		String gcmRegID = "";
		// ANDROID_ID identifies the device to the server alongside the GCM registration id.
		String android_id = Settings.Secure.getString(acty.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			params.put("SystemName", "MMC");
			params.put("UserID", GeneralPre.getInfo(acty, "account"));
			// The request is posted only after registration succeeds; if register throws, the
			// catch returns null and nothing is sent.
			gcmRegID = gcm.register(SENDER_ID);
			params.put("RegisterID", gcmRegID);
			params.put("DeviceId", android_id);
			return DoPost.Connection("NOTIFY", "api/Android/RegisterID/Add", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 綁定GETUI_REGISTRATION_ID
	 * 
	 * @return String
	 */
	public static String getuiRegisId(Activity acty) {
		JSONObject params = new JSONObject();
		try {
			params.put("SystemName", "MMC");
			// DeviceToken is the push client id saved by GetuiReceiver on action 10002; before
			// that arrives it is an empty string.
			params.put("DeviceToken", GeneralPre.getInfo(acty, "RegisID"));
			// Build.SERIAL serves as the device id here, whereas gcmRegisterId sends ANDROID_ID.
			params.put("DeviceId", Build.SERIAL);
			params.put("UserID", GeneralPre.getInfo(acty, "account"));
			params.put("MobileSystem", "ANDROID");
			params.put("RegisterWay", "GETUI");
			return DoPost.Connection("SENDER", "api/AddUserToken", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 異常資訊回報
	 * 
	 * @param report
	 * @param acty
	 * @return
	 */
	public static String uncaughtException(String report, Activity acty) {
		try {
			// Reads this app's versionCode and versionName so the report says which build crashed.
			PackageInfo pinfo = acty.getPackageManager().getPackageInfo(acty.getPackageName(), 0);
			JSONObject params = new JSONObject();

			params.put("AppName", "異常通報");
			params.put("Content", report);
			params.put("MobileSystem", "ANDROID");
			params.put("MobileOS", Build.VERSION.RELEASE);
			params.put("VersionCode", pinfo.versionCode);
			params.put("VersionName", pinfo.versionName);
			params.put("UserID", GeneralPre.getInfo(acty, "account"));
			params.put("UserEngName", GeneralPre.getInfo(acty, "ename"));
			params.put("UserChtName", GeneralPre.getInfo(acty, "cname"));
			// Logs the full report body, including the user's names and account, before sending.
			Log.d("-------------------------", params.toString());
			return DoPost.Connection("IHOME", "api/Add/MobileErrorReport/", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (JSONException e1) {
			e1.printStackTrace();
 		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新異常資訊回報
	 * 
	 * @param acty
	 * @param jsString
	 * @return
	 */
	public static String setMobileErrorReport(Activity acty,String jsString) {
		try {
			// jsString is sent as given, so the caller builds the whole update body.
			return DoPost.Connection("IHOME","api/Update/MobileErrorReport/",jsString,"POST",acty,acty.getString(R.string.net_weak_check));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 登入
	 * 
	 * @param user
	 * @param pwd
	 * @return
	 */
	public static String login(String user, String pwd, Activity acty) {
		JSONObject params = new JSONObject();
		try {
			params.put("Account", user);
			params.put("Password", pwd);
			return DoPost.Connection("MMC", "appLoginDo", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取得Header資訊
	 * 
	 * @param acty
	 * @param msgType
	 * @return
	 */
	public static String getMbuMsgHeaderList(Activity acty, String msgType) {
		try {
			JSONObject params = new JSONObject();
			params.put("MSG_TYPE", msgType);
			// The reply is unwrapped to its MBU_MSG_HEADER_LIST field; a null reply, an unparsable
			// reply or a missing field all return null.
			String result = DoPost.Connection("MMC", "getMbuMsgHeaderList", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
			if (result != null) {
				JSONObject json = new JSONObject(result);
				return json.getString("MBU_MSG_HEADER_LIST");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取得內容資訊
	 * 
	 * @param acty
	 * @param ID
	 * @param msgType
	 * @return
	 */
	public static String getMbuMsgBodyList(Activity acty, String ID, String msgType) {
		try {
			JSONObject params = new JSONObject();
			params.put("ID", ID);
			params.put("MSG_TYPE", msgType);
			// Unlike the header call, this reply is returned whole, without unwrapping.
			return DoPost.Connection("MMC", "getMbuMsgBodyList", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 回饋意見
	 * 
	 * @param acty
	 * @param ID
	 * @param feedBack
	 * @return
	 */
	public static String postFeedbackContent(Activity acty, String ID, String feedBack) {
		try {
			JSONObject params = new JSONObject();
			params.put("ID", ID);
			params.put("FEEDBACK", feedBack);
			return DoPost.Connection("MMC", "postFeedbackContent", params.toString(), "POST", acty, acty.getString(R.string.net_weak_check));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}

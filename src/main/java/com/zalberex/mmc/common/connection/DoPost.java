/*
 * Sends one HTTP request to one of four configured API base URLs and hands back either the
 * response body or null. Connection checks the network through MmcApp, builds the URL from the
 * apiServer key plus link, adds device and app-version headers, writes data as UTF-8 when it is
 * present, and stores the status and body in a code/msg map. errorMsg then passes code 200
 * through, and handles every other code with a dialog, a return to login or an update prompt.
 */
package com.zalberex.mmc.common.connection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;

import com.zalberex.mmc.MmcApp;
import com.zalberex.mmc.R;
import com.zalberex.mmc.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoPost {

	/**
	 * Returns the body for 200, the text SUCCESS for 204, and null on any other outcome or when
	 * the network check fails. Timeouts, refused connections and other exceptions all become code
	 * 500 with a JSON Message body, so errorMsg can show them.
	 */
	public static String Connection(
			String apiServer,
			String link,
			String data,
			String actionMethod,
			Activity acty, String warningMsg) {

		DataOutputStream wr = null;
		HttpURLConnection conn = null;

		final String deviceId = Settings.Secure.getString(
				acty.getContentResolver(), Settings.Secure.ANDROID_ID);
		MmcApp mmcApp = ((MmcApp) acty.getApplicationContext());

		if (!mmcApp.checkNetwork(acty, (ViewGroup) acty
				.findViewById(android.R.id.content), warningMsg, true, link)) {
			return null;
		}

		URL url = null;
		Map<String, String> response = new HashMap<String, String>();

		try {
			// A key other than the four below leaves url null, so openConnection throws and the
			// generic catch reports code 500.
			switch (apiServer) {
				case "MMC":
					url = new URL(acty.getString(R.string.api_mmc) + link);
					break;
				case "IHOME":
					url = new URL(acty.getString(R.string.api_ihome) + link);
					break;
				case "SENDER":
					url = new URL(acty.getString(R.string.api_message) + link);
					break;
				case "NOTIFY":
					url = new URL(acty.getString(R.string.api_notify) + link);
					break;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type",
					"application/json");
			conn.setConnectTimeout(1000 * 30);
			conn.setReadTimeout(1000 * 30);
			if (actionMethod.equals("POST"))
				conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setRequestMethod(actionMethod);
			conn.setUseCaches(false);
			conn.setAllowUserInteraction(false);
			conn.setInstanceFollowRedirects(true);

			PackageInfo pinfo = acty.getPackageManager().getPackageInfo(
					acty.getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			String versionName = pinfo.versionName;

			conn.addRequestProperty("DeviceID", deviceId);
			conn.addRequestProperty("OS", "ANDROID");
			conn.addRequestProperty("VersionName", versionName);
			conn.addRequestProperty("VersionCode", String.valueOf(versionNumber));

			if (data != null) {
				wr = new DataOutputStream(conn.getOutputStream());
				wr.write(data.getBytes("UTF-8"));

			}

			int status = 0;
			// If reading the status throws, it is read once more, and a second failure falls
			// through to the outer catches.
			try {
				status = conn.getResponseCode();
			} catch (IOException e) {
				status = conn.getResponseCode();
			}

			if (status == HttpURLConnection.HTTP_OK) {
				response.put("code", "200");
				response.put("msg", convertStreamToString(conn.getInputStream()));
			} else if (status == HttpURLConnection.HTTP_NO_CONTENT) {
				// A 204 reply has no body, so it is mapped to code 200 with the fixed text
				// SUCCESS, which Connection then returns.
				response.put("code", "200");
				response.put("msg", "SUCCESS");
			} else {
				response.put("code", String.valueOf(status));
				// The error stream can be null, which gives an empty msg; errorMsg then fails to
				// parse it and returns false without showing a dialog.
				response.put("msg", convertStreamToString(conn.getErrorStream()));
			}

		} catch (SocketTimeoutException ste) {
			response.put("code", "500");
			response.put("msg", "{\"Message\":\"" + acty.getString(R.string.net_weak) + "\"}");
		} catch (ConnectException ce) {
			response.put("code", "500");
			response.put("msg", "{\"Message\":\"" + acty.getString(R.string.net_weak) + "\"}");
		} catch (Exception e) {
			response.put("code", "500");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// Quotes in the stack trace are escaped so that msg stays a JSON object with a Message
			// key that errorMsg can read.
			response.put("msg", "{\"Message\":\"" + sw.toString().replace("\"", "\\\"") + "\"}");

			Log.e("tag", sw.toString());
		} finally {
			if (wr != null) {
				try {
					wr.flush();
					wr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}

		if (errorMsg(acty, response)) {
			return response.get("msg");
		}

		return null;
	}

	/**
	 * Returns true only for code 200. Otherwise msg is parsed as JSON. A 401 on LoginActivity
	 * shows the Message, while a 401 elsewhere opens LoginActivity and finishes the current
	 * activity. A 409 offers an update from DownloadURL, and other codes show the Message. A
	 * missing code or an unparsable msg is caught and still yields false.
	 */
	public static Boolean errorMsg(Activity acty, Map<String, String> data) {
		try {
			String status = data.get("code");

			if (status.equals("200"))
				return true;

			JSONObject jsonInfo = new JSONObject(data.get("msg"));

			/*401 錯誤回到登入頁*/
			if (status.equals("401")) {
				if (acty instanceof LoginActivity) {
					MmcApp.warningDialog(acty, jsonInfo.getString("Message"));
				} else {
					Intent intent = new Intent(acty, LoginActivity.class);
					acty.startActivity(intent);
					acty.finish();
				}
			}

			/*409 錯誤要更新版本*/
			else if (status.equals("409")) {
				MmcApp.versionUpdate(acty, jsonInfo.getString("Message"), jsonInfo.getString("DownloadURL"));
			} else {
				MmcApp.warningDialog(acty, jsonInfo.getString("Message"));
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}

		return false;

	}

	/**
	 * Reads the stream as UTF-8 in 1024-char chunks and closes it even if reading fails; a null
	 * stream gives an empty string.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		String res = "";

		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			res = writer.toString();
		}

		return res;

	}
}

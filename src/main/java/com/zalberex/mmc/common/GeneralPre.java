/*
 * Keeps the signed-in user's names and account, the login date, the push registration id and the
 * last crash-report id in one private preferences file, and hands them back as strings.
 * saveLoginInfo is the only writer of "loginDate", which exist later checks. getInfo is the common
 * reader the network calls use to fill user fields. Every write uses commit, so values are on disk
 * when the call returns.
 */
package com.zalberex.mmc.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalberex.mmc.MmcApp;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over the private "mmcInfo" preferences file.
 */
public class GeneralPre {
	
	public static final String MMC = "mmcInfo";
	
	/**
	 * 判斷SharedPreferences是否有值
	 * 
	 * @param acty
	 * @return
	 */
	public static boolean exist(Activity acty) {
		// A user counts as logged in once any non-empty loginDate was stored; the date itself is
		// not compared with today.
		if (!acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("loginDate", "").equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存異常回報返回的ID
	 * 
	 * @param ReportID
	 */
	public static void saveReportID(Activity acty,String ReportID) {
		SharedPreferences.Editor editor = acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).edit();
		editor.putString("ReportID", ReportID);
		editor.commit();
	}
	
	/**
	 * 保存推播式RegistrationID
	 */
	public static void saveRegisID(Context context,String RegistrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(MMC, Context.MODE_PRIVATE).edit();
		editor.putString("RegisID", RegistrationId);
		editor.commit();
	}

	/**
	 * 取出userName
	 * 
	 * @param acty
	 * @return
	 */
	public static String userInfo(Activity acty) {
		// Builds a two-line label: ename "E" and cname "C" give "E\n(C)", and with nothing stored
		// the result is "\n()".
		return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("ename", "")+ "\n(" + acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("cname", "") + ")";
	}

	/**
	 * 取出SharedPreferences的值
	 * @param acty
	 * @param str
	 * @return
	 */
	public static String getInfo(Activity acty,String str) {
		// Only the five listed keys are readable; any other key, or one never saved, returns an
		// empty string rather than null.
		switch (str) {
		case "ename":
			return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("ename", "");
		case "cname":
			return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("cname", "");
		case "account":
			return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("account", "");
		case "ReportID":
			return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("ReportID", "");
		case "RegisID":
			return acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).getString("RegisID", "");	
		default:
			return "";
		}
	}
	

	/**
	 * 登入成功
	 */
	@SuppressLint("NewApi")
	public static void saveLoginInfo(Activity acty,String result) {
		try {
			SharedPreferences.Editor editor = acty.getSharedPreferences(MMC, Context.MODE_PRIVATE).edit();
			// Each getString throws if its field is missing, and that happens before commit, so a
			// reply lacking CName, Account or EName saves nothing and exist stays false after a
			// first login.
			JSONObject resObj = new JSONObject(result);
			editor.putString("cname", resObj.getString("CName")); // 中文名字
			editor.putString("account", resObj.getString("Account")); // 帐号
			editor.putString("ename", resObj.getString("EName")); // 英文名字
			editor.putString("loginDate", MmcApp.sdf.format(new Date())); // 做过登入的日期
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

}

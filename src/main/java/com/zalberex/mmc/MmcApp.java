/*
 * Application subclass holding shared UI helpers for the app's activities: alert dialogs, a
 * network check with an optional toast, soft-keyboard show and hide, and a progress dialog
 * wrapper. On creation it registers lifecycle callbacks, so that whenever an activity starts while
 * a stored ReportID is non-empty, errorReport asks the user to describe what happened. The report
 * is sent on a background MobileErrorReport task. The stored ID is cleared when the user cancels
 * or when the server call returns a non-null result. That stored ID is the state shared by the
 * callback, the dialog and the task, and the prompt comes back on each activity start until it is
 * cleared.
 */
package com.zalberex.mmc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalberex.mmc.common.GeneralPre;
import com.zalberex.mmc.common.connection.Api;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MmcApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The callbacks apply to every activity in the process; only onActivityStarted does any
		// work, and the rest just log.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				Log.d("ttt", "onActivityStopped");
			}
			@Override
			public void onActivityStarted(Activity activity) {
				Log.d("ttt", "onActivityStarted");
				// The ID is read from GeneralPre on every start, so an ID that was never cleared
				// shows the dialog again on the next activity that starts.
				if(!GeneralPre.getInfo(activity, "ReportID").equals("")){
					errorReport(activity, GeneralPre.getInfo(activity, "ReportID"));
				}
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.d("ttt", "onActivitySaveInstanceState");
			}
			@SuppressLint("NewApi")
			@Override
			public void onActivityResumed(Activity activity) {
				Log.d("ttt", "onActivityResumed");
				
			}
			@Override
			public void onActivityPaused(Activity activity) {
				Log.d("ttt", "onActivityPaused");
				
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.d("ttt", "onActivityDestroyed");
				
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.d("ttt", "onActivityCreated");
				
			}
		});
		
	}
	
	/**
	 * Posting to the UI thread lets background code call this; OK only dismisses the dialog, and
	 * setCancelable(false) stops Back from closing it.
	 */
	public static void warningDialog(final Activity acty, final String msg){
		acty.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new AlertDialog.Builder(acty)
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(acty.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			}
		});
	}
	
	/**
	 * Static formatter shared by all callers, producing dates as year/month/day separated by
	 * slashes.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * 版本更新显示
	 * @param acty：Activity
	 * @param msg：更新内容说明 
	 * @param url：更新后要前往的网址
	 */
	public static void versionUpdate(final Activity acty, final String msg, final String url){
		acty.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new AlertDialog.Builder(acty)
					.setTitle(acty.getString(R.string.warning))
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(acty.getString(R.string.ok), new DialogInterface.OnClickListener() {
						// Opens the URL in whichever app handles ACTION_VIEW, in a new task that
						// clears any existing one, then finishes the calling activity.
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(url); 
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							acty.startActivity(intent); //启动浏览器 
							acty.finish();
						}
					}).show();
			}
		});
	}
	
	/**
	 * 判斷網路是否連接
	 * @param frontCtx : 當前頁面activity
	 * @param rootView : 當前頁面最外層的View
	 * @param str : 字串
	 * @param isToast : 是否顯示Toast
	 * @return true(網路連接) or false(網路無連接)
	 */
	public Boolean checkNetwork(Activity frontCtx, ViewGroup rootView, final String str, boolean isToast, 
			@SuppressWarnings("unused") String foregroundTag){
		// Returns true only when an active network exists and reports connected; a null
		// NetworkInfo or a disconnected one falls through to false, with the toast shown only if
		// isToast is true.
		ConnectivityManager mConnMan = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetwork = mConnMan.getActiveNetworkInfo();
		if((mNetwork != null) && (mNetwork.isConnected())){
			return true;
		}
		if(isToast){
			toastNetwork(frontCtx, rootView, str, foregroundTag);
		}
		return false;
	}
	
	/**
	 * 當Toast顯示網路連接錯誤
	 * @param frontCtx : 當前頁面activity
	 * @param rootView : 當前頁面最外層的View
	 * @param str : 字串
	 * @param foregroundTag : 當前頁面標記
	 */
	public void toastNetwork(Activity frontCtx, ViewGroup rootView, final String str, 
			@SuppressWarnings("unused") String foregroundTag){
		// The toast uses the application context and is posted to the activity's UI thread, so
		// callers on worker threads can use this method.
		frontCtx.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	
	/*
	 * 隱藏鍵盤
	 */
	public void hidekeyboard(Activity frontCtx){
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (frontCtx.getCurrentFocus() != null) {
			 InputMethodManager inputManager = (InputMethodManager) 
					 this.getSystemService(Context.INPUT_METHOD_SERVICE);
			 inputManager.hideSoftInputFromWindow(frontCtx.getCurrentFocus().getWindowToken(),
					 InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * 自動彈起鍵盤
	 */
	public void showkeyboard(final EditText editText) {
		// The keyboard is requested 100 ms later through the EditText's own message queue, not
		// right away.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) MmcApp.this.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		}, 100);
	}
	
	public static Boolean whetherRID = true;
	
	/**
	 * 加載圈圈
	 */
	public ProgressDialog progressBar(Activity acty) {
		// Builds the dialog without showing it; hand it to show and cancel, and the user cannot
		// dismiss it.
		ProgressDialog progress = new ProgressDialog(acty);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		return progress;
	}
	
	public void show(ProgressDialog progress) {
		// The custom layout is set after show() because ProgressDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		progress.show();
		progress.setContentView(R.layout.common_progressbar);
	}
	
	public void cancel(ProgressDialog progress) {
		progress.cancel();
	}
	
	@SuppressLint("InflateParams")
	public void errorReport(final Activity acty, final String reportId){
		// Inflated without a parent, so the layout's root parameters are not applied; the dialog
		// hosts the view through setView.
		View view = LayoutInflater.from(acty).inflate(R.layout.alert_exception ,null);
		final EditText description = (EditText) view.findViewById(R.id.description);
		
		new AlertDialog.Builder(acty)
			.setTitle(acty.getString(R.string.log_title))
			.setView(view)
			.setCancelable(false)
			.setPositiveButton(acty.getString(R.string.report), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The description is read when Report is pressed; the ID stays stored until
					// the task gets a non-null result.
					MobileErrorReport mobileErrorReport = new MobileErrorReport(acty, reportId,  description.getText().toString());
					mobileErrorReport.execute();
				}
			})
			.setNegativeButton(acty.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// Clearing the stored ID on cancel stops the prompt from appearing again for
                	// this report.
                	GeneralPre.saveReportID(acty, "");
                    dialog.cancel();
                }
            }).show();
	}
	
	/**
	 * Sends ReportID and UserBehavior as one JSON string through Api.setMobileErrorReport, off the
	 * UI thread.
	 */
	public class MobileErrorReport extends AsyncTask<String, String, String> {
		private Activity acty;
		private String reportId, description;
		
		protected MobileErrorReport(Activity acty, String reportId, String description){
			this.acty = acty;
			this.reportId = reportId;
			this.description = description;
		}
		
		@Override
		protected String doInBackground(String... param) {
			String result = null;
			
			try{
				JSONObject jsonReport = new JSONObject();
				jsonReport.put("ReportID", reportId);
				jsonReport.put("UserBehavior", description);
				
				// Any exception, including a JSON error, leaves result null, which onPostExecute
				// treats as failure, keeping the ID for the next prompt.
				result = Api.setMobileErrorReport(acty, jsonReport.toString());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result){
			// Only a non-null result clears the ID; the content of the response is not checked.
			if(result != null){
				GeneralPre.saveReportID(acty, "");
			}
		}
	}
}

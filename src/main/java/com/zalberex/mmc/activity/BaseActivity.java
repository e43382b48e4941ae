/*
 * Base for activities that share crash handling and push setup. onCreate installs a default
 * uncaught exception handler bound to this activity and initializes the push manager. Subclasses
 * then call inits after setContentView to get the application object and a progress dialog.
 */
package com.zalberex.mmc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.zalberex.mmc.MmcApp;
import com.zalberex.mmc.common.UncaughtExceptionHandler;
import com.igexin.sdk.PushManager;

public class BaseActivity extends Activity {
	protected MmcApp mmcApp;
	protected ProgressDialog progressBarDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		// Here to initialize the GeTui SDK
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * mmcApp and progressBarDialog stay null until this runs, so subclasses must call it before
	 * showing or cancelling the dialog.
	 */
	protected void inits(Activity activity) {
		// 取得全域變數 mmcApp
		mmcApp = ((MmcApp) activity.getApplicationContext());
		// 要拿來當ProgressBar的ProgressDialog
		progressBarDialog = mmcApp.progressBar(activity);
	}
}

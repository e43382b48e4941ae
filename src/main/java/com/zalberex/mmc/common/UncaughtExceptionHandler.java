/*
 * Handles a crash by either uploading the stack trace or handing it to BugReportActivity, then
 * ends the process. The branch depends on the crashing thread's toString. A default-named worker
 * such as "Thread-5" prints "Thread[Thread-5,5,main]", where "[Thread" is found at index 6, so its
 * trace is reported through Api.uncaughtException. The main thread prints "Thread[main,5,main]"
 * and takes the activity path.
 */
package com.zalberex.mmc.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalberex.mmc.activity.BugReportActivity;
import com.zalberex.mmc.common.connection.Api;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Activity acty;

	public UncaughtExceptionHandler(Activity acty) {
		this.acty = acty;
	}

	public void uncaughtException(final Thread thread, final Throwable ex) {

		if (thread.toString().indexOf("[Thread") > 0) {
			// The upload runs on a new thread, and Looper.prepare gives that thread a looper
			// before the network call.
			new Thread() {
				public void run() {
					super.run();
					Looper.prepare();
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					String result = Api.uncaughtException(sw.toString(), acty);
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							// The server's ID is saved under ReportID, readable later through
							// GeneralPre.getInfo.
							GeneralPre.saveReportID(acty, json.getString("ID"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The process ends whether or not the report went through.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
					Looper.loop();
				};
			}.start();
		} else {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			Intent bugReportIntent = new Intent(acty, BugReportActivity.class);
			bugReportIntent.putExtra("exceptionMsg", sw.toString());
			// The trace travels as the "exceptionMsg" extra, and the activity is started before
			// this process is killed.
			acty.startActivity(bugReportIntent);
			acty.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}

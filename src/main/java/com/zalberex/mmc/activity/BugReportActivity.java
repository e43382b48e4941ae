/*
 * Reports a crash. The activity reads the exception text from its intent and sends it to the
 * server on a background task. It then stores the returned report ID in preferences and kills the
 * process.
 */
package com.zalberex.mmc.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.zalberex.mmc.R;
import com.zalberex.mmc.common.GeneralPre;
import com.zalberex.mmc.common.connection.Api;

import org.json.JSONObject;

public class BugReportActivity extends BaseActivity {
	/**
	 * Intent extra key under which the exception text is passed to this activity.
	 */
	public static final String exceptionMsg = "exceptionMsg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bugreport);
		String exception = getIntent().getStringExtra(exceptionMsg);
		
		UncaughtException uncaughtException = new UncaughtException(exception);
		uncaughtException.execute();
	}

	private class UncaughtException extends AsyncTask<String, String, String> {
		private String exception;

		public UncaughtException(String exception) {
			this.exception = exception;
		}

		@Override
		protected String doInBackground(String... params) {
			return Api.uncaughtException(exception, BugReportActivity.this);
		}

		@Override
		protected void onPostExecute(final String result) {
			// A null result skips everything below, so the process is not killed and this screen
			// stays open.
			if (result != null) {
				BugReportActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(result);
							GeneralPre.saveReportID(BugReportActivity.this,
									json.getString("ID"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The process is killed even when parsing or saving the ID failed, since
						// the catch only prints the stack trace.
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(1);
					}
				});
			}
		}
	}
}

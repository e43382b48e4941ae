/*
 * Login screen. When credentials are already stored, it forwards straight to MainActivity and
 * finishes. Otherwise it validates the two input fields, shows the shared progress dialog and
 * calls the login API on a background task. A non-null response is saved as login info before
 * MainActivity opens and this activity finishes; a null response only dismisses the dialog and
 * leaves the form in place. The lifecycle overrides just log each callback under the tag "ttt".
 */
package com.zalberex.mmc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalberex.mmc.R;
import com.zalberex.mmc.common.GeneralPre;
import com.zalberex.mmc.common.connection.Api;

/*
 * 登入畫面
 */
public class LoginActivity extends BaseActivity {
	private Button login;
	private EditText userId, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow super.onCreate and setContentView so that mmcApp and progressBarDialog exist
		// before the click handler uses them.
		super.inits(this);
		
		getActionBar().hide();
		
		Log.d("ttt","onCreate");
		
		// 本地端若存在帳號密碼即略過登入步驟
		if (!GeneralPre.exist(this)) {
			login = (Button) findViewById(R.id.login);
			userId = (EditText) findViewById(R.id.userId);
			password = (EditText) findViewById(R.id.password);
			
			//登入處理
			login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//取得輸入框字串
					String account = userId.getText().toString();
					String pwd = password.getText().toString();
					
					// Checks run in order: an empty account is flagged first, and the password is
					// only checked once an account is entered.
					if (account.equals("")) {
						userId.requestFocus();
						userId.setError(getString(R.string.account_issue));
					} else if (pwd.equals("")) {
						password.requestFocus();
						password.setError(getString(R.string.pwd_issue));
					} else {
						mmcApp.hidekeyboard(LoginActivity.this);
						mmcApp.show(progressBarDialog);
						LoginInfo login = new LoginInfo(userId.getText()
								.toString(), password.getText().toString());
						login.execute();
					}
				}
			});

		} else {
			// 直接跳轉新頁面，不提供登入頁面再次登入
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing here removes the login screen, so pressing back from MainActivity does not
			// return to it.
			finish();
		}

	}

	@Override
	protected void onStart(){
		super.onStart();
		Log.d("ttt","onStart");
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		Log.d("ttt","onRestart");
	}
	@Override
	protected void onResume(){
		super.onResume();
		Log.d("ttt","onResume");
	}

	@Override
	protected void onPause(){
		super.onPause();
		Log.d("ttt","onPause");
	}
	@Override
	protected void onStop(){
		super.onStop();
		Log.d("ttt","onStop");
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
        Log.d("ttt","onDestroy");
	}

	/*
	 * 呼叫登入API
	 */
	private class LoginInfo extends AsyncTask<String, String, String> {
		private String userId, pwd;

		public LoginInfo(String userId, String pwd) {
			this.userId = userId;
			this.pwd = pwd;
		}

		@Override
		protected String doInBackground(String... params) {
			return Api.login(userId, pwd, LoginActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// Cancelled before the result is checked, so the dialog is dismissed on both success
			// and failure.
			mmcApp.cancel(progressBarDialog);
			if (result != null) {
				// 將獲取到的帳號資訊儲存
				GeneralPre.saveLoginInfo(LoginActivity.this, result);
				// 直接執行MainActivity
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}

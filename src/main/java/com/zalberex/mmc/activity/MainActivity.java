/*
 * Home screen that hosts list fragments. Two buttons, or a "type" extra delivered in the launching
 * intent, add a DPPM or produce list fragment onto the back stack. The action bar title, the up
 * button and the static tempCurrentTag are kept in step with that stack. actionBarTitle is a
 * parallel stack of title resource IDs, filled through actionBarCtl and popped by forwardPage. The
 * hardware back key is swallowed, so going back only happens through the up button and
 * forwardPage. On each resume, a stored register ID triggers an upload task guarded by the static
 * flag MmcApp.whetherRID.
 */
package com.zalberex.mmc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalberex.mmc.MmcApp;
import com.zalberex.mmc.R;
import com.zalberex.mmc.common.GeneralPre;
import com.zalberex.mmc.common.UncaughtExceptionHandler;
import com.zalberex.mmc.common.connection.Api;
import com.zalberex.mmc.fragment.DppmListFragment;
import com.zalberex.mmc.fragment.ProduceListFragment;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so the tag of the visible page is shared across instances. It becomes MAIN when the
	 * back stack empties and otherwise takes the name of the top back stack entry.
	 */
	public static String tempCurrentTag = Tag.MAIN;
	protected MmcApp mmcApp;
	protected ProgressDialog progressBarDialog;
	
	// 首頁功能按鈕
	private View[] layout = new View[2];
	/**
	 * Parallel to layout: the view at index i is found by viewId[i], so both arrays must keep the
	 * same length.
	 */
	private int[] viewId = { R.id.dppm, R.id.produce };
	private ArrayList<Integer> actionBarTitle = new ArrayList<Integer>();

	/* 保存最上方ActionBar 標題 */
	public void actionBarCtl(Integer title) {
		// Each call pushes one title and forwardPage pops one per back step, so calls should pair
		// one-to-one with added fragments.
		actionBarTitle.add(title);
		getActionBar().setTitle(getString(title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayShowHomeEnabled(false);
		mmcApp = (MmcApp) getApplicationContext();
		progressBarDialog = mmcApp.progressBar(this);
		// init runs after setContentView so that findViewById can resolve the two buttons.
		init();
		gcmNotify();
		// 綁定GCM推播
		new Thread() {
			public void run() {
				Api.gcmRegisterId(MainActivity.this);
			}
		}.start();
	}

	private void gcmNotify() {
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		if (bundle != null) {
			String type = bundle.getString("type");
			// Only "01" and "02" open a page; any other type leaves the home screen as it is.
			switch (type) {
			case "01":
				addFragment(new DppmListFragment(R.string.func_dppm, "01",
						Tag.DPPMLIST), Tag.DPPMLIST);

				break;
			case "02":
				addFragment(new ProduceListFragment(R.string.func_produce,
						"02", Tag.PRODUCELIST), Tag.PRODUCELIST);
				break;
			}
		}
	}

	private void init() {
		// 將模版設定為介面View
		for (int i = 0; i < layout.length; i++) {
			layout[i] = findViewById(viewId[i]);
			layout[i].setOnClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem userInfo = menu.findItem(R.id.userInfo);
		userInfo.setTitle(GeneralPre.userInfo(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 觸發返回鍵事件
		if (item.getItemId() == android.R.id.home) {
			// 如果鍵盤有開啟就隱藏起來
			mmcApp.hidekeyboard(this);
			// 判斷要回到哪個頁面和改變ACTIONBAR名字判斷
			forwardPage();
		}
		return super.onOptionsItemSelected(item);
	}

	// 將頁面導回前一頁
	public void forwardPage() {
		// Pops first, so count reflects the stack after removal. With zero entries left, the app
		// name is restored as the title and the up button is disabled.
		getSupportFragmentManager().popBackStackImmediate();
		// 取得目前返回堆疊的總數
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count == 0) {
			getActionBar().setTitle(getString(R.string.app_name));
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
			tempCurrentTag = Tag.MAIN;
		} else {
			// Example: titles [A, B] give size 1. Removing index 1 leaves [A], and get(size - 1),
			// which is get(0), sets the title to A.
			int size = actionBarTitle.size() - 1;
			actionBarTitle.remove(size);
			getActionBar().setTitle(actionBarTitle.get(size - 1));
			tempCurrentTag = getSupportFragmentManager()
					.getBackStackEntryAt(count - 1).getName();
		}
	}

	// 跳轉頁面
	public void addFragment(Fragment fragment, String tag) {
		// The tag doubles as the back stack entry name that forwardPage reads into tempCurrentTag.
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_container, fragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so it neither finishes the activity nor pops
		// fragments.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	public interface Tag {
		// 判斷頁面所需
		public String MAIN = "MAIN", DPPMLIST = "DPPM_LIST", DPPMDETAIL = "DPPM_DETAIL",
				PRODUCELIST = "PRODUCE_LIST", PRODUCEDETAIL = "PRODUCE_DETAIL";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dppm:
			addFragment(new DppmListFragment(R.string.func_dppm, "01",
					Tag.DPPMLIST), Tag.DPPMLIST);
			break;
		case R.id.produce:
			addFragment(new ProduceListFragment(R.string.func_produce, "02",
					Tag.PRODUCELIST), Tag.PRODUCELIST);
			break;
		}
	}

	/* 上傳getui register id */
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the upload when no register ID has been stored yet.
		if (!GeneralPre.getInfo(this, "RegisID").equals("")) {
			GetuiService getuiService = new GetuiService();
			getuiService.execute();
		}
	}

	private class GetuiService extends AsyncTask<String, String, String> {

		public GetuiService() {
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			// Returns null without calling the API once whetherRID is false, so onPostExecute then
			// changes nothing.
			if (MmcApp.whetherRID) {
				msg = Api.getuiRegisId(MainActivity.this);
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			try {
				// Any non-null reply other than "fail" clears the static flag, so later resumes
				// skip the upload while the flag stays false.
				if (msg != null && !msg.equals("fail")) {
					MmcApp.whetherRID = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

}

/*
 * Shows a list of records of one type fetched from the server, appends records pushed later by
 * local broadcasts, and opens a detail screen when a row is tapped. onCreateView binds the adapter
 * to the shared data list, shows the progress dialog and starts HeaderList. HeaderList fetches a
 * JSON array off the main thread, then turns each element into a DppmVo and refreshes the adapter.
 * The receiver adds one record per broadcast whose action is this class's name, from the first
 * onResume until onDestroy. The type string survives recreation through the saved instance state.
 */
package com.zalberex.mmc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zalberex.mmc.R;
import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.adapter.DppmListAdapter;
import com.zalberex.mmc.common.connection.Api;
import com.zalberex.mmc.model.DppmVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter, HeaderList and the broadcast receiver all work on the same data list, and all of
 * them touch it on the main thread.
 */
public class DppmListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ScrollView sView;
	private DppmListAdapter adapter;
	private ArrayList<DppmVo> data = new ArrayList<DppmVo>();
	private String type;

	/**
	 * The system uses this constructor when it re-creates the fragment, and type is then restored
	 * in onCreate.
	 */
	public DppmListFragment() {
	}

	public DppmListFragment(int actionBarNm, String type, String tag) {
		this.actionBarNm = actionBarNm;
		this.type = type;
		// This writes a static field on MainActivity, so the tag is recorded when the fragment is
		// built, before it is attached.
		MainActivity.tempCurrentTag = tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// This reads back the value written by onSaveInstanceState; without saved state, type
			// keeps whatever the constructor set.
			type = savedInstanceState.getString("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		super.init(view);
		listView = (ListView) view.findViewById(R.id.commonListView);
		sView = (ScrollView) view.findViewById(R.id.showListState);
		adapter = new DppmListAdapter(data, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// HeaderList.onPostExecute hides this dialog, even when the result is null.
		mmcApp.show(progressBarDialog); // show the ProgressBar
		HeaderList headerList = new HeaderList();
		headerList.execute();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The tapped record's id and this list's type go to the detail fragment, which is added
		// under the tag DPPM_DETAIL.
		DppmVo dppmVo = (DppmVo) adapterView.getItemAtPosition(position);
		((MainActivity) getActivity())
				.addFragment(
						new DppmDetailFragment(R.string.func_dppm, dppmVo
								.getId(), type, "DPPM_DETAIL"), "DPPM_DETAIL");

	}

	public void onResume() {
		super.onResume();
		// Unregistering first keeps the receiver registered only once when onResume runs again; it
		// stays registered through pauses until onDestroy.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.unregisterReceiver(localReceiver);
		// The filter action is this class's full name, so a sender must use that name as the
		// intent action.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.registerReceiver(
						localReceiver,
						new IntentFilter(getClass().getName()));
	}

	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.unregisterReceiver(localReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver localReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					Bundle localbundle = intent.getExtras();
					// The "others" extra holds one JSON object with the same keys as the list
					// response. If extras are missing, the JSON is bad or a key is absent, the
					// exception is printed and the record is skipped.
					JSONObject jsonObject = new JSONObject(localbundle
							.getString("others"));
					data.add(new DppmVo(jsonObject.getString("ID"), jsonObject
							.getString("MODEL_NAME"), jsonObject
							.getString("FAIL_QTY"), "N", jsonObject
							.getString("DATE")));
					adapter.notifyDataSetChanged();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
	};

	private class HeaderList extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			// This runs on a background thread and returns the raw response text, or null.
			return Api.getMbuMsgHeaderList(getActivity(), type);
		}

		protected void onPostExecute(String result) {
			mmcApp.cancel(progressBarDialog); // cancel the ProgressBar
			try {
				if (result != null) {
					// Each element must be an object with ID, MODEL_NAME, FAIL_QTY and DATE; a
					// missing key throws and ends parsing at that element.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						data.add(new DppmVo(((JSONObject) jsonArray.get(i))
								.getString("ID"), ((JSONObject) jsonArray
								.get(i)).getString("MODEL_NAME"),
								((JSONObject) jsonArray.get(i))
										.getString("FAIL_QTY"), "N",
								((JSONObject) jsonArray.get(i))
										.getString("DATE")));
					}
					adapter.notifyDataSetChanged();
					// The empty-state view is set only after a non-null result, so it does not
					// appear while loading or after a null response.
					listView.setEmptyView(sView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

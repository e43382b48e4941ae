/*
 * Shows production records of one type fetched from the server, adds records that arrive later by
 * local broadcast, and opens ProduceDetailFragment for a tapped row. onCreateView binds the
 * adapter to the data list, shows progress and runs HeaderList. HeaderList fetches a JSON array in
 * the background, then builds one ProduceVo per element and refreshes the list. The receiver is
 * registered in onResume with this class's name as its action and is removed in onDestroy. type is
 * saved and restored so that a re-created fragment queries the same kind of record.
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
import com.zalberex.mmc.adapter.ProduceListAdapter;
import com.zalberex.mmc.common.connection.Api;
import com.zalberex.mmc.model.ProduceVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data list is shared by the adapter, HeaderList and the receiver, and all of them change it
 * on the main thread.
 */
public class ProduceListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ScrollView sView;
	private ProduceListAdapter adapter;
	private ArrayList<ProduceVo> data = new ArrayList<ProduceVo>();
	private String type;

	/**
	 * The system calls this when re-creating the fragment, and onCreate then restores type.
	 */
	public ProduceListFragment() {
	}

	public ProduceListFragment(int actionBarNm, String type, String tag) {
		this.actionBarNm = actionBarNm;
		this.type = type;
		// This static field on MainActivity receives the tag as soon as the fragment is built.
		MainActivity.tempCurrentTag = tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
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
		adapter = new ProduceListAdapter(data, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// HeaderList.onPostExecute always hides this dialog, whether or not a result came back.
		mmcApp.show(progressBarDialog); // show the ProgressBar
		HeaderList headerList = new HeaderList();
		headerList.execute();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The record's id and this list's type are handed to the detail fragment, which is added
		// under PRODUCE_DETAIL.
		ProduceVo produceVo = (ProduceVo) adapterView.getItemAtPosition(position);
		((MainActivity) getActivity()).addFragment(new ProduceDetailFragment(
				R.string.func_produce, produceVo.getId(), type, "PRODUCE_DETAIL"),
				"PRODUCE_DETAIL");

	}

	public void onResume() {
		super.onResume();
		// Removing the receiver before registering it keeps repeated onResume calls from
		// registering it twice.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.unregisterReceiver(localReceiver);
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
				.registerReceiver(localReceiver,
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
					// The "others" extra must hold one JSON object with all eight keys read below;
					// any failure is printed and that broadcast adds nothing.
					JSONObject jsonObject = new JSONObject(localbundle
							.getString("others"));
					data.add(new ProduceVo(jsonObject.getString("ID"),
							jsonObject.getString("LINE"), jsonObject
									.getString("MODEL_NAME"), jsonObject
									.getString("PROCESS"), jsonObject
									.getString("ACTUAL_QTY"), jsonObject
									.getString("SCHEDULE_QTY"), jsonObject
									.getString("WO_NO"), "N", jsonObject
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
			// This makes the network call on a background thread and returns the response text, or
			// null.
			return Api.getMbuMsgHeaderList(getActivity(), type);
		}

		protected void onPostExecute(String result) {
			mmcApp.cancel(progressBarDialog); // cancel the ProgressBar
			try {
				if (result != null) {
					// A missing key in any element throws JSONException, so parsing stops at that
					// element.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						data.add(new ProduceVo(((JSONObject) jsonArray.get(i))
								.getString("ID"), ((JSONObject) jsonArray
								.get(i)).getString("LINE"),
								((JSONObject) jsonArray.get(i))
										.getString("MODEL_NAME"),
								((JSONObject) jsonArray.get(i))
										.getString("PROCESS"),
								((JSONObject) jsonArray.get(i))
										.getString("ACTUAL_QTY"),
								((JSONObject) jsonArray.get(i))
										.getString("SCHEDULE_QTY"),
								((JSONObject) jsonArray.get(i))
										.getString("WO_NO"), "N",
								((JSONObject) jsonArray.get(i))
										.getString("DATE")));
					}
					adapter.notifyDataSetChanged();
					// The empty view is attached only after a non-null response, so a null
					// response leaves the list blank without the state view.
					listView.setEmptyView(sView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

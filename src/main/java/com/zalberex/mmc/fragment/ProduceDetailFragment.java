/*
 * Shows one record's detail fields followed by its feedback thread, and lets the user post new
 * feedback. onCreateView starts BodyList, whose onPostExecute inflates a header cell, fills its
 * text views through initView, adds it to the list, fills feedbackVo and only then attaches the
 * adapter. The reply button opens a dialog. A non-empty entry there runs FeedbackContent, which
 * posts the text, closes the dialog and appends the entry the server returns. ID and type are kept
 * across recreation through the saved instance state.
 */
package com.zalberex.mmc.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalberex.mmc.R;
import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.adapter.DppmFeedbackAdapter;
import com.zalberex.mmc.common.connection.Api;
import com.zalberex.mmc.model.ReplyVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply dialog layout is inflated with a null parent because it is placed in a Dialog, not a
 * view group.
 */
@SuppressLint("InflateParams")
public class ProduceDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private Button reply;
	private TextView date;
	private TextView woNo;
	private TextView modelName;
	private TextView processLine;
	private TextView scheduleSection;
	private TextView actWorkTime;
	private TextView actualQty;
	private TextView stWorkTime;
	private ListView feedbackListView;
	private DppmFeedbackAdapter feedbackAdapter;
	/**
	 * The adapter shows this list, and both BodyList and FeedbackContent append to it.
	 */
	private ArrayList<ReplyVo> feedbackVo = new ArrayList<ReplyVo>();
	/**
	 * The record id is used both to fetch the detail body and to post feedback to it.
	 */
	private String ID;
	private String type;

	public ProduceDetailFragment() {
	}

	public ProduceDetailFragment(int actionBarNm, String ID, String type,
			String tag) {
		this.actionBarNm = actionBarNm;
		this.ID = ID;
		this.type = type;
		MainActivity.tempCurrentTag = tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// This restores the values written by onSaveInstanceState; without saved state, the
			// constructor's values stay in place.
			ID = savedInstanceState.getString("ID");
			type = savedInstanceState.getString("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ID", ID);
		outState.putString("type", type);
	}

	/**
	 * This binds the fields to views inside the given header cell, so it must run before the text
	 * is set in BodyList.
	 */
	private void initView(View view) {
		date = (TextView) view.findViewById(R.id.date);
		woNo = (TextView) view.findViewById(R.id.woNo);
		modelName = (TextView) view.findViewById(R.id.modelName);
		processLine = (TextView) view.findViewById(R.id.processLine);
		scheduleSection = (TextView) view.findViewById(R.id.scheduleSection);
		actWorkTime = (TextView) view.findViewById(R.id.actWorkTime);
		actualQty = (TextView) view.findViewById(R.id.actualQty);
		stWorkTime = (TextView) view.findViewById(R.id.stWorkTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_detail, container, false);
		super.init(view);
		feedbackListView = (ListView) view.findViewById(R.id.listView);
		reply = (Button) view.findViewById(R.id.reply);
		reply.setOnClickListener(this);
		// The adapter is created here but set on the list only after the header is added; on
		// Android versions before 4.4, adding a header after setAdapter throws.
		feedbackAdapter = new DppmFeedbackAdapter(feedbackVo, getActivity());
		// BodyList.onPostExecute hides this dialog whatever the result.
		mmcApp.show(progressBarDialog); // show the ProgressBar
		BodyList bodyList = new BodyList();
		bodyList.execute();
		return view;
	}

	@Override
	public void onClick(View v) {
		replyDialog();
	}

	public void replyDialog() {
		View dialogview = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_reply, null);
		// With setCancelable(false) below, back and outside touches do not close the dialog; only
		// cancel or a finished post does.
		final Dialog dialogbuilder = new Dialog(getActivity(),
				R.style.FullHeightDialog);
		final EditText content = (EditText) dialogview
				.findViewById(R.id.content);
		RelativeLayout sure = (RelativeLayout) dialogview
				.findViewById(R.id.sure);
		RelativeLayout cancel = (RelativeLayout) dialogview
				.findViewById(R.id.cancel);

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only completely empty text is rejected; text made only of spaces is accepted.
				if (content.getText().toString().equals("")) {
					content.setError(getString(R.string.not_null));
				} else {
					// The dialog stays open while the post runs and is passed to the task so that
					// it can close it.
					mmcApp.show(progressBarDialog); // show the ProgressBar
					FeedbackContent feedbackContent = new FeedbackContent(
							content.getText().toString(), dialogbuilder);
					feedbackContent.execute();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogbuilder.dismiss();
			}
		});

		dialogbuilder.setContentView(dialogview);
		dialogbuilder.setCancelable(false);
		dialogbuilder.show();
	}

	private class BodyList extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			// This runs off the main thread and returns the raw JSON object text, or null.
			return Api.getMbuMsgBodyList(getActivity(), ID, type);
		}

		protected void onPostExecute(String result) {
			mmcApp.cancel(progressBarDialog); // cancel the ProgressBar
			try {
				// A fragment that was left or recreated meanwhile has no activity to show it in.
				if (result != null && getActivity() != null) {
					// The list is passed as parent only for layout parameters; addHeaderView
					// attaches the cell below.
					View headerView = ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.produce_detail_header_cell,
									feedbackListView, false);
					initView(headerView);

					JSONObject jsonObject = new JSONObject(result);
					date.setText(jsonObject.getString("DATE"));
					woNo.setText(jsonObject.getString("WO_NO"));
					modelName.setText(jsonObject.getString("MODEL_NAME"));
					// The two values are joined with a slash, so PROCESS "SMT" and LINE "L1" show
					// as "SMT/L1".
					processLine.setText(jsonObject.getString("PROCESS") + "/"
							+ jsonObject.getString("LINE"));
					scheduleSection.setText(jsonObject
							.getString("SCHEDULE_SECTION"));
					actWorkTime.setText(jsonObject.getString("ACT_WORK_TIME"));
					actualQty.setText(jsonObject.getString("ACTUAL_QTY"));
					stWorkTime.setText(jsonObject.getString("ST_WORK_TIME"));

					// With null data and isSelectable false, the header cannot be clicked or
					// selected.
					feedbackListView.addHeaderView(headerView, null, false);

					// getString returns either a string value or the array's own text, and both
					// are parsed here as an array.
					JSONArray feedbackArray = new JSONArray(
							jsonObject.getString("MBU_MSG_FEEDBACK_LIST"));
					for (int i = 0; i < feedbackArray.length(); i++) {
						// Each entry's id is its index as a string, "0", "1" and so on, while
						// entries added after a post get an empty id.
						feedbackVo.add(new ReplyVo("" + i,
								((JSONObject) feedbackArray.get(i))
										.getString("FEEDBACK_EMP"),
								((JSONObject) feedbackArray.get(i))
										.getString("FEEDBACK"),
								((JSONObject) feedbackArray.get(i))
										.getString("FEEDBACK_DATE")));
					}
					feedbackListView.setAdapter(feedbackAdapter);
					feedbackAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class FeedbackContent extends AsyncTask<String, String, String> {
		private String content;
		private Dialog dialogbuilder;

		public FeedbackContent(String content, Dialog dialogbuilder) {
			this.content = content;
			this.dialogbuilder = dialogbuilder;
		}

		protected String doInBackground(String... params) {
			// Only the record id and the typed text are sent; type is not.
			return Api.postFeedbackContent(getActivity(), ID, content);
		}

		protected void onPostExecute(String result) {
			// The progress dialog and the reply dialog close before the result is checked, so the
			// typed text is gone even if the post returned null.
			mmcApp.cancel(progressBarDialog); // cancel the ProgressBar
			dialogbuilder.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server's reply is one feedback object, and it is appended to the end of
					// the thread.
					feedbackVo.add(new ReplyVo("", jsonObject
							.getString("FEEDBACK_EMP"), jsonObject
							.getString("FEEDBACK"), jsonObject
							.getString("FEEDBACK_DATE")));
					feedbackAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

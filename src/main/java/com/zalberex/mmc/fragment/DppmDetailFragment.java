/*
 * Shows one detail record, chosen by ID and type, together with its replies, and lets the user
 * post a new reply. onCreateView starts BodyList, which fetches the record off the main thread and
 * builds a non-selectable list header holding summary fields and one body cell per entry, then
 * fills feedbackVo with the replies. The reply button opens a dialog whose confirm starts
 * FeedbackContent, which posts the text and appends the server's returned reply to the same list.
 * ID and type are saved across recreation, which uses the no-argument constructor.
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
import android.widget.LinearLayout;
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

@SuppressLint("InflateParams")
public class DppmDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Backing list of the adapter; both tasks append to it and then notify the adapter.
     */
    private ArrayList<ReplyVo> feedbackVo = new ArrayList<ReplyVo>();
    private DppmFeedbackAdapter feedbackAdapter;
    private ListView feedbackListView;
    /**
     * Header fields; they are bound only by initView on the header inflated inside BodyList.
     */
    private TextView models, dppmCount, date, error;
    private LinearLayout bodylist;
    private Button reply;
    /**
     * ID is sent with both API calls and type only with the fetch; both are restored from saved
     * state on recreation.
     */
    private String ID, type;

    public DppmDetailFragment() {
    }

    /**
     * Also writes the tag into the static MainActivity.tempCurrentTag, so state outside this
     * fragment changes at construction.
     */
    @SuppressLint("ValidFragment")
    public DppmDetailFragment(int actionBarNm, String ID, String type, String tag) {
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

    private void initView(View view) {
        models = (TextView) view.findViewById(R.id.models);
        dppmCount = (TextView) view.findViewById(R.id.dppmCount);
        date = (TextView) view.findViewById(R.id.date);
        error = (TextView) view.findViewById(R.id.error);
        bodylist = (LinearLayout) view.findViewById(R.id.bodylist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_detail, container, false);

        // init must run first because it assigns mmcApp and progressBarDialog, which are used
        // below.
        super.init(view);

        feedbackListView = (ListView) view.findViewById(R.id.listView);
        reply = (Button) view.findViewById(R.id.reply);

        reply.setOnClickListener(this);

        // The adapter wraps feedbackVo itself, so later appends appear after notifyDataSetChanged.
        feedbackAdapter = new DppmFeedbackAdapter(feedbackVo, getActivity());

        // The dialog stays up until BodyList's onPostExecute cancels it, whether or not data
        // arrived.
        mmcApp.show(progressBarDialog);
        BodyList bodyList = new BodyList();
        bodyList.execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        replyDialog();
    }

    // 回復訊息Dialog
    public void replyDialog() {
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reply, null);

        final Dialog dialogbuilder = new Dialog(getActivity(), R.style.FullHeightDialog);

        final EditText content = (EditText) dialogview.findViewById(R.id.content);
        RelativeLayout sure = (RelativeLayout) dialogview.findViewById(R.id.sure);
        RelativeLayout cancel = (RelativeLayout) dialogview.findViewById(R.id.cancel);

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only fully empty text is refused; text made only of whitespace is still sent.
                if (content.getText().toString().equals("")) {
                    content.setError(getString(R.string.not_null));
                } else {
                    mmcApp.show(progressBarDialog);
                    // The reply dialog stays open during the post and is dismissed by the task
                    // when it finishes.
                    FeedbackContent feedbackContent = new FeedbackContent(content.getText().toString(), dialogbuilder);
                    feedbackContent.execute();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogbuilder.dismiss();
            }
        });

        dialogbuilder.setContentView(dialogview);
        // Not cancelable, so only the cancel button or a finished post closes it.
        dialogbuilder.setCancelable(false);
        dialogbuilder.show();
    }

    /*
     * API Task Class--------------------------------------------------------
     */
    private class BodyList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            return Api.getMbuMsgBodyList(getActivity(), ID, type);
        }

        @Override
        protected void onPostExecute(String result) {
            mmcApp.cancel(progressBarDialog);
            try {
                // A fragment that was left or recreated meanwhile has no activity to show it in.
                if (result != null && getActivity() != null) {
                    // The header is inflated against the list only for its layout parameters;
                    // initView then binds the header's fields so the setText calls below reach
                    // them.
                    View headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dppm_detail_header_cell, feedbackListView, false);

                    initView(headerView);

                    JSONObject object = new JSONObject(result);

                    models.setText(object.getString("MODEL_NAME"));
                    dppmCount.setText(object.getString("FAIL_QTY"));
                    date.setText(object.getString("DATE"));
                    error.setText(object.getString("ISSUE_DESC"));

                    // Added before setAdapter, which older ListView versions require, and passed
                    // as not selectable.
                    feedbackListView.addHeaderView(headerView, null, false);

                    int i = 0;
                    //載入dppm body
                    JSONArray body = new JSONArray(object.getString("MBU_MSG_BODY_LIST"));
                    for (i = 0; i < body.length(); i++) {
                        View bodyview = LayoutInflater.from(getActivity()).inflate(R.layout.dppm_detail_body_cell, null);

                        TextView title = (TextView) bodyview.findViewById(R.id.title);
                        TextView content = (TextView) bodyview.findViewById(R.id.content);
                        TextView analysisEng = (TextView) bodyview.findViewById(R.id.analysisEng);
                        TextView analysisDate = (TextView) bodyview.findViewById(R.id.analysisDate);

                        title.setText(((JSONObject) body.get(i)).getString("TITLE"));
                        content.setText(((JSONObject) body.get(i)).getString("CONTENT"));
                        analysisEng.setText(((JSONObject) body.get(i)).getString("ANALYSIS_ENG"));
                        analysisDate.setText("(" + ((JSONObject) body.get(i)).getString("ANALYSIS_DATE") + ")");

                        bodylist.addView(bodyview);
                    }

                    //載入回復訊息
                    JSONArray feedback = new JSONArray(object.getString("MBU_MSG_FEEDBACK_LIST"));
                    for (i = 0; i < feedback.length(); i++) {
                        // Each reply's position i becomes its id, so the first reply gets "0" and
                        // the second "1".
                        ReplyVo replyVo = new ReplyVo(String.valueOf(i), ((JSONObject) feedback.get(i)).getString("FEEDBACK_EMP"), ((JSONObject) feedback.get(i)).getString("FEEDBACK"), ((JSONObject) feedback.get(i)).getString("FEEDBACK_DATE"));

                        feedbackVo.add(replyVo);
                    }
                    // The adapter is set only after the header exists, so a failed fetch leaves
                    // the list without an adapter.
                    feedbackListView.setAdapter(feedbackAdapter);
                    feedbackAdapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                // A missing key stops the build midway and leaves any cells added so far in place.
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

        @Override
        protected String doInBackground(String... params) {

            // Sends the text with ID; type is not part of the post.
            return Api.postFeedbackContent(getActivity(), ID, content);

        }

        @Override
        protected void onPostExecute(String result) {
            mmcApp.cancel(progressBarDialog);
            // Closed on every outcome, so a failed post also loses the typed text.
            dialogbuilder.dismiss();
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result);

                    // The server's returned reply is appended with an empty id, unlike the indexed
                    // ones from BodyList.
                    ReplyVo replyVo = new ReplyVo("", object.getString("FEEDBACK_EMP"), object.getString("FEEDBACK"), object.getString("FEEDBACK_DATE"));

                    feedbackVo.add(replyVo);

                    // Only notifies, because BodyList sets the adapter; if that fetch failed, the
                    // new reply is not shown.
                    feedbackAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}

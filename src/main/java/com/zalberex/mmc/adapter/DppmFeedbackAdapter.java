/*
 * Binds a list of ReplyVo replies to rows of the common_detail_feedback_cell layout, showing each
 * reply's author, date and text. The adapter keeps a reference to the list it was given rather
 * than a copy, so later changes to that list appear once the view is told to refresh.
 */
package com.zalberex.mmc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalberex.mmc.R;
import com.zalberex.mmc.model.ReplyVo;

import java.util.ArrayList;

/**
 * 回復訊息清單的Adapter
 */
public class DppmFeedbackAdapter extends BaseAdapter {

	// 清單資料
	private ArrayList<ReplyVo> data;
	/**
	 * Built once from the constructor's context and reused for every new row.
	 */
	private LayoutInflater inflate;

	public DppmFeedbackAdapter(ArrayList<ReplyVo> data, Context context) {
		this.data = data;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.common_detail_feedback_cell, null);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every call, because a recycled row still shows the texts of
		// the reply it held before.
		holder.creator.setText(data.get(position).getFeedbackEmp());

		holder.createDate.setText(data.get(position).getFeedbackDate());

		holder.content.setText(data.get(position).getFeedback());

		return convertView;
	}

	class ViewHolder {
		TextView creator;
		TextView createDate;
		TextView content;
	}
}

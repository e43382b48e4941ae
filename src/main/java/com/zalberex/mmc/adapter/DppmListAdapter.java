/*
 * Binds DppmVo records to dppm_list_cell rows, showing model name, fail quantity and date on
 * alternating backgrounds. Like the feedback adapter, it keeps a reference to the given list and
 * reuses rows through a ViewHolder kept in each row's tag.
 */
package com.zalberex.mmc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalberex.mmc.R;
import com.zalberex.mmc.model.DppmVo;

import java.util.ArrayList;

/**
 * DPPM清單的Adapter
 */
public class DppmListAdapter extends BaseAdapter {

	// 清單資料
	private ArrayList<DppmVo> data;
	private LayoutInflater inflate;
	/**
	 * Kept only for loading the row background drawables in getView.
	 */
	private Context context;

	public DppmListAdapter(ArrayList<DppmVo> data, Context context) {
		this.data = data;
		inflate = LayoutInflater.from(context);
		this.context = context;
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

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.dppm_list_cell, null);
			holder.models = (TextView) convertView.findViewById(R.id.models);
			holder.dppmCount = (TextView) convertView.findViewById(R.id.dppmCount);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.cell = (RelativeLayout) convertView.findViewById(R.id.cell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions count from 0, so the first row (position 0) gets list_frame_odd and the second
		// (position 1) gets list_frame_even. The background is set on every call because a
		// recycled row keeps the one from its earlier position.
		if(position % 2 == 0){
			holder.cell.setBackground(context.getResources()
					.getDrawable(R.drawable.list_frame_odd));
		}else{
			holder.cell.setBackground(context.getResources()
					.getDrawable(R.drawable.list_frame_even));
		}

		holder.models.setText(data.get(position).getModelName());

		// failQty is a String, so setText shows it as text; an int passed here would be taken as a
		// string resource id instead.
		holder.dppmCount.setText(data.get(position).getFailQty());

		holder.date.setText(data.get(position).getDate());

		return convertView;
	}

	class ViewHolder {
		TextView models;
		TextView dppmCount;
		RelativeLayout cell;
		TextView date;
	}
}

/*
 * Binds a list of ProduceVo records to produce_list_cell rows. Each row's views are cached in a
 * ViewHolder stored as the view tag, so recycled rows skip findViewById. Rows alternate between
 * two background drawables by position. Each row shows process and line joined by a slash, plus
 * the model name, woNo and date.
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
import com.zalberex.mmc.model.ProduceVo;

import java.util.ArrayList;

/**
 * 生產清單的Adapter
 */
public class ProduceListAdapter extends BaseAdapter {

	// 清單資料
	private ArrayList<ProduceVo> data;
	private LayoutInflater inflate;
	private Context context;

	public ProduceListAdapter(ArrayList<ProduceVo> data, Context context) {
		// The list is kept by reference, so changes to it appear once the adapter is notified of a
		// data change.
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
		// Every row reports ID 0, so callers cannot tell rows apart by ID.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.produce_list_cell, null);
			holder.processLine = (TextView) convertView.findViewById(R.id.processLine);
			holder.modelName = (TextView) convertView.findViewById(R.id.modelName);
			holder.woNo = (TextView) convertView.findViewById(R.id.woNo);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.cell = (RelativeLayout) convertView.findViewById(R.id.cell);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its ViewHolder as its tag from the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions 0, 2, 4 (the first, third and fifth rows counting from one) use
		// list_frame_odd, and odd positions use list_frame_even. Both branches set a background,
		// so a recycled row never keeps the previous row's drawable.
		if(position % 2 == 0){
			holder.cell.setBackground(context.getResources()
					.getDrawable(R.drawable.list_frame_odd));
		}else{
			holder.cell.setBackground(context.getResources()
					.getDrawable(R.drawable.list_frame_even));
		}

		// Example: process "P1" and line "L2" display as "P1/L2".
		holder.processLine.setText(data.get(position).getProcess() + "/"
				+ data.get(position).getLine());

		holder.modelName.setText(data.get(position).getModelName());

		holder.woNo.setText(data.get(position).getWoNo());
		
		holder.date.setText(data.get(position).getDate());
		
		return convertView;
	}

	class ViewHolder {
		TextView processLine;
		TextView modelName;
		RelativeLayout cell;
		TextView woNo;
		TextView date;
	}
}

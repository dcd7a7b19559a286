/*
 * Renders one location record per row and shows its device name, creation time and user name as
 * plain text.
 */
package com.evronia.health.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;
import com.evronia.health.bean.home.LocationBean;

public class LocationAdapter extends CusBaseAdapter<LocationBean> {

	public LocationAdapter(Context context) {
		super(context);
	}

	@Override
	public int initLayoutRes() {
		return R.layout.location_list_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		TextView deviceNameTextView = ViewHolder.findViewById(convertView, R.id.tv_device_name);
		TextView timeTextView = ViewHolder.findViewById(convertView, R.id.tv_time);
		TextView userNameTextView = ViewHolder.findViewById(convertView, R.id.tv_user_name);
		// Values go in as stored, with none of the range coloring or spans the measurement
		// adapters apply.
		deviceNameTextView.setText(mList.get(position).name);
		timeTextView.setText(mList.get(position).createtimedate);
		userNameTextView.setText(mList.get(position).dmusername);
		
		return convertView;
	}

}

/*
 * Renders one device user per row: an avatar loaded from a network image path, the name, an
 * age-and-sex line and the creation time.
 */
package com.evronia.health.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.evronia.health.R;
import com.evronia.health.bean.home.DeviceUserBean;

public class DeviceUserAdapter extends CusBaseAdapter<DeviceUserBean> {

	public DeviceUserAdapter(Context context) {
		super(context);
	}

	@Override
	public int initLayoutRes() {
		return R.layout.archives_list_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		DeviceUserBean deviceUser = mList.get(position);
		ImageView headImg = ViewHolder.findViewById(convertView, R.id.headImg);
		TextView userName = ViewHolder.findViewById(convertView, R.id.userName);
		TextView userInfo = ViewHolder.findViewById(convertView, R.id.userInfo);
		TextView createTime = ViewHolder.findViewById(convertView, R.id.createTime);
		// The avatar URL joins a fixed base address with the user's dheadicon, and the same
		// default head drawable fills all three placeholder slots.
		ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://img.example/",deviceUser.dheadicon),headImg,
				R.drawable.default_head_icon,R.drawable.default_head_icon,R.drawable.default_head_icon);
		userName.setText(deviceUser.dname);
		// Only a dsex of "0" shows 男; any other value, null included, shows 女, so age 30 with "0"
		// reads "30岁.男".
		userInfo.setText(deviceUser.dage+"岁."+(TextUtils.equals("0", deviceUser.dsex)?"男":"女"));
		createTime.setText(deviceUser.createtimedate);
		return convertView;
	}

}

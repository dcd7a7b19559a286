/*
 * Adapter listing device users for health records. Each row loads the user's head icon from a
 * fixed image host, falling back to the default head drawable, and shows the name with an age and
 * sex line.
 */
package com.evronia.health.adapter.health;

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

public class HealthRecordAdapter extends CusBaseAdapter<DeviceUserBean> {

    public HealthRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.health_record_list_item;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

        // Reading the bean once per row keeps all three views tied to the same item.
        DeviceUserBean deviceUser = mList.get(position);

        ImageView headImg = ViewHolder.findViewById(convertView, R.id.headImg);
        TextView userName = ViewHolder.findViewById(convertView, R.id.userName);
        TextView userInfo = ViewHolder.findViewById(convertView, R.id.userInfo);

        // getImgUrlFromNetwork combines the fixed host prefix with dheadicon; the same default
        // drawable fills all three placeholder arguments.
        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://pic.image-host.example/", deviceUser.dheadicon),
                headImg, R.drawable.default_head_icon, R.drawable.default_head_icon, R.drawable.default_head_icon);
        userName.setText(deviceUser.dname);
        // Gives text like "35岁.男" when dsex is "0" and "35岁.女" for any other value.
        userInfo.setText(deviceUser.dage + "岁." + (TextUtils.equals("0", deviceUser.dsex) ? "男" : "女"));

        return convertView;
    }
}

/*
 * Binds HealthContentBean items to rows of services_health_content_item, each with an image, a
 * title, a content text and a creation time. The image URL is built by
 * MediaFileUtils.getImgUrlFromNetwork from a fixed host prefix and the bean's icon value, and
 * def_img is passed in all three fallback drawable slots of displayImage.
 */
package com.evronia.health.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.evronia.health.R;
import com.evronia.health.bean.services.HealthContentBean;

public class HealthContentAdapter extends CusBaseAdapter<HealthContentBean> {


    public HealthContentAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.services_health_content_item;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

        ImageView imageView = ViewHolder.findViewById(convertView, R.id.imageView);
        TextView titleTv = ViewHolder.findViewById(convertView, R.id.tv_title);
        TextView contentTv = ViewHolder.findViewById(convertView, R.id.tv_content);
        TextView timeTv = ViewHolder.findViewById(convertView, R.id.tv_time);

        // The bean's icon is joined to the host prefix before loading, and def_img fills every
        // fallback slot.
        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://img.example/", mList.get(position).icon),
                imageView, R.drawable.def_img, R.drawable.def_img, R.drawable.def_img);

        titleTv.setText(mList.get(position).title);
        contentTv.setText(mList.get(position).content);
        // createtimedate is shown exactly as stored; no date formatting happens here.
        timeTv.setText(mList.get(position).createtimedate);

        return convertView;
    }
}

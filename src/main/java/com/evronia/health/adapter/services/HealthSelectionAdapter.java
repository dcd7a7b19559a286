/*
 * Binds HealthContentBean items to rows of services_health_selection_item, filling an image, a
 * title, a content text and a creation time. The binding matches the health content list and
 * differs only in the layout. The image URL comes from MediaFileUtils.getImgUrlFromNetwork with a
 * fixed host prefix and the bean's icon, and def_img fills each of displayImage's three fallback
 * drawables.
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

public class HealthSelectionAdapter extends CusBaseAdapter<HealthContentBean> {


    public HealthSelectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.services_health_selection_item;
    }
    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
        ImageView imageView = ViewHolder.findViewById(convertView, R.id.imageView);
        TextView titleTv = ViewHolder.findViewById(convertView, R.id.tv_title);
        TextView contentTv = ViewHolder.findViewById(convertView, R.id.tv_content);
        TextView timeTv = ViewHolder.findViewById(convertView, R.id.tv_time);

        // The icon value is joined to the host prefix, and def_img is shown while loading, on
        // failure and in the third fallback slot.
        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://img.example/", mList.get(position).icon),
                imageView, R.drawable.def_img, R.drawable.def_img, R.drawable.def_img);
        titleTv.setText(mList.get(position).title);
        contentTv.setText(mList.get(position).content);
        // createtimedate is shown as given, without parsing or formatting.
        timeTv.setText(mList.get(position).createtimedate);
        return convertView;
    }
}

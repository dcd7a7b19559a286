/*
 * Binds each CallCenterBean to a grid cell built from item_grid_callcenter, with a bordered
 * container, an icon, a phone number and a title. The base class supplies mList, inflation and the
 * ViewHolder lookup, so this class only names the layout and fills the views for one position.
 */
package com.evronia.health.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.graphics.drawable.DrawableUtils;
import com.evronia.health.R;
import com.evronia.health.bean.services.CallCenterBean;

/**
 * 客服中心页适配器
 */

public class CallCenterAdapter extends CusBaseAdapter<CallCenterBean> {

    private Context mContext;

    public CallCenterAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.item_grid_callcenter;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

        final RelativeLayout rl_father = ViewHolder.findViewById(convertView, R.id.rl_father);
        final TextView tv_phone = ViewHolder.findViewById(convertView, R.id.tv_phone);
        final TextView tv_title = ViewHolder.findViewById(convertView, R.id.tv_title);
        final ImageView img_icon = ViewHolder.findViewById(convertView, R.id.img_icon);

        // The border drawable is rebuilt on every bind from the item's phoneColor, so the frame
        // and the phone text below always share one colour.
        rl_father.setBackgroundDrawable(DrawableUtils.getStrokeDrawable(2, mList.get(position).phoneColor));
        // icon is a drawable resource id, not a URL, so it is set directly without an image
        // loader.
        img_icon.setImageResource(mList.get(position).icon);
        tv_phone.setText(mList.get(position).phone);
        tv_phone.setTextColor(mList.get(position).phoneColor);
        tv_title.setText(mList.get(position).title);
        tv_title.setTextColor(mList.get(position).titleColor);

        return convertView;
    }
}

/*
 * Binds maps to service menu rows with an icon and a title. Each map must hold "itemIcon" as an
 * Integer drawable id and "itemTitle" as a String. The static arrays list three entries of titles,
 * descriptions and icons in matching order, for a caller to build those maps; the adapter itself
 * reads only the maps.
 */
package com.evronia.health.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;

import java.util.Map;

public class ServiceAdapter extends CusBaseAdapter<Map<String, Object>> {
    /**
     * Index i of itemTitle, itemDes and imgs together describe one service entry.
     */
    public static final String[] itemTitle = new String[]{"健康养生", "网络电台", "本地FM"};
    public static final String[] itemDes = new String[]{"专业养生之家", "网络收音机", "专业FM"};
    public static final int[] imgs = new int[]{R.drawable.service_jkys,
            R.drawable.service_wldt,
            R.drawable.service_bdfm};

    public ServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.item_service;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
        ImageView itemImg = ViewHolder.findViewById(convertView, R.id.img_icon);
        TextView itemTitle = ViewHolder.findViewById(convertView, R.id.tv_title);
        // A missing "itemIcon" gives null, which throws when it is unboxed for setImageResource,
        // and a value of any other type fails the cast.
        itemImg.setImageResource((Integer) mList.get(position).get("itemIcon"));
        itemTitle.setText((String) mList.get(position).get("itemTitle"));
        return convertView;
    }
}

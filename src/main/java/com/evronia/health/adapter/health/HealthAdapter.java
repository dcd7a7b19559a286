/*
 * Adapter for the health home menu. Each row is a Map whose itemIcon, itemTitle and itemDes
 * entries fill an icon and two text views, and the static arrays hold the values callers can put
 * into those maps.
 */
package com.evronia.health.adapter.health;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;

import java.util.Map;

public class HealthAdapter extends CusBaseAdapter<Map<String, Object>> {

    public static final String[] itemTitle = {"健康档案", "病历管理", "健康评估", "健康精选"};
    public static final String[] itemDes = {"您的健康管家！完善您的健康档案信息", "免费使用！为您随时随地诊断病历", "为您的健康和营养提供专业化评估和建议", "老当益壮：80岁的肌肉男是怎样练成的"};
    //图片封装为一个数组
    public static final int[] imgs = {R.drawable.health_jkda, R.drawable.health_blgl, R.drawable.health_jkpg, R.drawable.health_jkjx, R.drawable.health_jkzx};

    public HealthAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.item_health;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

        ImageView itemImg = ViewHolder.findViewById(convertView, R.id.img_icon);
        TextView itemTitle = ViewHolder.findViewById(convertView, R.id.tv_title);
        TextView itemDes = ViewHolder.findViewById(convertView, R.id.tv_subtitle);

        // The casts need itemIcon to be an Integer drawable id and the two text entries to be
        // Strings; a missing key yields null, and unboxing a null icon throws.
        itemImg.setImageResource((Integer) mList.get(position).get("itemIcon"));
        itemTitle.setText((String) mList.get(position).get("itemTitle"));
        itemDes.setText((String) mList.get(position).get("itemDes"));
        return convertView;
    }
}

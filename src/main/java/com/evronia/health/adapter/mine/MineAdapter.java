/*
 * Fills mine_fg_item rows, each with one icon and one title, from maps keyed itemIcon, holding a
 * drawable id as Integer, and itemTitle, holding a String. The public arrays hold two groups of
 * icons and titles for callers to build those maps from.
 */
package com.evronia.health.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;

import java.util.Map;

public class MineAdapter extends CusBaseAdapter<Map<String, Object>> {

    public MineAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.mine_fg_item;
    }

    @Override
    public View getViewByViewHolder(final int position, View convertView, ViewGroup parent) {
        ImageView itemImg = ViewHolder.findViewById(convertView, R.id.imageView_icon);
        TextView itemTitle = ViewHolder.findViewById(convertView, R.id.textView_title);
        // A missing itemIcon key yields null, and unboxing it for setImageResource throws
        // NullPointerException.
        itemImg.setImageResource((Integer)mList.get(position).get("itemIcon"));
        itemTitle.setText((String)mList.get(position).get("itemTitle"));
        return convertView;
    }

    /**
     * Three icons here and three titles in ITEM_TITLE0; IMG_ICON1 and ITEM_TITLE1 each hold four.
     */
    public static final int[] IMG_ICON0 = {
            R.drawable.icon_ablum,
            R.drawable.icon_family,
            R.drawable.icon_gps
    };

    public static final String[] ITEM_TITLE0 = {
            "家庭相册",
            "家庭成员",
            "定位设备"
    };

    public static final int[] IMG_ICON1 = {
            R.drawable.icon_replay,
            R.drawable.icon_about,
            R.drawable.icon_help,
            R.drawable.icon_setting
    };

    public static final String[] ITEM_TITLE1 = {
            "意见反馈",
            "关于我们",
            "帮助",
            "设置"
    };
}

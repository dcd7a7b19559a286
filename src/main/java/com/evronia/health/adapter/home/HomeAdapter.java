/*
 * Fills the home screen grid with tiles, each built from a map that holds an icon resource, a
 * title and a description. Each tile's height is set to a third of the grid's current height, so
 * three rows of tiles fill the grid.
 */
package com.evronia.health.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;

import java.util.Map;

public class HomeAdapter extends CusBaseAdapter<Map<String,Object>> {
    /**
     * itemTitle, itemDes and imgs each hold six entries and line up by index, one entry per home
     * tile.
     */
    public static final String[] itemTitle = { "血压数据", "体温数据", "血糖数据", "血氧数据", "心电数据", "帮助中心" };

    public static final String[] itemDes   = { "血压趋势", "体温趋势", "血糖分析", "血氧分析", "心率趋势", "一键帮助" };

    public static final int[]    imgs      = { R.drawable.health_bp, R.drawable.health_temperature,
            R.drawable.health_glu, R.drawable.health_spo2h, R.drawable.health_ecg,
            R.drawable.health_help };
    
    /**
     * Held so each tile can read the grid's height while it is bound.
     */
    private GridView mGridView;
    
    private int ROW_NUMBER = 3;
    
	public HomeAdapter(GridView mGridView,Context context) {
		super(context);
		this.mGridView = mGridView;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.home_fg_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		ImageView img_item = ViewHolder.findViewById(convertView, R.id.img_item);
		TextView item_title = ViewHolder.findViewById(convertView, R.id.item_title);
		TextView item_des = ViewHolder.findViewById(convertView, R.id.item_des);
        
		// The map must hold an Integer under "itemIcon" and Strings under "itemTitle" and
		// "itemDes". A different type throws ClassCastException, and a missing "itemIcon" throws
		// NullPointerException on unboxing.
		img_item.setImageResource((Integer)mList.get(position).get("itemIcon"));
		item_title.setText((String)mList.get(position).get("itemTitle"));
		item_des.setText((String)mList.get(position).get("itemDes"));
		// The height is read at bind time, so a 900-pixel grid gives 300-pixel tiles.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mGridView.getHeight()/ROW_NUMBER);
		convertView.setLayoutParams(param);
		return convertView;
	}
}

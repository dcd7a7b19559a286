/*
 * Shows a list of categories, each with a cover image, a name and a radio button, and keeps track
 * of which category the user picked. The selected id and name start from the constructor values
 * and change when a row is clicked; callers read the result through getmCategoryId and
 * getmCategoryName. mStates holds a checked flag per position. Each bind rewrites that flag by
 * comparing the row's id with mCategoryId, and a click clears all flags and calls
 * notifyDataSetChanged so the check mark is redrawn.
 */
package com.evronia.health.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.app.widget.CircleImageView;
import com.evronia.health.R;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.HashMap;

/**
 * 分类选择列表的适配器
 */
public class CategoryAdapter extends CusBaseAdapter<Category> {

    private long mCategoryId;
    private String mCategoryName;

    /**
     * Keys are positions as strings ("0", "1", ...). Entries are added only as rows are bound, so
     * positions never shown have no entry.
     */
    private HashMap<String, Boolean> mStates = new HashMap<String, Boolean>();  //存放每一个item的状态

    public long getmCategoryId() {
        return mCategoryId;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public CategoryAdapter(Context context, long categoryId, String categoryName) {

        super(context);
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;

    }

    @Override
    public int initLayoutRes() {
        return R.layout.category_select_item;
    }

    @Override
    public View getViewByViewHolder(final int position, View convertView, ViewGroup parent) {

        RelativeLayout itemLayout = ViewHolder.findViewById(convertView, R.id.item_layout);
        CircleImageView circleImageView = ViewHolder.findViewById(convertView, R.id.circleImageView);
        TextView categoryName = ViewHolder.findViewById(convertView, R.id.tv_categoryName);
        final RadioButton isCheckedRbtn = ViewHolder.findViewById(convertView, R.id.isChecked);

        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getCoverUrlSmall(), circleImageView);

        categoryName.setText(mList.get(position).getCategoryName());  //按分类
        // The check mark follows the id, not the position: if mCategoryId is 5, only the row whose
        // Category id is 5 is checked and stored as true.
        if (mCategoryId == mList.get(position).getId()) {
            isCheckedRbtn.setChecked(true);
            mStates.put(String.valueOf(position), true);
        } else {
            isCheckedRbtn.setChecked(false);
            mStates.put(String.valueOf(position), false);
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored flag is cleared first, so at most one row can be flagged after the
                // click.
                for (String key : mStates.keySet()) {
                    mStates.put(key, false);
                }
                mStates.put(String.valueOf(position), isCheckedRbtn.isChecked());
                mCategoryId = mList.get(position).getId();
                mCategoryName = mList.get(position).getCategoryName();
                // Rebinding the visible rows moves the check mark to the new mCategoryId.
                notifyDataSetChanged();
            }
        });
        boolean res = false;
        // Reads back the flag stored above for this position; a missing or false entry is saved as
        // false and leaves the button unchecked.
        if (mStates.get(String.valueOf(position)) == null || mStates.get(String.valueOf(position)) == false) {
            res = false;
            mStates.put(String.valueOf(position), false);
        } else
            res = true;

        isCheckedRbtn.setChecked(res);

        return convertView;
    }


}

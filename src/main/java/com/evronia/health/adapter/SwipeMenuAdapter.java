/*
 * Abstract base adapter for swipe-menu lists. Subclasses must supply the view type count and each
 * row's type, every row may swipe unless a subclass overrides that, and getListData exposes the
 * backing list.
 */
package com.evronia.health.adapter;

import android.content.Context;

import com.dalvoza.android.adapter.CusBaseAdapter;

import java.util.List;

public abstract class SwipeMenuAdapter<E> extends CusBaseAdapter<E> {

    protected SwipeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public abstract int getViewTypeCount();

    @Override
    public abstract int getItemViewType(int position);

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

    public List<E> getListData() {
        return mList;
    }

}

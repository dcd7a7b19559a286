/*
 * Plugs a swipe-menu list into the pull-to-refresh base view as its refreshable child.
 */
package com.evronia.health.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 可下拉刷新、侧滑菜单的列表
 * 与PullToRefreshListView一样带一行列表头，点击位置比适配器位置多1；侧滑菜单的位置为适配器位置。
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        // A fixed id lets the list's state be saved and restored with the view hierarchy.
        listView.setId(android.R.id.list);
        // This empty, unselectable header is the row that creates the one-position offset.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}

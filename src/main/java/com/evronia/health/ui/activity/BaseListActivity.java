/*
 * Base screen for a pageable list in a PullToRefreshListView. Subclasses supply loadingData, which
 * runs once from initDataAsync and again on each pull gesture. Before each pull calls loadingData,
 * the pull listeners set pageNum and the two trigger flags, so the subclass can read which page to
 * fetch. The subclass then passes the results to bindingData2Page and calls refreshComplete, and
 * both of these branch on the same flags. The divider helpers keep a stored height so that
 * changing the colour or drawable does not lose it.
 */
package com.evronia.health.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.widgets.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;

import java.util.List;

public abstract class BaseListActivity extends BaseActivity{

    /**
     * Looked up by id in findViews. Every method that touches it checks it for null, so a layout
     * without R.id.pullToRefreshListView makes those calls do nothing.
     */
    protected PullToRefreshListView mRefreshListView;

    // 当前页码
    protected int pageNum = 1;
    // 是否通过下拉刷新功能触发数据加载
    protected boolean isPullDownToRefresh = false;
    // 是否通过上拉加载更多功能触发数据加载
    protected boolean isPullUpToRefresh = false;

    /**
     * Starts at 1 and changes only through setDividerHeight. setDivider applies it again after it
     * swaps the drawable.
     */
    private int mDividerHeight = 1;// 分割线高度

    @Override
    protected void findViews() {
        super.findViews();
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // Initial load: on first creation both flags still hold false, so bindingData2Page takes
        // its default branch and refreshComplete does nothing for this load.
        loadingData();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // 设置PullToRefreshListView支持的拖动方式
        if (mRefreshListView != null) {
            // Only pull-down is allowed by default. setListeners picks its listener type from the
            // mode it reads, so a subclass that wants paging must switch to BOTH with
            // setRefreshMode before that read.
            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (mRefreshListView != null) {
            // The listener kind is fixed by the mode read at this moment. BOTH gets separate
            // pull-down and pull-up callbacks. Any other mode gets a single callback that is
            // handled as a pull-down.
            if (mRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH) {
                mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Stamps the header with the current date and time, abbreviated, as the
                        // last-updated label.
                        String label = DateUtils.formatDateTime(mActivity, System
                                .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 更新刷新时间

                        // Pull-down starts again from page 1 and marks the load as a refresh. For
                        // example, after paging to 3 this sets pageNum back to 1.
                        pageNum = 1;
                        isPullDownToRefresh = true;
                        isPullUpToRefresh = false;
                        loadingData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page: from page 2, loadingData is asked for
                        // page 3. The flags mark the load as load-more, so bindingData2Page calls
                        // appendToList with false.
                        pageNum = pageNum + 1;

                        isPullDownToRefresh = false;
                        isPullUpToRefresh = true;
                        loadingData();
                    }
                });
            }
            else {
                mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                        String label = DateUtils.formatDateTime(mActivity, System
                                .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 更新刷新时间

                        // Same as the pull-down branch above: in single-callback modes every pull
                        // resets to page 1.
                        pageNum = 1;
                        isPullDownToRefresh = true;
                        isPullUpToRefresh = false;
                        loadingData();
                    }
                });
            }
        }
    }

    /**
     * 加载列表数据，注意：只在应用初始化PullToRefreshListView、下拉刷新、上拉加载更多时调用。
     */
    protected abstract void loadingData();

    /**
     * 设置刷新模式
     * @param refreshMode
     */
    public void setRefreshMode(PullToRefreshBase.Mode refreshMode) {
        if (mRefreshListView != null && refreshMode != null) {
            mRefreshListView.setMode(refreshMode);
        }
    }

    /**
     * 设置分割线颜色
     * @param colorResId
     */
    public void setDivider(@ColorRes int colorResId) {
        // A resource id of 0 is not a valid id, so it is ignored rather than looked up.
        if (colorResId != 0) {
            setDivider(new ColorDrawable(getResources().getColor(colorResId)));
        }
    }

    /**
     * 设置分割线
     * @param divider
     */
    public void setDivider(@Nullable Drawable divider) {
        if (mRefreshListView != null) {
            if (divider != null) {
                mRefreshListView.getRefreshableView().setDivider(divider);
            }
            // The stored height is applied again after every call, even when divider is null,
            // because ListView takes a new divider's height from the drawable itself.
            mRefreshListView.getRefreshableView().setDividerHeight(mDividerHeight);
        }
    }

    /**
     * 设置分割线高度
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        if (mRefreshListView != null) {
            mRefreshListView.getRefreshableView().setDividerHeight(dividerHeight);
        }

        // Stored even when the view is missing, so a later setDivider call still applies it.
        mDividerHeight = dividerHeight;
    }

    /**
     * 绑定数据
     * @param entities
     * @param adapter
     */
    protected <E> void bindingData2Page(List<E> entities, CusBaseAdapter<E> adapter) {
        // Non-empty data: pull-down and the initial load (both flags false) call appendToList with
        // true, and pull-up calls it with false.
        if (entities != null && !entities.isEmpty()) {
            if (isPullDownToRefresh) {
                adapter.appendToList(true, entities);
            }
            else if (isPullUpToRefresh) {
                adapter.appendToList(false, entities);
            }
            else {
                adapter.appendToList(true, entities);
            }
        }
        else {
            // Empty or null data: a pull-down still passes the list with true before the no-data
            // toast. A pull-up leaves the adapter as it was and only reports that there is no more
            // data.
            if (isPullDownToRefresh) {
                adapter.appendToList(true, entities);
                ToastUtils.shortToast(mActivity, R.string.response_no_data);
            }
            else if (isPullUpToRefresh) {
                ToastUtils.shortToast(mActivity, R.string.response_no_more_data);
            }
            else {
                ToastUtils.shortToast(mActivity, R.string.response_no_data);
            }
        }
    }

    /**
     * 下拉刷新完成
     */
    protected void refreshComplete() {
        // Only loads started by a pull gesture stop the refresh indicator. The initial load, with
        // both flags false, skips this.
        if (mRefreshListView != null && (isPullDownToRefresh || isPullUpToRefresh)) {
            mRefreshListView.onRefreshComplete();
        }
    }
}

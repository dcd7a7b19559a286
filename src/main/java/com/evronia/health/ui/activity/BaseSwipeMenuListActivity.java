/*
 * Base screen for a pageable list in a PullToRefreshSwipeMenuListView whose view id each subclass
 * supplies. loadingListData runs once from initDataAsync and again on every pull. Before that
 * call, the pull listeners set pageNum and the two trigger flags, so the subclass knows which page
 * to fetch and how to merge it. Results go through bindingData2Page, and refreshComplete ends the
 * pull indicator; both read the same flags. The divider setters share a stored height so that
 * replacing the divider keeps the chosen spacing.
 */
package com.evronia.health.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.widgets.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.widgets.PullToRefreshSwipeMenuListView;

import java.util.List;

public abstract class BaseSwipeMenuListActivity extends BaseActivity {

    /**
     * Found by the id that getPullToRefreshSwipeMenuListViewId returns. Subclasses reach it only
     * through getRefreshSwipeMenuListView. Every method here that touches it checks it for null
     * first.
     */
    private PullToRefreshSwipeMenuListView mRefreshSwipeMenuListView;

    // 当前页码
    protected int pageNum = 1;
    // 是否通过下拉刷新功能触发数据加载
    protected boolean isPullDownToRefresh = false;
    // 是否通过上拉加载更多功能触发数据加载
    protected boolean isPullUpToRefresh = false;

    /**
     * Default of 1. It is changed by setDividerHeight and applied again by each setDivider call.
     */
    private int mDividerHeight = 1;// 分割线高度

    @Override
    protected void findViews() {
        super.findViews();
        // The subclass decides which view in its layout is the list, so this class needs no fixed
        // resource id.
        mRefreshSwipeMenuListView = (PullToRefreshSwipeMenuListView) findViewById(getPullToRefreshSwipeMenuListViewId());
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // First load: on first creation both flags are still false, so the data is bound through
        // the default branch and refreshComplete skips it.
        loadingListData();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // 设置PullToRefreshSwipeMenuListView支持的拖动方式
        if (mRefreshSwipeMenuListView != null) {
            // Pull-down only by default. Pull-up paging needs mode BOTH before setListeners checks
            // it.
            mRefreshSwipeMenuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (mRefreshSwipeMenuListView != null) {
            // The mode read here decides, once, whether to register two separate pull callbacks
            // (BOTH) or one callback handled as a pull-down.
            if (mRefreshSwipeMenuListView.getMode() == PullToRefreshBase.Mode.BOTH) {
                mRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // The activity itself is the context for formatting the abbreviated date
                        // and time shown as the header's last-updated label.
                        String label = DateUtils.formatDateTime(
                                BaseSwipeMenuListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 更新刷新时间

                        // Pull-down resets to page 1 and flags a refresh, so bindingData2Page
                        // calls appendToList with true.
                        pageNum = 1;
                        isPullDownToRefresh = true;
                        isPullUpToRefresh = false;
                        loadingListData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // Pull-up adds one to the page: after the first page plus two pull-ups,
                        // pageNum is 3. The load-more flag then makes bindingData2Page call
                        // appendToList with false.
                        pageNum = pageNum + 1;

                        isPullDownToRefresh = false;
                        isPullUpToRefresh = true;
                        loadingListData();
                    }
                });
            }
            else {
                mRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                BaseSwipeMenuListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 更新刷新时间

                        // A single callback always behaves as pull-down: page 1 and the refresh
                        // flag.
                        pageNum = 1;
                        isPullDownToRefresh = true;
                        isPullUpToRefresh = false;
                        loadingListData();
                    }
                });
            }
        }
    }

    /**
     * 请在子类实现与此方法功能相同的方法返回PullToRefreshSwipeMenuListView实例的ID
     * @return PullToRefreshSwipeMenuListViewId
     */
    @IdRes
    protected abstract int getPullToRefreshSwipeMenuListViewId();

    /**
     * 获取PullToRefreshSwipeMenuListView
     * @return PullToRefreshSwipeMenuListView
     */
    public PullToRefreshSwipeMenuListView getRefreshSwipeMenuListView() {
        // May return null if findViews has not run yet or the layout lacks the id.
        return mRefreshSwipeMenuListView;
    }

    /**
     * 加载列表数据，注意：只在应用初始化PullToRefreshSwipeMenuListView、下拉刷新、上拉加载更多时调用。
     */
    protected abstract void loadingListData();

    /**
     * 设置刷新模式
     * @param refreshMode
     */
    public void setRefreshMode(PullToRefreshBase.Mode refreshMode) {
        if (mRefreshSwipeMenuListView != null && refreshMode != null) {
            mRefreshSwipeMenuListView.setMode(refreshMode);
        }
    }

    /**
     * 设置分割线颜色
     * @param colorResId
     */
    public void setDivider(@ColorRes int colorResId) {
        if (colorResId != 0) {
            // Id 0 is skipped, because no resource has that id. A real colour becomes a
            // ColorDrawable divider.
            setDivider(new ColorDrawable(getResources().getColor(colorResId)));
        }
    }

    /**
     * 设置分割线
     * @param divider
     */
    public void setDivider(@Nullable Drawable divider) {
        if (mRefreshSwipeMenuListView != null) {
            if (divider != null) {
                mRefreshSwipeMenuListView.getRefreshableView().setDivider(divider);
            }
            // ListView takes the height of a newly set divider from the drawable, so the stored
            // height is applied every time, even when no new drawable is given.
            mRefreshSwipeMenuListView.getRefreshableView().setDividerHeight(mDividerHeight);
        }
    }

    /**
     * 设置分割线高度
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        if (mRefreshSwipeMenuListView != null) {
            mRefreshSwipeMenuListView.getRefreshableView().setDividerHeight(dividerHeight);
        }

        // Kept even when the view is absent, so a later setDivider still uses it.
        mDividerHeight = dividerHeight;
    }

    /**
     * 绑定数据
     * @param entities
     * @param adapter
     */
    protected <E> void bindingData2Page(List<E> entities,
                                        CusBaseAdapter<E> adapter) {
        // Data present: refresh and the initial load call appendToList with true, and load-more
        // calls it with false.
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
            // No data (null or empty): a refresh still passes the list to the adapter with true
            // and then shows the no-data toast. Load-more leaves the adapter untouched and shows
            // the no-more-data toast. The initial load only shows the no-data toast.
            if (isPullDownToRefresh) {
                adapter.appendToList(true, entities);
                ToastUtils.shortToast(this, R.string.response_no_data);
            }
            else if (isPullUpToRefresh) {
                ToastUtils.shortToast(this, R.string.response_no_more_data);
            }
            else {
                ToastUtils.shortToast(this, R.string.response_no_data);
            }
        }
    }

    /**
     * 下拉刷新完成
     */
    protected void refreshComplete() {
        // The indicator is stopped only for loads that a pull started. The first load from
        // initDataAsync never shows it.
        if (mRefreshSwipeMenuListView != null && (isPullDownToRefresh || isPullUpToRefresh)) {
            mRefreshSwipeMenuListView.onRefreshComplete();
        }
    }
}

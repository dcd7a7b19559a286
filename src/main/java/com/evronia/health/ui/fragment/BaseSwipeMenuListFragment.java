/*
 * Base for fragments whose content is a pull-to-refresh swipe-menu list loaded page by page. The
 * subclass supplies the view id through getPullToRefreshSwipeMenuListViewId, and findViews looks
 * the widget up with it. initDataSync sets the widget to pull from the start, setListeners
 * installs a refresh listener based on the mode at that time, and initDataAsync triggers the first
 * load. Every load goes through the subclass's loadingListData, which reads pageNum and the pull
 * flags. The subclass then calls bindingData2Page with the results and refreshComplete to end the
 * gesture.
 */
package com.evronia.health.ui.fragment;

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
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.widgets.PullToRefreshSwipeMenuListView;

import java.util.List;

/**
 * ListView类fragment基类
 *
 */
public abstract class BaseSwipeMenuListFragment extends BaseFragment {

    /**
     * Null when the root view has no view with the subclass's id; every method below checks for
     * that before using it.
     */
    private PullToRefreshSwipeMenuListView mRefreshSwipeMenuListView;

    /**
     * Next page to request, starting at 1: pull-down resets it to 1, and pull-up increments it, so
     * two pull-ups from 1 give 3.
     */
    protected int pageNum = 1;
    /**
     * Pull gestures leave at most one of these two flags true; both stay false until the first
     * gesture, which marks the initial load.
     */
    protected boolean isPullDownToRefresh = false;
    protected boolean isPullUpToRefresh = false;

    /**
     * Remembered because giving a ListView a new divider drawable replaces its divider height;
     * setDivider writes this value back afterwards.
     */
    private int mDividerHeight = 1;

    @Override
    protected void findViews() {
        super.findViews();
        mRefreshSwipeMenuListView = (PullToRefreshSwipeMenuListView) mRootView
                .findViewById(getPullToRefreshSwipeMenuListViewId());
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // The first load sees pageNum 1 and both flags false, so bindingData2Page treats it as the
        // initial load.
        loadingListData();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        if (mRefreshSwipeMenuListView != null) {
            mRefreshSwipeMenuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (mRefreshSwipeMenuListView != null) {
            // The mode is checked only here, and setRefreshMode does not replace the listener. A
            // subclass wanting pull-up paging must therefore switch to BOTH before this runs.
            if (mRefreshSwipeMenuListView.getMode() == PullToRefreshBase.Mode.BOTH) {
                mRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // A pull-down restarts from page 1 and flags the load as a refresh before
                        // asking the subclass for data.
                        pageNum = 1;
                        isPullDownToRefresh = true;
                        isPullUpToRefresh = false;
                        loadingListData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // A pull-up requests the following page, for example 4 after 3, and flags
                        // it so the results are passed to the adapter with false.
                        pageNum++;
                        isPullDownToRefresh = false;
                        isPullUpToRefresh = true;
                        loadingListData();
                    }
                });
            } else {
                mRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // With only one pull direction, every refresh counts as a pull-down from
                        // page 1.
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
     * 获取PullToRefreshSwipeMenuListView
     *
     * @return
     */
    public PullToRefreshSwipeMenuListView getRefreshSwipeMenuListView() {
        return mRefreshSwipeMenuListView;
    }

    /**
     * 设置刷新模式
     *
     * @param refreshMode
     */
    public void setRefreshMode(PullToRefreshBase.Mode refreshMode) {
        // A null mode is ignored, leaving the current mode in place.
        if (mRefreshSwipeMenuListView != null && refreshMode != null) {
            mRefreshSwipeMenuListView.setMode(refreshMode);
        }
    }

    /**
     * 设置列表分割线
     *
     * @param colorResId 分割线颜色
     */
    public void setDivider(@ColorRes int colorResId) {
        // Zero is never a valid resource id, so it leaves the divider untouched.
        if (colorResId != 0) {
            setDivider(new ColorDrawable(getResources().getColor(colorResId)));
        }
    }

    /**
     * 设置列表分割线
     *
     * @param drawable 分割线drawable
     */
    public void setDivider(@Nullable Drawable drawable) {
        if (mRefreshSwipeMenuListView != null) {
            if (drawable != null) {
                mRefreshSwipeMenuListView.getRefreshableView().setDivider(drawable);
            }
            // Also runs when drawable is null, in which case only the stored height is reapplied.
            mRefreshSwipeMenuListView.getRefreshableView().setDividerHeight(mDividerHeight);
        }
    }

    /**
     * 设置列表分割线高度
     *
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        if (mRefreshSwipeMenuListView != null) {
            mRefreshSwipeMenuListView.getRefreshableView().setDividerHeight(dividerHeight);
        }
        // Saved even when the list is absent, so a later setDivider applies this height.
        mDividerHeight = dividerHeight;
    }

    /**
     * 绑定数据到页面中
     *
     * @param list
     * @param adapter
     * @param <E>
     */
    protected <E> void bindingData2Page(List<E> list, CusBaseAdapter<E> adapter) {
        // For non-empty results, the adapter's first argument is true after a pull-down or on the
        // initial load, and false after a pull-up.
        if (list != null && !list.isEmpty()) {
            if (isPullDownToRefresh) {
                // 下拉
                adapter.appendToList(true, list);
            } else if (isPullUpToRefresh) {
                // 上拉
                adapter.appendToList(false, list);
            } else {
                adapter.appendToList(true, list);
            }
        } else {
            // For empty or null results, only a pull-down still hands the list to the adapter and
            // then shows the no-data message. A pull-up shows no-more-data, and the initial load
            // shows no-data.
            if (isPullDownToRefresh) {
                // 下拉
                adapter.appendToList(true, list);
                ToastUtils.shortToast(getActivity(), R.string.response_no_data);
            } else if (isPullUpToRefresh) {
                // 上拉
                ToastUtils.shortToast(getActivity(), R.string.response_no_more_data);
            } else {
                ToastUtils.shortToast(getActivity(), R.string.response_no_data);
            }
        }
    }

    /**
     * 刷新位置复位
     */
    protected void refreshComplete() {
        // Only a load started by a gesture is completed; after the initial load both flags are
        // false, so nothing is called.
        if (mRefreshSwipeMenuListView != null && (isPullDownToRefresh || isPullUpToRefresh)) {
            mRefreshSwipeMenuListView.onRefreshComplete();
        }
    }

    /**
     * 子类实现，获取PullToRefreshSwipeMenuListView的资源id
     * @return
     */
    @IdRes
    protected abstract int getPullToRefreshSwipeMenuListViewId();

    /**
     * 加载列表数据
     * 子类处理
     */
    protected abstract void loadingListData();

}

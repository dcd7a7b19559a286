/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry here serves. A vertical layout: a loading label above the refreshable view.
 * Pulling down while the view is at its top calls the pull-down listener; pulling up while it is
 * at its end, in Mode.BOTH, calls the pull-up one. onRefreshComplete ends the refreshing state.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub, while the library also has others, such as DISABLED and
     * PULL_FROM_END.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mLoadingView;
    private CharSequence mLastUpdatedLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullFromStart;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingView = new TextView(context);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view's content starts at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view's content ends at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdatedLabel = label;
            }
        };
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    float dy = event.getY() - mInitialY;
                    // Any drag past the touch slop starts a pull here, and release then always
                    // refreshes. The library instead moves the view with the finger and refreshes
                    // only when it is pulled past the loading layout's height.
                    if (dy > mTouchSlop && isReadyForPullStart()) {
                        mPullFromStart = true;
                        mBeingDragged = true;
                    } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                        mPullFromStart = false;
                        mBeingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLoadingView.setVisibility(VISIBLE);
                mLoadingView.setText(mPullFromStart ? "下拉刷新" : "上拉加载更多");
                break;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                startRefreshing();
                break;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mLoadingView.setVisibility(GONE);
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefreshing() {
        mRefreshing = true;
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.setText(mLastUpdatedLabel == null ? "正在加载..." : "正在加载...\n" + mLastUpdatedLabel);
        // A single OnRefreshListener is called here only for a pull from the start, and a pull
        // from the end ends refreshing at once. The library calls onRefresh for either direction.
        if (mOnRefreshListener != null && mPullFromStart) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else {
            onRefreshComplete();
        }
    }
}

/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves. A
 * ListView whose rows carry a menu beside them: swiping a row in the set direction opens its menu,
 * and tapping a menu item calls OnMenuItemClickListener with the adapter position, the menu and
 * the item's index; a listener that returns false closes the menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    /**
     * Only the left direction is declared in this stub; the library also has DIRECTION_RIGHT, with
     * the value -1.
     */
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchView;

    /**
     * Only the two-argument constructor exists in this stub; the library can also build the view
     * from a context alone.
     */
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfNeeded(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipeIfNeeded(ev)) {
                    mTouchView.swipeTo((int) (mDownX - ev.getX()) * mDirection);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    int position = mTouchView.position;
                    // Whether the menu opens depends only on the dragged distance here; the
                    // library also opens the menu on a fast fling.
                    if (mTouchView.getOpenWidth() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.open();
                        if (mOnMenuStateChangeListener != null) {
                            mOnMenuStateChangeListener.onMenuOpen(position);
                        }
                    } else {
                        mTouchView.close();
                        if (mOnMenuStateChangeListener != null) {
                            mOnMenuStateChangeListener.onMenuClose(position);
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(position);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View row = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        if (mTouchView != null && mTouchView != touchView && mTouchView.getOpenWidth() > 0) {
            mTouchView.close();
        }
        mTouchView = touchView;
    }

    private boolean startSwipeIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchView.position);
            }
        }
        return mSwiping;
    }

    /**
     * Wraps each row of the app's adapter in a SwipeMenuLayout, positions unchanged.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                // The menu is built without a view type in this stub; before calling the creator,
                // the library sets the row's item view type on the menu, so each type can get its
                // own items.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(menu);
                layout.setContentView(mAdapter.getView(position, null, parent));
            }
            layout.position = position;
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One row: the app's row view with the menu laid out beside it, shown by scrolling the row.
     */
    private class SwipeMenuLayout extends FrameLayout {

        int position;
        private View mContentView;
        private final LinearLayout mMenuView;

        SwipeMenuLayout(final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                // Each item here shows only its title; the library's item view also shows an icon
                // when one is set.
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackgroundDrawable(item.getBackground());
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null
                                && !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close();
                        }
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            if (contentView != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = contentView;
                addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        int getMenuWidth() {
            return mMenuView.getMeasuredWidth();
        }

        int getOpenWidth() {
            return Math.abs(getScrollX());
        }

        /**
         * The row jumps open or shut at once in this stub; the library animates opening and
         * closing with a scroller.
         */
        void swipeTo(int distance) {
            scrollTo(Math.max(0, Math.min(distance, getMenuWidth())) * mDirection, 0);
        }

        void open() {
            swipeTo(getMenuWidth());
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            mContentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(mContentView.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = mContentView.getMeasuredWidth();
            int height = mContentView.getMeasuredHeight();
            mContentView.layout(0, 0, width, height);
            int menuLeft = mDirection == DIRECTION_LEFT ? width : -mMenuView.getMeasuredWidth();
            mMenuView.layout(menuLeft, 0, menuLeft + mMenuView.getMeasuredWidth(), height);
        }
    }
}

/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry here serves. A
 * ViewPager over the given list, one page per item made by the holder, a row of indicator dots
 * (the first drawable for other pages, the second for the current one), and turning to the next
 * page at a fixed interval while startTurning is in force.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT
    }

    private final BannerViewPager mViewPager;
    private final LinearLayout mIndicator;
    private CBViewHolderCreator mHolderCreator;
    private List<T> mData;
    private int[] mIndicatorRes;
    private boolean mTurning;
    private long mTurningTime;

    /**
     * Turning does not pause while the banner is touched, unlike the library, which stops on touch
     * down and resumes on release.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mData == null ? 0 : mData.size();
            if (mTurning && count > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> data) {
        mHolderCreator = holderCreator;
        mData = data;
        mViewPager.setAdapter(new BannerPagerAdapter());
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] indicatorRes) {
        mIndicatorRes = indicatorRes;
        updateIndicator();
        return this;
    }

    /**
     * The align argument is ignored and the dots always move to the left, whereas the library also
     * offers right and centred alignment.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.addRule(CENTER_HORIZONTAL, 0);
        params.addRule(ALIGN_PARENT_LEFT);
        mIndicator.setLayoutParams(params);
        return this;
    }

    public void setManualPageable(boolean manualPageable) {
        mViewPager.mManualPageable = manualPageable;
    }

    public void setcurrentitem(int index) {
        mViewPager.setCurrentItem(index);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    public boolean isTurning() {
        return mTurning;
    }

    public void notifyDataSetChanged() {
        mViewPager.getAdapter().notifyDataSetChanged();
        updateIndicator();
    }

    private void updateIndicator() {
        mIndicator.removeAllViews();
        if (mIndicatorRes == null || mData == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(mIndicatorRes[i == mViewPager.getCurrentItem() ? 1 : 0]);
            mIndicator.addView(dot);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count is just the list size, so the pager does not loop endlessly as the
            // library's does, and turning jumps from the last page back to the first.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mData.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class BannerViewPager extends ViewPager {

        boolean mManualPageable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onTouchEvent(ev);
        }
    }
}

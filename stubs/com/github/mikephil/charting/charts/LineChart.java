/*
 * Stand-in for MPAndroidChart v2's LineChart (com.github.mikephil.charting.charts), which no
 * registry here serves. Draws each data set as a line on a Canvas: x indices across the x axis's
 * range (its maximum, else the number of x labels), values within the left axis's range, with the
 * axis lines, grid lines and labels that the axes enable. With no data it shows the no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * The right axis only holds its settings and is never drawn, unlike the library, which shows
     * it by default.
     */
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private String mNoDataTextDescription = "";
    private boolean mDrawGridBackground = true;
    private float mVisibleXRangeMaximum = Float.NaN;
    private float mViewPortX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(24f);
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * This only sets clickable, whereas the library turns its whole touch handling on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    /**
     * Dragging, scaling and pinch zoom do nothing in this stub, whereas the library enables those
     * gestures.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * Only the x index is used and yValue and axis are ignored, so the chart just shifts its x
     * origin.
     */
    public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
        mViewPortX = xIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        if (mData == null) {
            mPaint.setColor(0xFF888888);
            canvas.drawText(mNoDataTextDescription, left, top + height / 2, mPaint);
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, left + width, top + height, mPaint);
        }
        float xRange = !Float.isNaN(mVisibleXRangeMaximum) ? mVisibleXRangeMaximum
                : !Float.isNaN(mXAxis.getAxisMaxValue()) ? mXAxis.getAxisMaxValue() : Math.max(1, mData.getXValCount());
        // Unset bounds fall back to 0 and 100 here, whereas the library computes the range from
        // the data.
        float yMin = Float.isNaN(mAxisLeft.getAxisMinValue()) ? 0 : mAxisLeft.getAxisMinValue();
        float yMax = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? 100 : mAxisLeft.getAxisMaxValue();
        mPaint.setStrokeWidth(1f);
        if (mAxisLeft.isEnabled()) {
            int count = Math.max(2, mAxisLeft.getLabelCount());
            for (int i = 0; i < count; i++) {
                float value = yMin + (yMax - yMin) * i / (count - 1);
                float y = top + height - height * i / (count - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(left, y, left + width, y, mPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    mPaint.setColor(mAxisLeft.getTextColor());
                    canvas.drawText(String.valueOf((int) value), left, y, mPaint);
                }
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getAxisLineColor());
                canvas.drawLine(left, top, left, top + height, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(left, top + height, left + width, top + height, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mData.getDataSets()) {
            mPath.reset();
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = left + width * (entry.getXIndex() - mViewPortX) / xRange;
                float value = Math.max(yMin, Math.min(yMax, entry.getVal()));
                float y = top + height - height * (value - yMin) / (yMax - yMin);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    mPath.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
                } else {
                    mPath.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(mPath, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mLegend.isEnabled()) {
            float x = left;
            for (LineDataSet set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, top, x + 20, top + 4, mPaint);
                x += 30;
            }
        }
        mPaint.setColor(0xFF333333);
        canvas.drawText(mDescription, left + width - mPaint.measureText(mDescription), top + height, mPaint);
    }
}

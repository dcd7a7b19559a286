/*
 * Shows one blood-oxygen measurement passed in as the "oxygenBean" extra. The screen has coloured
 * saturation and pulse readings, the conclusion, tip and suggestion texts, and a waveform.
 * initSpo2hWaveform prepares an empty LineChart with fixed axes. initDataSync then adds 500 x
 * labels, fills the text views through setOxygen and hands the bean's sample array to
 * drawLineChart. Drawing runs on a single background thread that posts each sample to the UI
 * thread, where addEntry appends it to the data set indexed by drawCount; onDestroy shuts that
 * executor down.
 */
package com.evronia.health.ui.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.dalvoza.android.widgets.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evronia.health.R;
import com.evronia.health.bean.home.OxygenBean;
import com.evronia.health.ui.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 血氧详细
 */
public class OxygenDetailActivity extends BaseActivity {
    private static final String TAG = OxygenDetailActivity.class.getSimpleName();
    /**
     * Width of the waveform in samples: this many x labels are added, and the visible x range is
     * capped to it.
     */
    private static final int X_AXIS_MAX_VALUE = 500;

    private TextView measureTimeTextView;
    private TextView oxygenRateTextView;
    private TextView oxygenRateDataTV;
    private TextView conclusionTextView;
    private TextView warmTipTextView;
    private TextView suggestTextView;
    private LineChart mLineChart;
    /**
     * One worker thread, so successive drawLineChart passes run strictly one after another.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Index of the data set that addEntry writes into; it changes only on the UI thread, after a
     * pass has posted all its samples.
     */
    private int drawCount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oxygen_detail_act);
    }

    @Override
    protected void findViews () {
        super.findViews();
        measureTimeTextView = (TextView) findViewById(R.id.tv_measure_time);
        oxygenRateTextView = (TextView) findViewById(R.id.tv_oxygen_rate);
        oxygenRateDataTV = (TextView) findViewById(R.id.tv_oxygen_rate_data);
        conclusionTextView = (TextView) findViewById(R.id.tv_conclusion);
        warmTipTextView = (TextView) findViewById(R.id.tv_warm_tip);
        suggestTextView = (TextView) findViewById(R.id.tv_suggest);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getResources().getString(R.string.oxygen_title));
        setNavigation();
        initSpo2hWaveform();

        LineData lineData = mLineChart.getData();
        // initSpo2hWaveform has just set a LineData, so this adds labels "0" to "499", one for
        // every x index the waveform can use.
        if (lineData != null) for (int i = 0; i < X_AXIS_MAX_VALUE; i++) {
            lineData.addXValue(i + "");
        }

        OxygenBean oxygenBean = (OxygenBean) getIntent().getSerializableExtra("oxygenBean");
        // A null bean only produces a toast, and the chart stays empty.
        setOxygen(oxygenBean);
        if (oxygenBean != null) {
            drawLineChart(oxygenBean.getBloodOxygenUrl());
        }
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();

    }

    private void setOxygen(OxygenBean oxygenBean) {
        if (oxygenBean != null) {
            measureTimeTextView.setText(oxygenBean.createtimedate);

            // A saturation of 93 or below is drawn red; anything higher is green.
            int o = oxygenBean.spo;
            int color = 0xff08AE58;
            if (o <= 93) {
                color = 0xfff44336;
            }
            // Example: spo 95 gives "95%", with the digits at indices 0–2 coloured and the "%"
            // from index 2 at half size.
            SpannableString oSpan = new SpannableString(o + "%");
            oSpan.setSpan(new RelativeSizeSpan(0.5f), String.valueOf(o).length(), oSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oSpan.setSpan(new ForegroundColorSpan(color), 0, String.valueOf(o).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oxygenRateTextView.setText(oSpan);

            int p = oxygenBean.pulse;
            color = 0xff08AE58;
            // A pulse outside 50–140 is red; for example, 72 gives "72次/分" with green digits and
            // the unit at half size.
            if (p <= 49 || p >= 141) {
                color = 0xfff44336;
            }
            SpannableString pSpan = new SpannableString(p + "次/分");
            pSpan.setSpan(new RelativeSizeSpan(0.5f), String.valueOf(p).length(), pSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pSpan.setSpan(new ForegroundColorSpan(color), 0, String.valueOf(p).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oxygenRateDataTV.setText(pSpan);

            String conclusion = oxygenBean.conclusion;
            if (!TextUtils.isEmpty(conclusion)) {
                SpannableString conclusionSpan = new SpannableString("测量结论：" + conclusion);
                // Only the five-character "测量结论：" prefix is dark grey; the conclusion text keeps
                // the view's own colour, and an empty conclusion leaves the view unchanged.
                conclusionSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                conclusionTextView.setText(conclusionSpan);
            }

            // An empty tip or suggestion leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(oxygenBean.hint)) warmTipTextView.setText(oxygenBean.hint);
            if (!TextUtils.isEmpty(oxygenBean.suggest)) suggestTextView.setText(oxygenBean.suggest);
        } else {
            ToastUtils.shortToast(this, "此用户最近没有测量过血氧！");
        }
    }

    private void initSpo2hWaveform() {
        mLineChart.setDrawGridBackground(false);

        // The chart starts with an empty LineData so that addEntry can add data sets later;
        // addEntry does nothing while the chart has no data.
        LineData clineData = new LineData();
        mLineChart.setData(clineData);
        mLineChart.getXAxis().setAxisMaxValue(X_AXIS_MAX_VALUE);
        // no description text
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("You need to provide data for the chart.");

        // disable touch gestures
        mLineChart.setTouchEnabled(false);

        // disable scaling and dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mLineChart.setPinchZoom(true);

        XAxis xl = mLineChart.getXAxis();
        xl.setTextColor(0xff333333);
        xl.setAxisLineColor(0xff333333);
        xl.setSpaceBetweenLabels(0);
        xl.setEnabled(true);
        xl.setDrawAxisLine(true);
        xl.setGridColor(0xffeaeaea);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(false);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(0xff333333);
        leftAxis.setTextColor(0xff333333);
        // The Y range is fixed at 0 to 128 with eight forced labels, rather than fitted to the
        // samples, and those labels are hidden.
        leftAxis.setLabelCount(8, true);
        leftAxis.setAxisMaxValue(128);
        leftAxis.setAxisMinValue(0);
        leftAxis.setGridColor(0xffeaeaea);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend chartLegend = mLineChart.getLegend();
        chartLegend.setEnabled(false);


        chartLegend.setForm(Legend.LegendForm.LINE);

        // don't forget to refresh the drawing
        mLineChart.invalidate();
    }

    private void drawLineChart(final int[] dataArray) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Each sample is posted to the UI thread on its own, with a 4 ms pause between
                // posts, so 500 samples take at least about 2 s to appear.
                for (final int pointValue : dataArray) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addEntry(pointValue);
                        }
                    });
                    try {
                        // shutdownNow in onDestroy interrupts this sleep.
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Later passes draw into the next data set, counted on the UI thread after the
                // last sample of this pass has been added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawCount++;
                    }
                });
            }
        });
    }

    private void addEntry(int pointValue) {
        LineData data = mLineChart.getData();

        if (data != null) {
            // On the first pass drawCount is 0, and the set is created when the first sample
            // arrives.
            ILineDataSet set = data.getDataSetByIndex(drawCount);

            if (set == null) {
                set = createDataSet();
                data.addDataSet(set);
            }
            // From the second pass on, each new point removes the previous set's entry at the same
            // x index, so the new trace replaces the old one as it sweeps. For example, if the
            // current set has 10 entries, x index 10 is removed from the previous set and the new
            // point goes in at x 10.
            if (drawCount >= 1) {
                data.removeEntry(set.getEntryCount(), drawCount - 1);
            }
            // The x index is the set's current entry count, so samples land at 0, 1, 2… in arrival
            // order.
            Entry entry = new Entry(pointValue, set.getEntryCount());

            data.addEntry(entry, drawCount);
            mLineChart.notifyDataSetChanged();

            // limit the number of visible entries
            mLineChart.setVisibleXRangeMaximum(X_AXIS_MAX_VALUE);

            // Keeps the viewport at the start of the x axis instead of following the newest entry.
            mLineChart.moveViewTo(0, 0, YAxis.AxisDependency.LEFT);
        }
    }

    private LineDataSet createDataSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setLineWidth(1f);
        set.setCircleRadius(0f);
        set.setColor(Color.GREEN);
        set.setCircleColor(Color.TRANSPARENT);
        set.setHighLightColor(Color.rgb(190, 190, 190));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        // Flips the set's mode: cubic becomes linear, and any other mode becomes cubic.
        set.setMode(set.getMode() == LineDataSet.Mode.CUBIC_BEZIER
                ? LineDataSet.Mode.LINEAR
                : LineDataSet.Mode.CUBIC_BEZIER);
        return set;
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the running drawing task and stops any queued passes from
        // starting.
        mExecutorService.shutdownNow();
        super.onDestroy();
    }
}

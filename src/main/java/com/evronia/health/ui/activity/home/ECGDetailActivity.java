/*
 * Shows one ECG record, passed in as a serializable "ECGBean" extra: the heart rate in a color
 * picked by its range, the text conclusions and an animated waveform. The waveform samples come
 * from the record's heartrateurl text, a bracketed comma list, which is split into strings. A
 * single background thread feeds them one by one onto the UI thread, about 4 ms apart. Each sample
 * is divided by four, clamped to the chart's range and appended to the data set chosen by
 * drawCount. drawCount rises by one after each full pass, so a later pass draws into a new set
 * while erasing the earlier one point by point.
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
import com.evronia.health.bean.home.ECGBean;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.widgets.MTextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 心电图详情
 */
public class ECGDetailActivity extends BaseActivity {
    private static final String TAG = ECGDetailActivity.class.getSimpleName();
    private MTextView tv_zhuyi;
    private LineChart mLineChart;
    private TextView measureTimeTextView,
            heartrateTextView,
            conclusionTextView,
            warmTipTextView,
            suggestTextView;
    private String userId;

    /**
     * At setup one x label is added for each index from 0 to 999, and the x axis is capped at this
     * value.
     */
    private static final int X_AXIS_MAX_VALUE = 1000;
    /**
     * Drawn values are clamped to the range from -64 to 256; the y axis adds 8 on each side,
     * giving -72 to 264.
     */
    private static final int Y_AXIS_MAX_VALUE = 4 * 64;
    private static final int Y_AXIS_MIN_VALUE = -4 * 16;
    private static final int Y_AXIS_SCALE = 2;
    /**
     * A single worker thread keeps the sample posts in order; onDestroy shuts it down with
     * shutdownNow.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Index of the data set that new samples go into; it is read and changed only on the UI
     * thread.
     */
    private int drawCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_zhuyi = (MTextView) findViewById(R.id.tv_zhuyi);
        tv_zhuyi.setTextColor(getResources().getColor(R.color.blue));
        tv_zhuyi.setMText(getResources().getString(R.string.ecg_tip_txt));
        measureTimeTextView = (TextView) findViewById(R.id.tv_measure_time);
        heartrateTextView = (TextView) findViewById(R.id.tv_heartrate);
        conclusionTextView = (TextView) findViewById(R.id.tv_conclusion);
        warmTipTextView = (TextView) findViewById(R.id.tv_warm_tip);
        suggestTextView = (TextView) findViewById(R.id.tv_suggest);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("心电详情");
        setNavigation();
        // May be null when the extra is absent; setHealthRate then only shows a toast, and the
        // check below skips the waveform.
        ECGBean bean = (ECGBean) getIntent().getSerializableExtra("ECGBean");
        setHealthRate(bean);
        // Must run before the labels are added, because it installs the empty LineData that the
        // loop below reads back.
        initEcgWaveform();
        LineData data = mLineChart.getData();
        if (data != null) {
            for (int i = 0; i < X_AXIS_MAX_VALUE; i++) {
                data.addXValue("" + i);
            }
        }

        // Only text holding both brackets is drawn. For example, "[512, 0, 300]" becomes the
        // strings "512", "0" and "300" once the brackets and spaces are removed.
        if (bean != null && !TextUtils.isEmpty(bean.heartrateurl) && bean.heartrateurl.contains("[")
                && bean.heartrateurl.contains("]")) {
            String[] strArray = bean.heartrateurl.replace("[", "").replace("]", "")
                    .replaceAll(" ", "").split(",");
            drawLineChart(strArray);
        }
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
    }

    private void setHealthRate(ECGBean bean) {
        int rate = 0;
        if (bean != null) {
            measureTimeTextView.setText(bean.createtimedate);
            rate = bean.heartrate;
            // 根据心率范围选择显示颜色
            int statusColor = 0xFF08AE58;
            // Rates 60–100 keep the default color, 40–59 and 101–159 get the second color, and 39
            // or below or 160 and above get the third.
            if (rate >= 60 && rate <= 100) {
                statusColor = 0xFF08AE58;
            } else if ((rate >= 40 && rate <= 59) || (rate >= 101 && rate <= 159)) {
                statusColor = 0xFF9C27B0;
            } else if (rate <= 39 || rate >= 160) {
                statusColor = 0xFFF44336;
            }
            SpannableString ss = new SpannableString(rate + "次/分钟");
            // The unit after the digits is drawn at half size and the digits in the range color;
            // for a rate of 72 the digits cover characters 0 to 2 of "72次/分钟".
            ss.setSpan(new RelativeSizeSpan(0.5f), String.valueOf(rate).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(statusColor), 0, String.valueOf(rate).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            heartrateTextView.setText(ss);

            String conclusionPre = "测量结论：\n心率结论：";
            String conclusion = bean.conclusion;
            String conclusionSuf = "\n\n心电图结论：";
            String heartCndata = bean.heartCndata;
            SpannableString ssCoc = new SpannableString(conclusionPre + conclusion + conclusionSuf + heartCndata);
            // Characters 0 up to 5 cover the five-character heading "测量结论：", which is drawn in
            // dark grey.
            ssCoc.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            conclusionTextView.setText(ssCoc);

            warmTipTextView.setText(bean.hint);
            suggestTextView.setText(bean.suggest);
        } else {
            ToastUtils.shortToast(ECGDetailActivity.this, "此用户最近没有测量过心率！");
        }
    }

    private void initEcgWaveform() {
        mLineChart.setDrawGridBackground(false);
        LineData data = new LineData();
        // Replaces any chart data with an empty LineData; addEntry creates the data sets later.
        mLineChart.setData(data);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setAxisMaxValue(X_AXIS_MAX_VALUE);
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("You need to provide data for the chart.");
        //关闭触摸
        mLineChart.setTouchEnabled(false);
        //拖拽
        mLineChart.setDragEnabled(false);
        //缩放
        mLineChart.setScaleEnabled(false);
        //允许同时在x轴y轴 缩放
        mLineChart.setPinchZoom(true);

        xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(0xFF333333);
        xAxis.setAxisLineColor(0xFF333333);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(0xFFEAEAEA);
        xAxis.setDrawLabels(false);
        //下面X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setAxisLineColor(0xFF333333);
        yAxis.setTextColor(0xFF333333);
        yAxis.setLabelCount(12, true);
        yAxis.setAxisMaxValue(Y_AXIS_MAX_VALUE + 8);
        yAxis.setAxisMinValue(Y_AXIS_MIN_VALUE - 8);
        yAxis.setGridColor(0xFFEAEAEA);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawLabels(false);
        yAxis.setDrawLimitLinesBehindData(true);
        mLineChart.getAxisRight().setEnabled(false);
        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.LINE);
        mLineChart.invalidate();
    }

    private void drawLineChart(final String[] dataArray) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Each sample is posted separately and the thread sleeps 4 ms between posts, so
                // 1000 samples take at least about four seconds to appear. UI-thread posts run in
                // the order they were posted.
                for (int i = 0; i < dataArray.length; i++) {
                    final int index = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A "0" sample is drawn as the previous sample's value; at index 0 it
                            // stays 0. A decimal sample is drawn by its whole part, and empty text
                            // is skipped.
                            try {
                                if (TextUtils.equals("0", dataArray[index])) {
                                    addEntry((int) Double.parseDouble(dataArray[index == 0 ? 0 : index - 1]));
                                } else {
                                    addEntry((int) Double.parseDouble(dataArray[index]));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // An interrupt, such as one from shutdownNow, is caught and printed here.
                    try {
                        Thread.sleep(4L);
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


    private void addEntry(int indexValue) {

        LineData data = mLineChart.getData();

        if (data != null) {
            // A missing set at index drawCount is created on first use, so the first sample of
            // each pass adds a new set.
            ILineDataSet set = data.getDataSetByIndex(drawCount);

            if (set == null) {
                set = createDataSet();
                data.addDataSet(set);
            }

            if (drawCount >= 1) {
                // On a later pass, this removes the earlier set's entry at the x index the new
                // entry is about to take, so the new trace replaces the old one from left to
                // right. For example, with 10 entries already in the new set, x index 10 is
                // cleared in set drawCount − 1.
                data.removeEntry(set.getEntryCount(), drawCount - 1);
            }

            Entry entry;
            // The shift divides by four, rounding down: 400 gives 100 and is kept, 1100 gives 275
            // and is clamped to 256, and -300 gives -75 and is clamped to -64.
            if (indexValue >> 2 >= Y_AXIS_MAX_VALUE) {
                entry = new Entry(Y_AXIS_MAX_VALUE, set.getEntryCount());
            } else if ((indexValue >> 2) <= Y_AXIS_MIN_VALUE) {
                entry = new Entry(Y_AXIS_MIN_VALUE, set.getEntryCount());
            } else {
                entry = new Entry(indexValue >> 2, set.getEntryCount());
            }
            // The x position is the set's current entry count, so entries land at 0, 1, 2 and so
            // on in arrival order.
            data.addEntry(entry, drawCount);
            // notify the chart that the data have changed
            mLineChart.notifyDataSetChanged();
            // limit the number of visible entries
            mLineChart.setVisibleXRangeMaximum(X_AXIS_MAX_VALUE);
            // Keeps the view at the chart's origin after each sample.
            mLineChart.moveViewTo(0, 0, YAxis.AxisDependency.LEFT);
        }
    }

    private LineDataSet createDataSet() {

        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setLineWidth(1f);
        set.setCircleRadius(0f);
        set.setColor(Color.RED);
        set.setCircleColor(Color.TRANSPARENT);
        set.setHighLightColor(Color.rgb(190, 190, 190));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        // Picks the opposite of the new set's current mode, so the result depends on the library's
        // default mode for a fresh set.
        set.setMode(set.getMode() == LineDataSet.Mode.CUBIC_BEZIER ? LineDataSet.Mode.LINEAR : LineDataSet.Mode.CUBIC_BEZIER);
        return set;
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the executor from taking new tasks and interrupts the running drawing
        // task.
        mExecutorService.shutdownNow();
        super.onDestroy();
    }
}

/*
 * Displays one body-temperature record passed in the launching intent under "temperatureBean". It
 * shows the measurement time, the reading coloured by range with a half-size unit sign, and the
 * optional conclusion, hint and suggestion texts. findViews binds the five text views, and
 * initDataSync then reads the record and fills those views through setTemperature, so the views
 * must already be bound before that call. A missing record only shows a toast and leaves the views
 * as laid out.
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
import com.evronia.health.R;
import com.evronia.health.bean.home.TemperatureBean;
import com.evronia.health.ui.BaseActivity;

/**
 * 体温详细界面
 */
public class TemperatureDetailActivity extends BaseActivity {
    private static final String TAG = TemperatureDetailActivity.class.getSimpleName();

    private TextView measureTimeTextView;
    private TextView temperatureTextView;
    private TextView conclusionTextView;
    private TextView warmTipTextView;
    private TextView suggestTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_detail_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        measureTimeTextView = (TextView) findViewById(R.id.tv_measure_time);
        temperatureTextView = (TextView) findViewById(R.id.tv_tempperature);
        conclusionTextView = (TextView) findViewById(R.id.tv_conclusion);
        warmTipTextView = (TextView) findViewById(R.id.tv_warm_tip);
        suggestTextView = (TextView) findViewById(R.id.tv_suggest);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getResources().getString(R.string.temp_title));
        setNavigation();

        // The extra is null if it is absent, and setTemperature handles that case.
        TemperatureBean temperatureBean = (TemperatureBean) getIntent().getSerializableExtra("temperatureBean");
        setTemperature(temperatureBean);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
    }

    private void setTemperature(TemperatureBean temperatureBean) {
        if (temperatureBean != null) {
            measureTimeTextView.setText(temperatureBean.createtimedate);
            float temperature = temperatureBean.temperature;
            // 1、根据不同体温来指定显示颜色
            int scoreColor = 0xFF08AE58; // 默认为绿色，范围：36.0-37.5℃
            // 体温过低或过高
            if (temperature <= 35.9f || temperature >= 38.1f) {
                scoreColor = 0xFFF44336;
            } else if (temperature >= 36.0f && temperature <= 37.5f) {
                scoreColor = 0xFF08AE58;
            } else if (temperature >= 37.6f && temperature <= 38.0f) {
                scoreColor = 0xFF9C27B0;
            }

            // 2、设置体温显示
            SpannableString temperatureStr = new SpannableString(temperature + "℃");
            // Everything after the number's own text is drawn at half size. For 36.5 the string
            // "36.5℃" has the number at indices 0 to 4 and the unit at 4 to 5.
            temperatureStr.setSpan(new RelativeSizeSpan(0.5f), String.valueOf(temperature).length(), temperatureStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the number part is coloured; the unit sign keeps the view's text colour.
            temperatureStr.setSpan(new ForegroundColorSpan(scoreColor), 0, String.valueOf(temperature).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            temperatureTextView.setText(temperatureStr);

            String conclusion = temperatureBean.conclusion;
            if (!TextUtils.isEmpty(conclusion)) {
                SpannableString conclusionStr = new SpannableString("测量结论：" + conclusion);
                // Colours just the first 5 characters, which is the length of the label prefix,
                // and leaves the conclusion itself in the view's own colour.
                conclusionStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                conclusionTextView.setText(conclusionStr);
            }

            // An empty hint or suggestion leaves whatever text the layout already holds in that
            // view.
            if (!TextUtils.isEmpty(temperatureBean.hint)) {
                warmTipTextView.setText(temperatureBean.hint);
            }

            if (!TextUtils.isEmpty(temperatureBean.suggest)) {
                suggestTextView.setText(temperatureBean.suggest);
            }

        } else {
            ToastUtils.shortToast(this, "此用户最近没有测量过体温！");
        }
    }
}

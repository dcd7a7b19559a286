/*
 * Shows one blood sugar reading, passed in as the serialized "BloodSugarBean" extra, as either a
 * pre-meal or an after-meal value. initDataSync picks the title from the bean's type and calls
 * setData. setData converts the stored reading to a decimal, colours it by the band for that meal
 * type and fills the conclusion, hint and suggestion labels.
 */
package com.evronia.health.ui.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.bean.home.BloodSugarBean;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.widgets.MTextView;

/**
 * 功能 血糖详情
 */

public class BloodSugarDetailActivity extends BaseActivity {
    private static final String TAG = BloodSugarDetailActivity.class.getSimpleName();
    private MTextView tv_zhuyi;
    private TextView tv_pbg;//pbg

    private TextView measureTimeTextView;//测量时间
    private TextView temperatureTextView;
    private TextView conclusionTextView;//测量结论
    private TextView warmTipTextView;//健康提示
    private TextView suggestTextView;//操作评价


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_zhuyi = (MTextView) findViewById(R.id.tv_zhuyi);
        tv_zhuyi.setTextColor(getResources().getColor(R.color.blue));
        tv_zhuyi.setMText(getResources().getString(R.string.sugar_tip_txt));
        tv_pbg = (TextView) findViewById(R.id.tv_pbg);


        measureTimeTextView = (TextView) findViewById(R.id.tv_measure_time);
        temperatureTextView = (TextView) findViewById(R.id.tv_tempperature);
        conclusionTextView = (TextView) findViewById(R.id.tv_conclusion);
        warmTipTextView = (TextView) findViewById(R.id.tv_warm_tip);
        suggestTextView = (TextView) findViewById(R.id.tv_suggest);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // Type "0" means pre-meal. Any other type, or a null bean, gets the after-meal title, and
        // setData then shows a toast when the bean is null.
        BloodSugarBean bean = (BloodSugarBean) getIntent().getSerializableExtra("BloodSugarBean");
        if (bean != null && "0".equals(bean.type)) {
            setToolbarTitle("餐前血糖详情");
        } else {
            setToolbarTitle("餐后血糖详情");
        }
        setNavigation();//设置导航栏

        setData(bean);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
    }

    private void setData(BloodSugarBean bean) {
        if (bean != null) {
            measureTimeTextView.setText(bean.createtimedate);

            int sugarColor = 0xff08ae58;
            double sugar;
            if ("0".equals(bean.type)) {
                // Pre-meal readings are stored in tenths in pmbg: 56 becomes 5.6 and gets the
                // first colour, 65 becomes 6.5 and gets the second, and 75 becomes 7.5 and gets
                // the third.
                sugar = bean.pmbg / 10.0;
                //正常：3.9～6.1
                // 警告：2.5～3.8，6.2～7.0
                //异常：<2.5，>7.0
                if (sugar >= 3.9 && sugar <= 6.1) {
                    sugarColor = 0xff08ae58;
                } else if ((sugar >= 6.2 && sugar <= 7) || (sugar >= 2.5 && sugar <= 3.8)) {
                    sugarColor = 0xff9c27b0;
                } else if (sugar > 7 || sugar < 2.5) {
                    sugarColor = 0xfff44336;
                }
            } else {
                // After-meal values also arrive in tenths.
                sugar = bean.pbg / 10.0;
                //正常：3.9～7.7
                // 警告：2.5～3.8，7.8～11.0
                //异常：<2.5，>11.1
                if (sugar >= 3.9 && sugar <= 7.7) {
                    sugarColor = 0xff08ae58;
                } else if ((sugar >= 7.8 && sugar < 11.1) || (sugar >= 2.5 && sugar <= 3.8)) {
                    // The upper warning band stops short of 11.1. So 111 in pbg (11.1) skips this
                    // branch and takes the third colour below, while 90 (9.0) lands here.
                    sugarColor = 0xff9c27b0;
                } else if (sugar >= 11.1 || sugar < 2.5) {
                    sugarColor = 0xfff44336;
                }
            }
            // Concatenating with "" prints the double in Java's default form, so 60 tenths shows
            // as 6.0; the span colours every character of that text.
            SpannableString sugarSpan = new SpannableString(sugar + "");
            sugarSpan.setSpan(new ForegroundColorSpan(sugarColor), 0, sugarSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_pbg.setText(sugarSpan);

            String conclusion = bean.conclusion;
            SpannableString conclusionSpan = new SpannableString("测量结论：" + conclusion);
            // Indexes 0 to 5 cover exactly the five-character label prefix. Only the label takes
            // the fixed dark colour, and the conclusion text after it keeps the view's own colour.
            conclusionSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            conclusionTextView.setText(conclusionSpan);
            warmTipTextView.setText(bean.hint);//健康提示
            suggestTextView.setText(bean.suggest);//操作评价
        } else {
            ToastUtils.shortToast(this, "此用户最近没有测量过血糖！");
        }
    }
}

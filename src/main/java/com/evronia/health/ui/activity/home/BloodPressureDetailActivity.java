/*
 * Displays one blood pressure reading that the list screen passes in as the serialized
 * "bloodPressureBean" extra. findViews looks up the labels and fills the fixed note text.
 * initDataSync sets the title, then setBloodPressure writes the time, both pressure values and the
 * server's conclusion, hint and suggestion texts. Each pressure number is coloured by the band it
 * falls in.
 */
package com.evronia.health.ui.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.bean.home.BloodPressureBean;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.widgets.MTextView;

/**
 * 功能 血压详情
 */

public class BloodPressureDetailActivity extends BaseActivity {
    private static final String TAG = BloodPressureDetailActivity.class.getSimpleName();
    private TextView tv_dbp, tv_sbp;//高低压
    private MTextView tv_zhuyi;
    private TextView measureTimeTextView;//测量时间
    private TextView conclusionTextView;//测量结论
    private TextView warmTipTextView;//健康提示
    private TextView suggestTextView;//健康建议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_zhuyi = (MTextView) findViewById(R.id.tv_zhuyi);
        tv_dbp = (TextView) findViewById(R.id.tv_dbp);
        tv_sbp = (TextView) findViewById(R.id.tv_sbp);

        tv_zhuyi.setMText(getResources().getString(R.string.blood_pressure_tip_txt));
        tv_zhuyi.setTextColor(getResources().getColor(R.color.blue));

        measureTimeTextView = (TextView) findViewById(R.id.tv_measure_time);
        conclusionTextView = (TextView) findViewById(R.id.tv_conclusion);
        warmTipTextView = (TextView) findViewById(R.id.tv_warm_tip);
        suggestTextView = (TextView) findViewById(R.id.tv_suggest);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("血压详情");//设置标题
        setNavigation();//设置导航栏

        // A missing extra yields null, and setBloodPressure then shows a toast instead of filling
        // the labels.
        BloodPressureBean bloodPressureBean = (BloodPressureBean) getIntent().getSerializableExtra("bloodPressureBean");
        setBloodPressure(bloodPressureBean);
    }

    /**
     * 功能 设置血压数据
     *
     * @param bloodPressureBean
     */
    private void setBloodPressure(BloodPressureBean bloodPressureBean) {
        if (bloodPressureBean != null) {
            measureTimeTextView.setText("测量时间：" + bloodPressureBean.createtimedate);//测量时间
            int dbp = bloodPressureBean.dbp;//低压
            int dbpColor = 0xff08ae58;
            // The outer test accepts 60 to 89. Within it, 60–80 keeps the first colour and 81–89
            // gets the second; anything at 59 or below, or 90 or above, takes the third. For
            // example, 85 gives the second colour and 95 the third.
            if (dbp > 59 && dbp < 90) {
                if (dbp >= 60 && dbp <= 80) {
                    dbpColor = 0xff08ae58;
                } else if (dbp >= 81 && dbp <= 89) {
                    dbpColor = 0xff9c27b0;
                }
            } else {
                dbpColor = 0xfff44336;
            }
            // Appending an empty string turns the int into text; passing the bare int to setText
            // would make Android read it as a string resource id.
            tv_dbp.setText(dbp + "");
            tv_dbp.setTextColor(dbpColor);

            int sbp = bloodPressureBean.sbp;//高压
            int sbpColor = 0xff08ae58;
            // The upper value uses the same scheme: 90–120 keeps the first colour, 121–139 gets
            // the second, and everything else the third. So 130 gives the second colour, while
            // both 85 and 145 give the third.
            if (sbp > 89 && sbp < 140) {
                if (sbp >= 90 && sbp <= 120) {
                    sbpColor = 0xff08ae58;
                } else if (sbp >= 121 && sbp <= 139) {
                    sbpColor = 0xff9c27b0;
                }
            } else {
                sbpColor = 0xfff44336;
            }
            tv_sbp.setText(sbp + "");
            tv_sbp.setTextColor(sbpColor);

            conclusionTextView.setText("测量结论:" + bloodPressureBean.conclusion);//测量结论
            warmTipTextView.setText(bloodPressureBean.hint);//健康提示
            suggestTextView.setText(bloodPressureBean.suggest);//健康建议
        } else {
            ToastUtils.shortToast(this, "此用户最近没有测量过血压！");
        }
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
    }
}

/*
 * Shows the guide screen; tapping the start button records in shared preferences that the first
 * start is over, then moves on to the login screen.
 */
package com.evronia.health.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

/**
 * 引导页：首次启动时显示，之后进入登录页
 */
public class GuidePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_act);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving, so a later launch sees the first start as done.
                SharedPrefsUtil.getInstance(GuidePageActivity.this).setBoolean(SharedPrefsUtil.IS_FIRST_START, false);
                startActivity(LoginActivity.class);
                // Finishing removes the guide from the back stack, so Back on the login screen
                // does not return here.
                finish();
            }
        });
    }
}

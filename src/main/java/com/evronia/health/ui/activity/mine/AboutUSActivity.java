/*
 * Shows the about-us screen by inflating its layout, then setting the toolbar title and navigation
 * in the initDataSync hook it overrides from BaseActivity.
 */
package com.evronia.health.ui.activity.mine;

import android.os.Bundle;

import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;

/**
 * 关于我们
 *
 */
public class AboutUSActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_act);
    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(R.string.about_us_titile);
        setNavigation();
    }
}

/*
 * Shows one health article's detail page in a web view, taking the article id from the "healthId"
 * intent extra and building the page path from it.
 */
package com.evronia.health.ui.activity.services;

import android.os.Bundle;
import android.webkit.WebView;

import com.evronia.health.R;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseWebViewActivity;

/**
 * 功能描述：健康养生详情<br/>
 */
public class HealthInfoActivity extends BaseWebViewActivity {
    private int healthId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_webview_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("健康养生详情");
        setNavigation();

        healthId = getIntent().getIntExtra("healthId", 0);
    }

    @Override
    protected String getPageUrl() {
        // Builds "healthview/" plus the id, so id 42 gives "healthview/42"; with no extra, the id
        // defaults to 0.
        return RequestUtil.getWebPageUrl("healthview/" + healthId);
    }
}

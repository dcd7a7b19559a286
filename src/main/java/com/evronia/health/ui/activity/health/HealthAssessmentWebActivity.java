/*
 * Hosts a web page whose URL arrives in the "pagerUrl" extra and reacts to the page's JavaScript
 * dialogs. When a "dUserId" extra is present, each finished page load calls the page's submit_add
 * with that id. An alert reading "true" then reports success and closes the screen, and any other
 * alert reports failure. A confirm reading "确认关闭" also closes it.
 */
package com.evronia.health.ui.activity.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.ui.activity.BaseWebViewActivity;

public class HealthAssessmentWebActivity extends BaseWebViewActivity {

    private String dUserId;
    private String pagerUrl;
    private LinearLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_webview_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        parentLayout = (LinearLayout) findViewById(R.id.layout_parent);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
        // Only the add flow in HealthAssessmentActivity passes dUserId; the detail flow leaves the
        // field null, so onWebViewFinished skips submit_add.
        if (getIntent().getExtras().containsKey("dUserId")) {
            dUserId = getIntent().getStringExtra("dUserId");
        }
        pagerUrl = getIntent().getStringExtra("pagerUrl");
    }

    @Override
    protected String getPageUrl() {
        return pagerUrl;
    }

    @Override
    protected void onWebViewFinished(WebView view, String url) {
        super.onWebViewFinished(view, url);
        if (!TextUtils.isEmpty(dUserId)) {
            // The id is inserted unquoted, so it reaches the script as a literal, e.g. "42" gives
            // javascript:submit_add(42).
            mWebView.loadUrl("javascript:submit_add(" + dUserId + ")");
        }
    }

    @Override
    protected boolean onWebViewJsAlert(WebView view, String url,
                                       String message, JsResult result) {
        // The comparison is exact: "True" or " true" counts as failure, so the screen stays open.
        if (!TextUtils.isEmpty(message) && TextUtils.equals(message, "true")) {
            ToastUtils.shortToast(HealthAssessmentWebActivity.this, "健康问卷提交成功！");
            finish();
        } else {
            ToastUtils.shortToast(HealthAssessmentWebActivity.this, "健康问卷提交失败！");
        }
        return true;
    }

    @Override
    protected boolean onWebViewJsConfirm(WebView view, String url,
                                         String message, JsResult result) {
        // Any other confirm text leaves the screen open.
        if (TextUtils.equals(message, "确认关闭")) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        parentLayout.removeView(mWebView);
        super.onDestroy();
    }

}

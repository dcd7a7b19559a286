package com.evronia.health.ui.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.health.ui.BaseActivity;

/**
 * 网页页面基类
 * 子类在findViews中取得mWebView，在initDataSync中准备getPageUrl返回的地址，页面在initDataAsync中加载。
 * 网页的alert、confirm交给子类处理，子类处理后(返回true)由基类完成JsResult。
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    protected WebView mWebView;

    /**
     * 要加载的网页地址
     */
    protected abstract String getPageUrl();

    @Override
    protected void initDataSync() {
        super.initDataSync();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebViewFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (onWebViewJsAlert(view, url, message, result)) {
                    result.confirm();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (onWebViewJsConfirm(view, url, message, result)) {
                    result.confirm();
                    return true;
                }
                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        mWebView.loadUrl(getPageUrl());
    }

    /**
     * 网页加载完成
     */
    protected void onWebViewFinished(WebView view, String url) {
    }

    /**
     * 网页alert，已处理返回true
     */
    protected boolean onWebViewJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * 网页confirm，已处理返回true
     */
    protected boolean onWebViewJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

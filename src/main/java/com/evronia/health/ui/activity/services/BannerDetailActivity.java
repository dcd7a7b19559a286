/*
 * Loads a banner's web page: initDataSync reads the BannerBean from the launching intent, and
 * getPageUrl gives the bean's URL to the base web-view activity. The bean therefore has to be read
 * before the base class asks for the page URL.
 */
package com.evronia.health.ui.activity.services;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.evronia.health.R;
import com.evronia.health.bean.services.BannerBean;
import com.evronia.health.ui.activity.BaseWebViewActivity;

/**
 * 广告详情页
 */
public class BannerDetailActivity extends BaseWebViewActivity {
	/**
	 * Set only when the intent carries a "bean" extra; otherwise it stays null and getPageUrl has
	 * no URL to return.
	 */
	private BannerBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_webview_act);
	}

	@Override
	protected String getPageUrl() {
		return bean.getUrl();
	}

	@Override
	protected void findViews() {
		super.findViews();

		// Points the inherited mWebView at the web_view widget in com_webview_act.
		mWebView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bean")) {
			bean = (BannerBean) intent.getSerializableExtra("bean");
		}

		// 设置标题
		setToolbarTitle("文章详情");
		setNavigation();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}

}

package com.evronia.health.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;

/**
 * Activity基类
 * 子类在onCreate中setContentView，onCreate之后依次调用findViews、initDataSync、initDataAsync、setListeners。
 * 页面的标题栏(com_toolbar)含标题、返回按钮和右侧的文字按钮、图片按钮。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity mActivity;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViews();
        initDataSync();
        initDataAsync();
        setListeners();
    }

    /**
     * 查找控件
     */
    protected void findViews() {
    }

    /**
     * 初始化同步数据
     */
    protected void initDataSync() {
    }

    /**
     * 初始化异步数据(网络请求等)
     */
    protected void initDataAsync() {
    }

    /**
     * 设置监听
     */
    protected void setListeners() {
    }

    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    public void setToolbarTitle(@StringRes int resId) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(resId);
    }

    /**
     * 显示返回按钮，点击关闭页面
     */
    public void setNavigation() {
        View backBtn = findViewById(R.id.toolbar_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 右侧文字按钮
     */
    public Button setNavigationRight(String text, View.OnClickListener listener) {
        Button rightBtn = (Button) findViewById(R.id.toolbar_right_btn);
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
        return rightBtn;
    }

    /**
     * 右侧图片按钮
     */
    public ImageButton setNavigationRight(@DrawableRes int resId, View.OnClickListener listener) {
        ImageButton rightIbtn = (ImageButton) findViewById(R.id.toolbar_right_ibtn);
        rightIbtn.setImageResource(resId);
        rightIbtn.setVisibility(View.VISIBLE);
        rightIbtn.setOnClickListener(listener);
        return rightIbtn;
    }

    public void showVolleyError(VolleyError error) {
        ToastUtils.shortToast(this, VolleyErrorUtils.getMessage(error));
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message == null ? "请稍候..." : message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }
}

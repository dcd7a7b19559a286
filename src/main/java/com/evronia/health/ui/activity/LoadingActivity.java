/*
 * Splash screen that routes the user at launch. On a first start, read from the isFirstStart
 * preference (default true), it opens GuidePageActivity and finishes without setting a layout.
 * Otherwise it shows the splash layout, then either auto-logs in and jumps to TabActivity, or
 * waits 1.5 seconds and opens LoginActivity. Separately, initDataAsync checks that the area data
 * file has content, and downloads it from getPlace when it is missing or empty.
 */
package com.evronia.health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.media.FileUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.AutoLoginUtil;
import com.evronia.health.util.SharedPrefsUtil;

import java.util.Map;

/**
 * 启动页
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = LoadingActivity.class.getSimpleName();

    private ImageView mImageView;
    private boolean isFirstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstStart = SharedPrefsUtil.getInstance(this).getBoolean("isFirstStart", true);
        LogUtils.d(this, "isFirstStart=" + isFirstStart);
        if (isFirstStart) {
            startActivity(GuidePageActivity.class);
            finish();
        } else {
            setContentView(R.layout.activity_loading);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        mImageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();

        // A read that throws, such as when no file has been saved yet, is handled like an empty
        // file: the area data is requested again.
        try {// 加载地区数据
            String areaJsonStr = FileUtils.readFromFile(this, "area_data");
            if (StringUtils.isEmpty(areaJsonStr)) {
                loadingAreaData();
            }
        } catch (Exception e) {
            loadingAreaData();
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // Skips routing on the first-start path, where onCreate has already finished the activity
        // without a layout.
        if (!isFirstStart) {
            SharedPrefsUtil sharedPrefsUtil = SharedPrefsUtil.getInstance(this);
            boolean autoLogin = sharedPrefsUtil.getBoolean("autoLogin", false);
            if (autoLogin) {// 自动登录
                // The saved login name and password are passed with a null last argument. The jump
                // to TabActivity below does not wait for any result from this call.
                AutoLoginUtil.autoLogin(this,
                        sharedPrefsUtil.getString("loginName", ""),
                        sharedPrefsUtil.getString("loginPwd", ""),
                        null);
                // 跳转到首页
                Intent intent = new Intent(this, TabActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from the
                // home tab does not return to this splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {// 跳转到登录页
                // Without auto-login, the splash stays on screen for 1500 ms before LoginActivity
                // opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(LoginActivity.class);
                        finish();
                    }
                }, 1500);
            }
        }
    }

    /**
     * 加载地区数据
     */
    private void loadingAreaData() {
        String url = RequestUtil.getAbsoluteUrl("getPlace");
        StringRequest areaRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "地区数据：" + response);
                        // A non-empty body is saved as is to the area_data file that initDataAsync
                        // reads. An empty body only shows the response-exception toast.
                        if (!StringUtils.isEmpty(response)) {
                            FileUtils.writeToFile(getApplicationContext(), "area_data", response);
                        } else {
                            ToastUtils.shortToast(getApplicationContext(), getString(R.string.response_exception));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingActivity.this.showVolleyError(error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the POST form body, so the request carries the common
                // parameters built by RequestParamsUtil.
                return RequestParamsUtil.getRequestParams(mActivity);
            }
        };
        RequestUtil.addToRequestQueue(areaRequest);
    }
}

/*
 * Shows the knowledge-growth screen: onCreate sets the activity_growup layout, and initDataSync
 * titles the toolbar from grow_up_title and turns on navigation; onClick does nothing. The private
 * checkSend posts to the "login" endpoint. Its success path writes the returned account fields to
 * SharedPrefsUtil and relaunches TabActivity as the only screen in the task.
 */
package com.evronia.health.ui.activity.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.LoginBean;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 知识成长
 */
public class GrowUpActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GrowUpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike CallCenterActivity and EntertainmentActivity, this screen has its own layout.
        setContentView(R.layout.activity_growup);
    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        // 设置标题
        setToolbarTitle(getResources().getString(R.string.grow_up_title));
        setNavigation();

    }

    @Override
    protected void setListeners() {
        super.setListeners();

    }


    @Override
    public void onClick(View v) {
    }

    private void checkSend() {
        String suggest = "";
        if (StringUtils.isEmpty(suggest)) {
            ToastUtils.shortToast(this, "请输入反馈意见!");
            return;
        }

        String url = RequestUtil.getAbsoluteUrl("login");
        // Volley delivers the result to one of the two listeners; the anonymous subclass overrides
        // getParams to build the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "默认方式登录：" + response);

                        // An anonymous TypeToken keeps the full generic type, so GsonUtils can
                        // parse obj as a LoginBean.
                        Type type = new TypeToken<ResponseBean<LoginBean>>() {
                        }.getType();
                        ResponseBean<LoginBean> responseBean = GsonUtils.jsonToObject(
                                response, type);

                        // Success means status exactly "1"; a missing status compares unequal and
                        // falls through to the toast.
                        if (TextUtils.equals(responseBean.status, "1")) {
                            LoginBean accountBean = responseBean.obj;
                            // A success response with a null obj does nothing: no data is stored
                            // and no navigation happens.
                            if (accountBean != null) {
                                // Saves five LoginBean fields as strings under the keys userId,
                                // userName, userIcon, deviceId and registerTime.
                                SharedPrefsUtil sharedPrefsUtil = SharedPrefsUtil.getInstance(mActivity);
                                sharedPrefsUtil.setString("userId", accountBean.userid);
                                sharedPrefsUtil.setString("userName", accountBean.nickname);
                                sharedPrefsUtil.setString("userIcon", accountBean.headicon);
                                sharedPrefsUtil.setString("deviceId", accountBean.deviceid);
                                sharedPrefsUtil.setString("registerTime", accountBean.registertime);

                                Intent intent = new Intent(mActivity, TabActivity.class);
                                // The flag pair empties the current task, so TabActivity becomes
                                // its root and the back stack no longer holds this activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // The server's describe text is preferred, with a fixed login-failure
                            // message when it is empty.
                            ToastUtils.shortToast(GrowUpActivity.this,
                                    StringUtils.isEmpty(responseBean.describe) ? "登录失败！" : responseBean.describe);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures go to BaseActivity's common error display.
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only what RequestParamsUtil adds to the empty map is posted.
                return RequestParamsUtil.getRequestParams(GrowUpActivity.this, params);
            }
        };

        // Queues the request; the response arrives later through the listeners above.
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

/*
 * Shows the help screen with its title and back navigation. The view lookup, listener setup and
 * click hooks have empty bodies. checkSend validates the local suggest string. When it is not
 * empty, it posts to the "login" endpoint with the parameters that RequestParamsUtil returns for
 * an empty map. A "1" status with a non-null account stores the user id, nickname, avatar, device
 * id and register time in shared prefs. It then starts TabActivity as the root of a new task and
 * finishes this screen.
 */
package com.evronia.health.ui.activity.mine;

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
 * 功能描述：帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HelpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        // The title is read from the string resource before it is set, unlike the family screens,
        // which pass the resource id.
        setToolbarTitle(getResources().getString(R.string.title_help));
        setNavigation();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 检查发送
     */
    private void checkSend() {
        String suggest = "";
        if (StringUtils.isEmpty(suggest)) {
            ToastUtils.shortToast(this, "请输入反馈意见!");
        } else {
            //发送请求
            String targetUrl = RequestUtil.getAbsoluteUrl("login");
            StringRequest loginRequest = new StringRequest(Request.Method.POST,
                    targetUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d(TAG, "默认方式登录：" + response);
                            // The response is parsed as a ResponseBean wrapping a LoginBean. The
                            // account is read from its obj field.
                            Type dataType = new TypeToken<ResponseBean<LoginBean>>() {
                            }.getType();
                            ResponseBean<LoginBean> responseBean = GsonUtils
                                    .jsonToObject(response, dataType);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                //登录成功
                                LoginBean accountBean = responseBean.obj;
                                // A success status with a null obj saves nothing, does not
                                // navigate and shows no toast.
                                if (accountBean != null) {
                                    //保存用户信息到shared prefs中
                                    SharedPrefsUtil sharedPrefsUtil = SharedPrefsUtil.getInstance
                                            (mActivity);
                                    // "userId" is the key the family member screens read for their
                                    // userid request parameter.
                                    sharedPrefsUtil.setString("userId", accountBean.userid);
                                    sharedPrefsUtil.setString("userName", accountBean.nickname);
                                    sharedPrefsUtil.setString("userIcon", accountBean.headicon);
                                    sharedPrefsUtil.setString("deviceId", accountBean.deviceid);
                                    sharedPrefsUtil.setString("registerTime", accountBean
                                            .registertime);
                                    //跳转到 TabActivity，清空原有任务栈
                                    Intent intent = new Intent(mActivity, TabActivity.class);
                                    // NEW_TASK together with CLEAR_TASK clears every activity in
                                    // the task, so Back from TabActivity cannot return here. The
                                    // finish call below also closes this instance.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    HelpActivity.this.finish();
                                }
                            } else {
                                // Shows the server's describe text when it has one, and otherwise
                                // "登录失败！".
                                ToastUtils.shortToast(HelpActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "登录失败！" : responseBean.describe);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showVolleyError(volleyError);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws
                        AuthFailureError {

                    // No fields are added, so only what RequestParamsUtil returns for an empty map
                    // is posted.
                    Map<String, String> params = new HashMap<>();

                    return RequestParamsUtil.getRequestParams(HelpActivity.this, params);
                }
            };
            RequestUtil
                    .addToRequestQueue(loginRequest);
        }
    }
}

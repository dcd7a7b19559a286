/*
 * Logs a user in with a name and password and, on success, saves the account for later use.
 * autoLogin checks the inputs locally and only then posts to the "login" address, sending the
 * password passed through DESUtils.encrypt with AppConfig.DES_KEY. A reply with status "1" and an
 * account object writes the returned account fields and the entered credentials into
 * SharedPrefsUtil, sets AUTO_LOGIN, then opens toClass as the root of a new task and finishes the
 * calling activity. A non-"1" status or a network error shows a toast and stores nothing.
 */
package com.evronia.health.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.DESUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.bean.LoginBean;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AutoLoginUtil {
    private static final String TAG = AutoLoginUtil.class.getSimpleName();

    /**
     * 默认方式登录(用户名密码登录)
     */
    public static void autoLogin(final Activity activity, final String loginName, final String loginPwd, final Class<?> toClass) {
        // Checks run in order and the first failing one shows its toast, so an empty name, an
        // empty password or a password rejected by isPasswordValid never reaches the network.
        if (StringUtils.isEmpty(loginName)) {
            ToastUtils.shortToast(activity, "请输入用户名！");
        } else {
            if (StringUtils.isEmpty(loginPwd)) {
                ToastUtils.shortToast(activity, "请输入密码！");
            } else {
                if (!StringUtils.isPasswordValid(loginPwd)) {
                    ToastUtils.shortToast(activity, "密码格式不正确！");
                } else {
                    String url = RequestUtil.getAbsoluteUrl("login");
                    StringRequest stringRequest = new StringRequest(
                            Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d(TAG, "默认方式登录：" + s);
                                    Type type = new TypeToken<ResponseBean<LoginBean>>() {
                                    }.getType();
                                    ResponseBean<LoginBean> bean = GsonUtils.jsonToObject(s, type);
                                    if (TextUtils.equals(bean.status, "1")) {
                                        LoginBean accountBean = bean.obj;
                                        // A "1" status with no account object stores nothing,
                                        // navigates nowhere and shows no toast.
                                        if (accountBean != null) {
                                            SharedPrefsUtil sharedPrefsUtil = SharedPrefsUtil.getInstance(activity);
                                            sharedPrefsUtil.setString(SharedPrefsUtil.USER_ID, accountBean.userid);

                                            try {
                                                // The nickname arrives URL-encoded and is decoded as
                                                // UTF-8, e.g. "a%20b" becomes "a b"; if decoding
                                                // throws, USERNAME is left as it was and the other
                                                // fields are still saved.
                                                sharedPrefsUtil.setString(SharedPrefsUtil.USERNAME, URLDecoder.decode(accountBean.nickname, "UTF-8"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            sharedPrefsUtil.setString(SharedPrefsUtil.USER_ICON, accountBean.headicon);

                                            sharedPrefsUtil.setString(SharedPrefsUtil.DEVICE_ID, accountBean.deviceid);
                                            sharedPrefsUtil.setString(SharedPrefsUtil.REGISTER_TIME, accountBean.registertime);

                                            // The name and password saved here are the ones the
                                            // caller passed in, not values from the reply.
                                            sharedPrefsUtil.setString(SharedPrefsUtil.LOGIN_NAME, loginName);
                                            sharedPrefsUtil.setString(SharedPrefsUtil.LOGIN_PWD, loginPwd);
                                            sharedPrefsUtil.setBoolean(SharedPrefsUtil.AUTO_LOGIN, true);

                                            //跳转到指定页面
                                            if(toClass != null) {
                                                // NEW_TASK together with CLEAR_TASK removes the
                                                // existing activities so toClass becomes the root,
                                                // and finish ends the calling one too; with a null
                                                // toClass the user stays on the current screen with
                                                // the data already saved.
                                                activity.startActivity(new Intent(activity,
                                                        toClass).addFlags(
                                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                activity.finish();
                                            }
                                        }
                                    } else {
                                        ToastUtils.shortToast(activity, StringUtils.isEmpty(bean.describe) ? "登录失败！" : bean.describe);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network and server errors become a toast built by
                                    // VolleyErrorUtils.getMessage.
                                    ToastUtils.shortToast(activity,
                                            VolleyErrorUtils.getMessage(volleyError));
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("loginname", loginName);
                            // 密码加密传送
                            try {
                                // If encryption throws, "pwd" is left out and the request is still
                                // sent with the remaining parameters.
                                params.put("pwd", DESUtils.encrypt(loginPwd, AppConfig.DES_KEY));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return RequestParamsUtil.getRequestParams(activity, params);
                        }
                    };
                    // Queued without a tag, so cancelling by tag does not reach this request.
                    RequestUtil.addToRequestQueue(stringRequest);
                }
            }
        }
    }
}

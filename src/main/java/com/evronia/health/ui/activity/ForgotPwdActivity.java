/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password. getSMSCode posts to the captcha endpoint and, on status "1", stores
 * the returned serial and captcha in fields. resetPassword checks the inputs against those fields,
 * encrypts the password with DESUtils and posts everything to resetpwd. Both requests go through
 * RequestUtil's queue, and network failures are reported with showVolleyError. The countdown timer
 * drives the code button and is cancelled in onDestroy.
 */
package com.evronia.health.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.DESUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.AppConfig;
import com.evronia.health.util.SharedPrefsUtil;
import com.evronia.health.util.SmsCodeCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ForgotPwdActivity.class.getSimpleName();

    private EditText phoneEt, smsCodeEt, passwordEt;
    private Button getSmsCodeBtn;

    // 短信验证码计时器
    private SmsCodeCountDownTimer mCountDownTimer;
    // 以下是获取短信验证码返回的数据
    private String mSerial;
    /**
     * Both fields stay null until a code request succeeds. resetPassword compares the typed code
     * with mCaptcha, so submitting before fetching a code always fails the match.
     */
    private String mCaptcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pwd_act);
    }

    @Override
    protected void findViews() {
        super.findViews();

        phoneEt = (EditText) findViewById(R.id.et_phone);
        smsCodeEt = (EditText) findViewById(R.id.et_sms_code);
        getSmsCodeBtn = (Button) findViewById(R.id.btn_get_sms_code);
        passwordEt = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void initDataSync() {
        // The toolbar title comes from the "title" extra of the launching intent.
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
        // A 45-second countdown with one tick per second, bound to the code button.
        mCountDownTimer = new SmsCodeCountDownTimer(45000, 1000, getSmsCodeBtn, 0, 0);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        getSmsCodeBtn.setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code:
                // 获取短信验证码
                if (!TextUtils.isEmpty(phoneEt.getText())) {
                    // The countdown starts before the request is sent, so it runs whether or not
                    // the server returns a code.
                    mCountDownTimer.start();
                    getSMSCode();
                } else {
                    ToastUtils.shortToast(this, "请输入手机号码！");
                }
                break;
            case R.id.btn_complete:
                // 确认重置密码
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCode() {
        String phone = phoneEt.getText().toString();

        String url = RequestUtil.getAbsoluteUrl("captcha");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The phone number and the isregister value go into the map, and RequestParamsUtil builds
        // the final request parameters from it.
        params.put("isregister", "2");
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(
                Request.Method.POST,
                url,
                RequestParamsUtil.getRequestParams(this, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 响应中含有验证码，只记录状态
                        LogUtils.d(TAG, "获取验证码：" + (response != null ? response.optString("status") : null));
                        if (response != null) {
                            String status = response.optString("status");
                            // Only status "1" stores serial and captcha. Any other status shows
                            // the server's describe text, or a default message when that text is
                            // empty.
                            if (TextUtils.equals("1", status)) {
                                JSONObject jsonObject = response.optJSONObject("obj");
                                mSerial = jsonObject.optString("serial");
                                mCaptcha = jsonObject.optString("captcha");
                            } else {
                                String describe = response.optString("describe");
                                ToastUtils.shortToast(ForgotPwdActivity.this, StringUtils.isEmpty(describe) ? "获取验证码失败！" : describe);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ForgotPwdActivity.this.showVolleyError(error);
                    }
                }
        );
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    /**
     * 确认重置密码
     */
    private void resetPassword() {
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.shortToast(this, "请输入手机号码！");
            return;
        }

        String smsCode = smsCodeEt.getText().toString();
        if (StringUtils.isEmpty(smsCode)) {
            ToastUtils.shortToast(this, "请输入验证码！");
            return;
        }

        // The typed code must equal the captcha kept from getSMSCode. TextUtils.equals treats null
        // and a string as unequal, so with no code fetched this shows the wrong-code toast.
        if (!TextUtils.equals(mCaptcha, smsCode)) {
            ToastUtils.shortToast(this, "验证码不正确！");
            return;
        }

        // Checks run in this order: phone, code, code match, password, password format. Each
        // failure shows one toast and returns before any request is sent. Only the password is
        // trimmed.
        String password = passwordEt.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.shortToast(this, "请输入新密码！");
            return;
        }

        if (!StringUtils.isPasswordValid(password)) {
            ToastUtils.shortToast(this, "新密码格式不正确！");
            return;
        }

        try {
            // The password is DES-encrypted with AppConfig.DES_KEY before it is added to the
            // parameters.
            password = DESUtils.encrypt(password, AppConfig.DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = RequestUtil.getAbsoluteUrl("resetpwd");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // serial and captcha are the stored values from the code response. The typed code already
        // equals captcha at this point.
        params.put("serial", mSerial);
        params.put("captcha", mCaptcha);
        params.put("pwd", password);
        params.put("type", "R");
        // userid is read from shared preferences, and is an empty string when none is saved.
        params.put("userid", SharedPrefsUtil.getInstance(this).getString("userId", ""));
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(
                Request.Method.POST,
                url,
                RequestParamsUtil.getRequestParams(this, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(mActivity, "忘记密码：" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            // On status "1" the screen shows a success toast and closes. Otherwise
                            // it stays open with the server's describe text or a default failure
                            // message.
                            if (TextUtils.equals("1", status)) {
                                ToastUtils.shortToast(ForgotPwdActivity.this, "密码重置成功！");
                                finish();
                            } else {
                                String describe = response.optString("describe");
                                ToastUtils.shortToast(ForgotPwdActivity.this, StringUtils.isEmpty(describe) ? "密码重置失败！" : describe);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ForgotPwdActivity.this.showVolleyError(error);
                    }
                }
        );
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button once the screen is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
}

/*
 * Runs the second registration step: it collects an SMS code, a password, a nickname, a gender and
 * a device id from a QR scan, then forwards them with the step-one phone to RegisterFragment3. The
 * get-code button starts a countdown and POSTs to the captcha endpoint; a successful reply fills
 * mSerial and mCaptcha, which doNextStep later checks against and forwards. The scan result comes
 * back through onActivityResult and is kept as the scan button's own text, which doNextStep reads
 * as the device id.
 */
package com.evronia.health.ui.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.DESUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.health.zxing.activity.CaptureActivity;
import com.evronia.health.R;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.util.AppConfig;
import com.evronia.health.util.SmsCodeCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment2 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = RegisterFragment2.class.getSimpleName();

    private TextView sendSmsCodeTipTv;
    private EditText smsCodeEt;
    private Button getSmsCodeBtn;
    private EditText passwordEt;
    private EditText nicknameEt;
    private Button barcodeBtn;

    /**
     * Sent on as "gender": the male button sets "0" and the female button sets "1". It stays "0"
     * if the radio group is never touched, and any other checked id leaves it unchanged.
     */
    private String gender = "0";
    /**
     * Set only by a successful captcha reply; until then mCaptcha is null, so the code comparison
     * in doNextStep fails for any non-empty input.
     */
    private String mSerial;
    private String mCaptcha;

    /**
     * Built in initDataSync with the get-code button, started on each get-code click, and
     * cancelled in onPause.
     */
    private SmsCodeCountDownTimer mCountDownTimer;

    public static RegisterFragment2 newInstance() {
        return new RegisterFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_fg2);
    }

    @Override
    protected void findViews() {
        super.findViews();
        sendSmsCodeTipTv = (TextView) mRootView.findViewById(R.id.tv_send_sms_code_tip);
        smsCodeEt = (EditText) mRootView.findViewById(R.id.et_sms_code);
        getSmsCodeBtn = (Button) mRootView.findViewById(R.id.btn_get_sms_code);
        passwordEt = (EditText) mRootView.findViewById(R.id.et_password);
        nicknameEt = (EditText) mRootView.findViewById(R.id.et_nickname);
        barcodeBtn = (Button) mRootView.findViewById(R.id.btn_2d_barcode);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.register_step2_title);
        // Needs the "phone" argument that RegisterFragment1 sets; the phone fills the format
        // placeholder in the tip string.
        sendSmsCodeTipTv.setText(String.format(getString(R.string.register_send_sms_code_tip), getArguments().getString("phone")));

        // 45 * 1000 = 45000 ms in total with 1000 ms ticks, which gives 45 ticks.
        mCountDownTimer = new SmsCodeCountDownTimer(45 * 1000, 1000, getSmsCodeBtn, 0, 0);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The fragment is the click listener for all three buttons, and onClick dispatches on the
        // view id.
        getSmsCodeBtn.setOnClickListener(this);
        barcodeBtn.setOnClickListener(this);
        ((RadioGroup) mRootView.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_male:
                        gender = "0";
                        break;
                    case R.id.rbtn_female:
                        gender = "1";
                        break;
                }
            }
        });
        mRootView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code:
                // The countdown starts before the request is sent and runs whether or not the
                // request later succeeds.
                mCountDownTimer.start();
                getSMSCode();
                break;
            case R.id.btn_next:
                doNextStep();
                break;
            case R.id.btn_2d_barcode:
                // 77 is the request code that onActivityResult matches.
                startActivityForResult(CaptureActivity.class, 77);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 77 with non-null data carrying a "RESULT" extra is used; otherwise the
        // button text stays as it was.
        if (requestCode == 77 && data != null) {
            if (data.hasExtra("RESULT")) {
                // The button text becomes the device id, which doNextStep requires to be
                // non-empty.
                barcodeBtn.setText(data.getStringExtra("RESULT"));
            }
        }
    }

    private void getSMSCode() {
        String url = RequestUtil.getAbsoluteUrl("captcha");

        Map<String, String> params = new HashMap<>();
        params.put("phone", getArguments().getString("phone"));
        params.put("isregister", "0");
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url
                , RequestParamsUtil.getRequestParams(getActivity(), params)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "获取验证码：" + response);
                if (response != null) {
                    String status = response.optString("status");
                    // On status "1" the reply is expected to carry an "obj" object holding serial
                    // and captcha.
                    if (TextUtils.equals("1", status)) {
                        JSONObject jsonObject = response.optJSONObject("obj");
                        mSerial = jsonObject.optString("serial");
                        mCaptcha = jsonObject.optString("captcha");
                    } else {
                        String describe = response.optString("describe");
                        // Shows the server's describe text when there is one, or a fixed fallback
                        // message otherwise.
                        ToastUtils.shortToast(getActivity(), StringUtils.isEmpty(describe) ? "获取验证码失败！" : describe);
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown when the fragment pauses; only another get-code click starts it
        // again.
        mCountDownTimer.cancel();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: code present, code
     * equal to mCaptcha, password present and accepted by isPasswordValid, nickname present,
     * device id present. Only when every check passes does it build the bundle and move on.
     */
    private void doNextStep() {
        String smsCode = smsCodeEt.getText().toString();
        if (StringUtils.isEmpty(smsCode)) {
            ToastUtils.shortToast(getActivity(), "请输入验证码！");
            return;
        }

        if (!TextUtils.equals(mCaptcha, smsCode)) {
            ToastUtils.shortToast(getActivity(), "输入的验证码不正确！");
            return;
        }

        String password = passwordEt.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.shortToast(getActivity(), "请输入密码！");
            return;
        }

        if (!StringUtils.isPasswordValid(password)) {
            ToastUtils.shortToast(getActivity(), "密码格式不正确！");
            return;
        }

        // 使用登录时的密钥加密
        try {
            // If encrypt throws, the stack trace is printed and password keeps its unencrypted
            // value, which is what gets forwarded.
            password = DESUtils.encrypt(password, AppConfig.DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String nickname = nicknameEt.getText().toString();
        if (StringUtils.isEmpty(nickname)) {
            ToastUtils.shortToast(getActivity(), "请输入昵称！");
            return;
        }

        if (TextUtils.isEmpty(barcodeBtn.getText())) {
            ToastUtils.shortToast(getActivity(), "请扫一扫设备二维码！！");
            return;
        }

        // These keys must match the ones RegisterFragment3.register reads: phone, serial, captcha,
        // password, nickname, gender and deviceid.
        Bundle bundle = new Bundle();
        bundle.putString("phone", getArguments().getString("phone"));
        bundle.putString("serial", mSerial);
        bundle.putString("captcha", mCaptcha);
        bundle.putString("password", password);
        bundle.putString("nickname", nickname);
        bundle.putString("gender", gender);
        bundle.putString("deviceid", barcodeBtn.getText().toString());
        RegisterFragment3 fragment3 = RegisterFragment3.newInstance();
        fragment3.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment3).addToBackStack(TAG).commit();
    }

}

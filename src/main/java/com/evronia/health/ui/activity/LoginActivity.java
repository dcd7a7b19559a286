/*
 * Shows a login form whose fields are prefilled from saved preference values, and routes its three
 * buttons to login, registration or password recovery. findViews binds the two text fields that
 * initDataSync and loginByDefault read later, so both depend on it having run first. A login tap
 * hands the typed credentials to AutoLoginUtil with TabActivity as the destination.
 */
package com.evronia.health.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.AutoLoginUtil;
import com.evronia.health.util.SharedPrefsUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText usernameEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
        usernameEt = (EditText) findViewById(R.id.et_username);
        passwordEt = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void initDataSync() {
        // A missing key comes back as "", which the isEmpty checks below treat like an absent
        // value, so the field keeps what the layout gave it.
        String loginName = SharedPrefsUtil.getInstance(this).getString("loginName", "");
        String loginPwd = SharedPrefsUtil.getInstance(this).getString("loginPwd", "");
        if (!TextUtils.isEmpty(loginName)) {
            usernameEt.setText(loginName);
        }
        if (!TextUtils.isEmpty(loginPwd)) {
            passwordEt.setText(loginPwd);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginByDefault();
                break;
            case R.id.btn_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.btn_forgot_password:
                // The title goes under the "title" key, the same key the health screens read their
                // toolbar title from.
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.forgot_pwd_title));
                startActivity(ForgotPwdActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void loginByDefault() {
        String username = usernameEt.getText().toString();
        // Only the password is trimmed; the username reaches AutoLoginUtil exactly as typed,
        // spaces included.
        String password = passwordEt.getText().toString().trim();
        AutoLoginUtil.autoLogin(this, username, password, TabActivity.class);
    }

}

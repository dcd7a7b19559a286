/*
 * Runs the first registration step: it checks the phone number the user typed, asks the server
 * through a POST to the checkPhone endpoint whether the number may be used, and if the reply's
 * status is "1" swaps in RegisterFragment2 with the phone passed as the "phone" argument. Each
 * overridden hook calls its base version first, then adds its own work: the layout in onCreate,
 * the field lookup in findViews, the toolbar title in initDataSync and the next-button listener in
 * setListeners.
 */
package com.evronia.health.ui.fragment.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment1 extends BaseFragment {
    private static final String TAG = RegisterFragment1.class.getSimpleName();

    /**
     * Phone input, found in findViews; it is read when validating and again inside the success
     * callback.
     */
    private EditText phoneEt;

    public static RegisterFragment1 newInstance() {
        return new RegisterFragment1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_fg1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        phoneEt = (EditText) mRootView.findViewById(R.id.et_phone);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.register_step1_title);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhone();
            }
        });
    }

    /**
     * Local checks come before any network call: an empty field, or a number that
     * StringUtils.isPhoneValid rejects, only shows a toast and returns without sending a request.
     */
    private void checkPhone() {
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.shortToast(getActivity(), "请输入手机号码！");
        } else if (!StringUtils.isPhoneValid(phone)) {
            ToastUtils.shortToast(getActivity(), "手机号码格式不正确！");
        } else {
            String url = RequestUtil.getAbsoluteUrl("checkPhone");
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);

            // The parameter map goes to RequestParamsUtil.getRequestParams along with the
            // activity, which builds the parameters the request actually sends.
            CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url,
                    RequestParamsUtil.getRequestParams(getActivity(), params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d(TAG, "校验手机号：" + response);
                            if (response != null) {
                                String status = response.optString("status");
                                // Only a status of exactly "1" moves on. Any other value shows the
                                // number-exists toast, including a missing status, which optString
                                // turns into an empty string. A null response does nothing at all.
                                if (TextUtils.equals(status, "1")) {
                                    RegisterFragment2 fragment2 = RegisterFragment2.newInstance();
                                    Bundle bundle = new Bundle();
                                    // The phone is read from the field again when the response
                                    // arrives, so an edit made while the request was in flight is
                                    // the value passed on.
                                    bundle.putString("phone", phoneEt.getText().toString());
                                    fragment2.setArguments(bundle);
                                    // addToBackStack lets back navigation return to this step.
                                    getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment2).addToBackStack(TAG).commit();

                                } else {
                                    ToastUtils.shortToast(getActivity(), "手机号码已存在！");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showVolleyError(volleyError);
                }
            }
            );
            // Enqueuing starts the request; the listeners above run later, once it completes or
            // fails.
            RequestUtil.addToRequestQueue(jsonObjRequest);
        }
    }

}

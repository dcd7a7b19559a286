/*
 * Registers a location device for a family member. It loads the member list from the du_list
 * endpoint and preselects the first member. The user can pick another member through
 * FamilyListActivity, and then the member's ids, the typed name and the serial number are posted
 * to addMobile. The fields bean and list are the shared state: familyMember fills both,
 * onActivityResult replaces bean, and checkedAndSubmit reads bean's duserid and deviceid. A status
 * of "1" finishes the screen with RESULT_CODE, while other statuses and network errors are shown
 * as toasts.
 */
package com.evronia.health.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.DeviceUserBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加定位设备
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = AddDeviceActivity.class.getSimpleName();
    /**
     * Request code used when opening FamilyListActivity; onActivityResult never checks it and
     * relies on the result code instead.
     */
    public static final int REQUEST_CODE = 88;
    /**
     * onActivityResult only accepts a member pick returned with this code, and this screen also
     * sets it on its own result when an add succeeds.
     */
    public static final int RESULT_CODE = 99;
    private EditText et_device_imei, et_device_name;
    private TextView tv_family_member;
    /**
     * The currently selected member, whose duserid and deviceid are sent on submit; familyMember
     * sets it to the first list entry and a pick from FamilyListActivity replaces it.
     */
    private DeviceUserBean bean;
    /**
     * Member list from du_list, handed to FamilyListActivity; it stays null until that request
     * returns a non-empty list.
     */
    private List<DeviceUserBean> list;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);

    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_family_member = (TextView) findViewById(R.id.tv_family_member);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        et_device_imei = (EditText) findViewById(R.id.et_device_imei);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        tv_family_member.setOnClickListener(this);

    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("增加定位设备");
        setNavigation();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        // The member list is fetched here so a member is already selected before the user submits.
        familyMember();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_family_member:
                Intent intent = new Intent(this, FamilyListActivity.class);
                // While familyMember has not yet stored a list, this extra is null.
                intent.putExtra("list", (Serializable) list);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_submit:
                checkedAndSubmit();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, so a null intent or one without the "bean" extra leaves
        // the current selection and label unchanged.
        if (resultCode == RESULT_CODE) {
            if (data != null && data.hasExtra("bean")) {
                bean = (DeviceUserBean) data.getSerializableExtra("bean");
                tv_family_member.setText(bean.dname);
            }
        }
    }

    private void checkedAndSubmit() {
        // The check below tests the label text, which familyMember or a member pick fills, rather
        // than bean itself.
        String family_member = tv_family_member.getText().toString();
        String device_imei = et_device_imei.getText().toString();
        String device_name = et_device_name.getText().toString();

        if (StringUtils.isEmpty(family_member)) {
            ToastUtils.shortToast(this, "请输入家庭成员！");
            return;
        }
        if (StringUtils.isEmpty(device_imei)) {
            ToastUtils.shortToast(this, "请输入设备串号！");
            return;
        }
        if (StringUtils.isEmpty(device_name)) {
            ToastUtils.shortToast(this, "请输入设备名称！");
            return;
        }

        // The dialog is dismissed in both the success and the error listener, so every finished
        // request closes it.
        showProgressDialog("正在提交数据...");
        String url = RequestUtil.getAbsoluteUrl("addMobile");
        Map<String, String> params = new HashMap<>();
        // duserid and deviceid come from the selected member, not from any text field.
        params.put("duserid", bean.duserid);
        params.put("deviceid", bean.deviceid);
        params.put("name", device_name);
        params.put("mobileid", device_imei);

        // The params map passes through RequestParamsUtil.getRequestParams before it becomes the
        // POST body of the JSON request.
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url, RequestParamsUtil.getRequestParams(this, params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "添加定位设备：" + response);
                dismissProgressDialog();
                if (response != null) {
                    String status = response.optString("status");
                    // Status "1" means success, "0" means a server-reported failure whose describe
                    // text is shown when present, and any other value is reported as an encryption
                    // error.
                    if (TextUtils.equals("1", status)) {
                        ToastUtils.shortToast(AddDeviceActivity.this, "添加定位设备成功！");
                        // RESULT_CODE with no data tells the calling screen that a device was
                        // added.
                        setResult(RESULT_CODE);
                        finish();
                    } else if (TextUtils.equals("0", status)) {
                        String describe = response.optString("describe");
                        ToastUtils.shortToast(AddDeviceActivity.this, StringUtils.isEmpty(describe) ? "添加定位设备失败！" : describe);
                    } else {
                        ToastUtils.shortToast(AddDeviceActivity.this, "加密错误！");
                    }
                } else {
                    ToastUtils.shortToast(AddDeviceActivity.this, getString(R.string.response_exception));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showVolleyError(error);
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    /**
     * Fetches the logged-in user's family members and shows the first one; it runs without a
     * progress dialog.
     */
    void familyMember() {
        String url = RequestUtil.getAbsoluteUrl("du_list");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "返回数据：" + response);
                if (!StringUtils.isEmpty(response)) {
                    // The anonymous TypeToken keeps the generic ResponseBean<DeviceUserBean> type,
                    // so Gson fills objlist with DeviceUserBean items.
                    Type type = new TypeToken<ResponseBean<DeviceUserBean>>() {
                    }.getType();
                    ResponseBean<DeviceUserBean> responseBean = GsonUtils.jsonToObject(response, type);
                    // A non-"1" status shows the server's describe text, or the generic failure
                    // message when that text is empty.
                    if (TextUtils.equals(responseBean.status, "1")) {
                        List<DeviceUserBean> userBeanList = responseBean.objlist;
                        // There are three outcomes: a non-empty list selects the first member and
                        // stores the list, an empty list asks the user to add a member first, and
                        // a null objlist counts as a fetch failure.
                        if (userBeanList != null && userBeanList.size() > 0) {
                            tv_family_member.setText(userBeanList.get(0).dname);
                            bean = userBeanList.get(0);
                            list = userBeanList;
                        } else if (userBeanList != null && userBeanList.size() == 0) {
                            ToastUtils.shortToast(AddDeviceActivity.this, "暂无家庭成员,请先添加家庭成员！");
                        } else {
                            ToastUtils.shortToast(AddDeviceActivity.this, "获取家庭成员列表失败！");
                        }

                    } else {
                        ToastUtils.shortToast(AddDeviceActivity.this, StringUtils.isEmpty(responseBean.describe) ? "获取家庭成员列表失败！" : responseBean.describe);
                    }
                } else {
                    ToastUtils.shortToast(AddDeviceActivity.this, "获取家庭成员列表失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog was opened for this request, so the error only needs to be reported.
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("userid", SharedPrefsUtil.getInstance(AddDeviceActivity.this).getString("userId", ""));
                return RequestParamsUtil.getRequestParams(AddDeviceActivity.this, data);
            }
        };
        // The request runs asynchronously, so bean and list stay unset until the success listener
        // runs.
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

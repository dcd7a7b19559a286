/*
 * Shows the medical-record users linked to the signed-in account and opens a user's record list
 * when a row is tapped. initDataSync attaches a MedicalCardUserAdapter to the base class's
 * pull-to-refresh list. loadingData posts the stored user id to the userMedInfo_list endpoint
 * through Volley and hands the parsed objlist to bindingData2Page. The screen title arrives as the
 * "title" extra and is passed unchanged to MedicalCardListActivity, together with the tapped row's
 * duserid.
 */
package com.evronia.health.ui.activity.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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
import com.evronia.health.adapter.health.MedicalCardUserAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.health.MedicalUserBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 病历用户列表
 */

public class MedicalCardUserListActivity extends BaseListActivity {
    private final static String TAG = MedicalCardUserListActivity.class.getSimpleName();
    /**
     * Created in initDataSync; the click listener reads rows from it and the response handler
     * passes it to bindingData2Page.
     */
    private MedicalCardUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_user_list_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // The same "title" extra is sent on to the next screen, so both screens show the caption
        // the caller chose.
        setToolbarTitle(getIntent().getStringExtra("title"));//设置标题
        setNavigation();//设置导航栏
        mAdapter = new MedicalCardUserAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the adapter index, so the first data row
                // (position 1) reads item 0.
                MedicalUserBean medicalUserBean = (MedicalUserBean) mAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("dUserId", medicalUserBean.duserid);
                bundle.putString("title", getIntent().getStringExtra("title"));
                startActivity(MedicalCardListActivity.class, bundle);
            }
        });
    }

    /**
     * 功能 加载数据的方法
     */
    @Override
    protected void loadingData() {
        // Unlike the blood pressure and blood sugar lists, this request carries no page parameter,
        // only the user id.
        String url = RequestUtil.getAbsoluteUrl("userMedInfo_list");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator is stopped before any parsing, so it ends on
                        // success, on an empty body and on a failed status alike; the error
                        // listener does the same.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // builds MedicalUserBean items inside objlist rather than untyped
                            // maps.
                            Type type = new TypeToken<ResponseBean<MedicalUserBean>>() {
                            }.getType();
                            ResponseBean<MedicalUserBean> responseBean = GsonUtils.jsonToObject(response,
                                    type);
                            // Only status "1" counts as success. Any other value, including a
                            // missing one (TextUtils.equals accepts null), shows the server's
                            // describe text, or the fixed failure message when describe is empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<MedicalUserBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(MedicalCardUserListActivity.this, StringUtils.isEmpty
                                        (responseBean.describe) ? "病历用户人员列表失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(MedicalCardUserListActivity.this, "病历用户人员列表失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshComplete();
                        showVolleyError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from shared preferences and falls back to an empty string when
                // nothing is stored. The map then goes through RequestParamsUtil, and Volley
                // writes the result as the POST form body.
                params.put("userid", SharedPrefsUtil.getInstance(MedicalCardUserListActivity.this).getString("userId", ""));
                return RequestParamsUtil.getRequestParams(MedicalCardUserListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }
}

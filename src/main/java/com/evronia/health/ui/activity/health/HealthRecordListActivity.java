/*
 * Lists the device users of the logged-in account and opens a record detail screen for the tapped
 * one. initDataSync sets the toolbar from the "title" extra and attaches the adapter. loadingData
 * posts the stored "userId" to "du_list", parses the reply into DeviceUserBean items and passes
 * them to bindingData2Page. A tap forwards that user's duserid and the same title to
 * HealthRecordDetailActivity.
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
import com.evronia.health.adapter.health.HealthRecordAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.DeviceUserBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthRecordListActivity extends BaseListActivity {

    private static final String TAG = HealthRecordListActivity.class.getSimpleName();

    private HealthRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_user_list_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
        mAdapter = new HealthRecordAdapter(this);
        // mRefreshListView comes from BaseListActivity; bindingData2Page later fills this same
        // adapter.
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include a header row ahead of the adapter's items, so the first user
                // arrives as 1 and maps to item 0.
                DeviceUserBean deviceUserBean = (DeviceUserBean) mAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("dUserId", deviceUserBean.duserid);
                // The detail screen gets the list's own title rather than a new one.
                bundle.putString("title", getIntent().getStringExtra("title"));
                startActivity(HealthRecordDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        // No page number is sent, unlike the assessment list, so each load asks for the account's
        // whole device user list.
        String url = RequestUtil.getAbsoluteUrl("du_list");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the pull indicator before the reply is inspected; the error path
                        // does the same.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<DeviceUserBean>>() {
                            }.getType();
                            ResponseBean<DeviceUserBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Status "1" means success; anything else shows the server's describe
                            // text, or the fallback message when describe is empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<DeviceUserBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(HealthRecordListActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ?
                                                "设备用户列表失败！" : responseBean.describe);
                            }
                        } else {
                            // An empty body gets the same fallback message as a failed status.
                            ToastUtils.shortToast(HealthRecordListActivity.this, "设备用户列表失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshComplete();
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read from preferences on every request, so a missing "userId" key sends an empty
                // userid rather than failing here.
                params.put("userid", SharedPrefsUtil.getInstance(
                        HealthRecordListActivity.this).getString("userId", ""));
                return RequestParamsUtil.getRequestParams(
                        HealthRecordListActivity.this, params);
            }
        };
        // Queued for asynchronous sending; the listeners above run when the reply or error
        // arrives.
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

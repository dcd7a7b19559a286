/*
 * Shows the signed-in account's device users and, when a row is tapped, opens the measurement
 * screen chosen by the "type" intent extra. The tapped user's duserid and the caller's "title"
 * extra are passed along. The list comes from a POST to the "du_list" endpoint whose body carries
 * the stored "userId" preference. A reply with status "1" has its objlist handed to the shared
 * list binding, and any other outcome ends the refresh and shows a toast.
 */
package com.evronia.health.ui.activity.home;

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
import com.evronia.health.adapter.home.DeviceUserAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.DeviceUserBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;
import com.evronia.health.ui.activity.health.HealthAssessmentActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备用户选择列表
 */
public class DeviceUserListActivity extends BaseListActivity {
    private static final String TAG = DeviceUserListActivity.class.getSimpleName();
    /**
     * Created in initDataSync; the click handler reads the tapped user's bean from it.
     */
    private DeviceUserAdapter mAdapter;
    /**
     * 0：血压
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_user_list_act);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle("用户列表");
        setNavigation();
        type = getIntent().getIntExtra("type", -1);
        mAdapter = new DeviceUserAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // The click position runs one ahead of the adapter index, so position 1 reads
                // adapter item 0.
                DeviceUserBean bean = (DeviceUserBean) mAdapter.getItem(position - 1);
                bundle.putString("dUserId", bean.duserid);
                bundle.putString("title", getIntent().getStringExtra("title"));
                // Every target gets the same bundle, so each receives "dUserId" and "title".
                switch (type) {
                    case 0:  //血压
                        startActivity(BloodPressureListActivity.class, bundle);
                        break;
                    case 1: //体温
                        startActivity(TemperatureListActivity.class, bundle);
                        break;
                    case 2: //血糖
                        startActivity(BloodSugarListActivity.class, bundle);
                        break;
                    case 3: //血氧
                        startActivity(OxygenListActivity.class, bundle);
                        break;
                    case 4: //心电
                        startActivity(ECGListActivity.class, bundle);
                        break;
                    case 6: //运动轨迹
                        startActivity(LocationListActivity.class, bundle);
                        break;
                    case 7: //健康评估
                        startActivity(HealthAssessmentActivity.class, bundle);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadingData() {
        String method = RequestUtil.getAbsoluteUrl("du_list");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ends the refresh indicator before parsing, so it stops whether the reply
                        // is used or rejected.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // A TypeToken subclass keeps the generic ResponseBean<DeviceUserBean>
                            // type for Gson. This local Type shadows the int field named type only
                            // inside this callback.
                            Type type = new TypeToken<ResponseBean<DeviceUserBean>>() {
                            }.getType();
                            ResponseBean<DeviceUserBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Only the status string "1" counts as success; for example, "0" with
                            // an empty describe shows the fixed failure text.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<DeviceUserBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(DeviceUserListActivity.this
                                        , StringUtils.isEmpty(responseBean.describe) ? "设备用户列表失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(DeviceUserListActivity.this, "设备用户列表失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshComplete();
                // Network and HTTP errors also end the refresh first, then go to the shared error
                // display.
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String userId = SharedPrefsUtil.getInstance(DeviceUserListActivity.this).getString("userId", "");
                params.put("userid", userId);
                return RequestParamsUtil.getRequestParams(DeviceUserListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

/*
 * Lists the location records of one device user and opens the map for a tapped record.
 * initDataSync reads the "dUserId" extra and attaches a LocationAdapter. loadingData posts a
 * mobileList request with the logged-in user id and that device user id. A reply with status "1"
 * hands its objlist to bindingData2Page. Tapping a row passes that record's mobileid to
 * LocationDetailActivity as "mobileId".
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
import com.evronia.health.adapter.home.LocationAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.LocationBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位列表
 */
public class LocationListActivity extends BaseListActivity {
    private static final String TAG = LocationListActivity.class.getSimpleName();

    private LocationAdapter mAdapter;
    /**
     * Device user id from the launching intent, sent as "duserid"; null when the extra is missing.
     */
    private String dUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_user_list_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(R.string.txt_gps_data);
        setNavigation();

        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new LocationAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Click positions are one ahead of adapter indices, so position 1 reads adapter
                // item 0.
                bundle.putString("mobileId", ((LocationBean)mAdapter.getItem(position - 1)).mobileid);
                startActivity(LocationDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        String url = RequestUtil.getAbsoluteUrl("mobileList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // refreshComplete runs first on both the success and error paths, so the
                        // refresh indicator stops whatever the reply contains.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);

                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<LocationBean>>() {}.getType();
                            // The records arrive in objlist rather than obj, which is why the bean
                            // is typed by the single LocationBean element.
                            ResponseBean<LocationBean> converResult = GsonUtils.jsonToObject(response, type);
                            String status = converResult.status;

                            // Status "1" is success; otherwise describe or a fallback message is
                            // shown, and the adapter is not touched.
                            if (TextUtils.equals(status, "1")) {
                                List<LocationBean> data = converResult.objlist;
                                bindingData2Page(data, mAdapter);
                            } else {
                                ToastUtils.shortToast(LocationListActivity.this,
                                        StringUtils.isEmpty(converResult.describe) ?
                                                "定位列表获取失败！" : converResult.describe);
                            }
                        } else {
                            ToastUtils.shortToast(LocationListActivity.this, "定位列表获取失败！");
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
                Map<String, String> params = new HashMap<>();
                // The logged-in user id is read from shared preferences, with an empty string when
                // none is stored.
                params.put("userid", SharedPrefsUtil.getInstance(LocationListActivity.this).getString("userId", ""));
                params.put("duserid", dUserId);
                return RequestParamsUtil.getRequestParams(LocationListActivity.this, params);
            }
        };
        // The request is only queued here; the listeners above run when the reply or error
        // arrives.
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

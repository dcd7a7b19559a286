/*
 * Lists ECG records for the device user given by the "dUserId" extra, a page at a time, and opens
 * the detail screen for a tapped record. Records come from a POST to "heartrateHistory" carrying
 * that id, the current pageNum and a page size of 10. A reply with status "1" has its objlist
 * passed to the shared list binding, and other replies show a toast. A tap sends the tapped
 * ECGBean as a serializable extra under "ECGBean", the key the detail screen reads.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evronia.health.R;
import com.evronia.health.adapter.home.ECGAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.ECGBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心电列表
 */
public class ECGListActivity extends BaseListActivity {
    private static final String TAG = ECGListActivity.class.getSimpleName();
    private ECGAdapter mAdapter;
    private String dUserId;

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
        setToolbarTitle("心电列表");
        setNavigation();
        // Set by the user list screen from the tapped user's duserid; a missing extra leaves it
        // null, and that null goes into the request parameters.
        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new ECGAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        // BOTH turns on both the pull-down and the pull-up gestures of the list.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // The click position runs one ahead of the adapter index, so position 1 maps to
                // adapter item 0.
                bundle.putSerializable("ECGBean", (ECGBean) mAdapter.getItem(position - 1));
                startActivity(ECGDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        String method = RequestUtil.getAbsoluteUrl("heartrateHistory");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the refresh indicator first, so it ends on every reply, used or
                        // not.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<ECGBean>>() {
                            }.getType();
                            ResponseBean<ECGBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Only status "1" is accepted; otherwise the server's describe text is
                            // shown, or the fixed failure text when describe is empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<ECGBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(ECGListActivity.this
                                        , StringUtils.isEmpty(responseBean.describe) ? "心电列表获取失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(ECGListActivity.this, "心电列表获取失败！");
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
                params.put("duserid", dUserId);
                // Volley reads pageNum when it builds the body, so the page sent is its value at
                // send time, not when the request was created.
                params.put("page", pageNum + "");
                // The page size is fixed at ten records per request.
                params.put("pageSize", "10");
                return RequestParamsUtil.getRequestParams(ECGListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

}

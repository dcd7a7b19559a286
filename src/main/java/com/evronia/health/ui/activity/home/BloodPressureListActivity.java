/*
 * Lists one device user's blood pressure history page by page and opens
 * BloodPressureDetailActivity for a tapped row. The user id arrives as the "dUserId" extra. Every
 * bloodpreHistory request sends it along with the base class's pageNum and a page size of 10. Each
 * response is parsed into ResponseBean<BloodPressureBean>, and its objlist is handed with the
 * adapter to bindingData2Page.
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
import com.evronia.health.adapter.home.BloodPressureAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.BloodPressureBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 血压列表
 */

public class BloodPressureListActivity extends BaseListActivity {
    private static final String TAG = BloodPressureListActivity.class.getSimpleName();
    /**
     * Read once in initDataSync and sent with every page request.
     */
    private String dUserId;
    private BloodPressureAdapter mAdapter;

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
        setToolbarTitle("血压列表");//设置标题
        setNavigation();//设置导航栏
        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new BloodPressureAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        // BOTH turns on both pull directions, so the list can be pulled from the top and from the
        // bottom.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The whole bean is passed as a Serializable under "bloodPressureBean", the key
                // the detail screen reads, so the detail view needs no second request. Subtracting
                // one converts the list position into the adapter index.
                bundle.putSerializable("bloodPressureBean", (BloodPressureBean) mAdapter.getItem(position - 1));
                startActivity(BloodPressureDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        String url = RequestUtil.getAbsoluteUrl("bloodpreHistory");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called before any parsing, so the refresh indicator stops on every
                        // outcome, including a failed status or an empty body.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // The TypeToken keeps the generic argument, so objlist holds
                            // BloodPressureBean objects.
                            Type type = new TypeToken<ResponseBean<BloodPressureBean>>() {
                            }.getType();
                            ResponseBean<BloodPressureBean> responseBean = GsonUtils.jsonToObject(response,
                                    type);
                            // Status "1" is the only success value. Otherwise the server's
                            // describe message is shown, or a fixed failure text when describe is
                            // empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<BloodPressureBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(BloodPressureListActivity.this, StringUtils.isEmpty
                                        (responseBean.describe) ? "血压列表获取失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(BloodPressureListActivity.this, "血压列表获取失败！");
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
                params.put("duserid", dUserId);
                // Volley calls getParams when it builds the request body, so pageNum is read when
                // the request is sent, not when loadingData runs.
                params.put("page", "" + pageNum);
                params.put("pageSize", "10");
                return RequestParamsUtil.getRequestParams(BloodPressureListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }
}

/*
 * Shows one user's blood-oxygen measurement history in a pull-to-refresh list and opens a detail
 * screen for a tapped record. initDataSync reads the dUserId extra and attaches an OxygenAdapter
 * to the inherited list view. loadingData then posts that id, the inherited pageNum and a fixed
 * page size of 10 to the bloodOxygenHistory endpoint through the shared Volley queue. A reply with
 * status "1" hands its objlist to bindingData2Page together with the adapter. Any other reply, an
 * empty body or a network error ends the refresh and shows a message.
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
import com.evronia.health.adapter.home.OxygenAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.OxygenBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血氧测量记录列表，支持分页加载。
 */
public class OxygenListActivity extends BaseListActivity {
    private static final String TAG = OxygenListActivity.class.getSimpleName();

    /**
     * Device user id taken from the launching intent and sent as the duserid parameter on every
     * page request. It is null when the intent carries no such extra.
     */
    private String dUserId;
    private OxygenAdapter mAdapter;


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
        setToolbarTitle(R.string.oxygen_list_title);
        setNavigation();

        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new OxygenAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        // Mode BOTH allows pull gestures at both the top and the bottom of the list.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The adapter index is one less than the click position, so tapping position 1
                // reads adapter item 0.
                bundle.putSerializable("oxygenBean", (OxygenBean) mAdapter.getItem(position - 1));
                startActivity(OxygenDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        String url = RequestUtil.getAbsoluteUrl("bloodOxygenHistory");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator is stopped before anything else, so it ends on
                        // success, on a server-side failure and on an empty body alike.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // The full generic type is given to Gson so that objlist deserializes
                            // into OxygenBean items rather than untyped maps.
                            Type type = new TypeToken<ResponseBean<OxygenBean>>() {
                            }.getType();
                            ResponseBean<OxygenBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Only the status string "1" counts as success; any other value,
                            // including null, takes the failure branch.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<OxygenBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                // Prefers the server's describe text and falls back to a fixed
                                // failure message when that text is empty.
                                ToastUtils.shortToast(OxygenListActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "血氧列表获取失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(OxygenListActivity.this, "血氧列表获取失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures also stop the refresh before the Volley error is
                // reported.
                refreshComplete();
                showVolleyError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("duserid", dUserId);
                // pageNum is inherited from the base list class and read when Volley builds the
                // request body, so the value at send time is what gets posted.
                params.put("page", "" + pageNum);
                params.put("pageSize", "10");
                // The raw parameters pass through RequestParamsUtil, and the map it returns is
                // what is actually posted.
                return RequestParamsUtil.getRequestParams(OxygenListActivity.this, params);
            }
        };

        // The request runs asynchronously, and the result arrives later in one of the two
        // listeners above.
        RequestUtil.addToRequestQueue(stringRequest);
    }
}

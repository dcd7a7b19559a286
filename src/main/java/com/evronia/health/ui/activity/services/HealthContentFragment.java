/*
 * Shows one label's page of health articles in a pull-to-refresh list. It posts the label id and
 * current page to the health list endpoint and hands the parsed items to the base list's paging
 * binder. The label id travels in the fragment arguments set by newInstance and is read back when
 * the request parameters are built. Requests are tagged with the class name so onStop can cancel
 * any still in flight, and tapping a row opens the detail page for that item's id.
 */
package com.evronia.health.ui.activity.services;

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
import com.evronia.health.adapter.services.HealthContentAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.services.HealthContentBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.fragment.BaseListFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：健康养生列表（Fragment）<br/>
 */
public class HealthContentFragment extends BaseListFragment {
    /**
     * Serves as both the log tag and the request-queue tag, so the cancel in onStop matches the
     * request added in loadingListData.
     */
    private static final String TAG = HealthContentFragment.class.getSimpleName();
    private HealthContentAdapter mAdapter;

    /**
     * Stores the label id under "labelId" in the arguments bundle; getParams reads it back by the
     * same key, so the two strings must stay in step.
     */
    public static HealthContentFragment newInstance(int labelId) {
        HealthContentFragment fragment = new HealthContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("labelId", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_pulltorefresh_listview);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // The adapter is created and attached to the list here; loadingListData later passes this
        // same instance to bindingData2Page.
        mAdapter = new HealthContentAdapter(getActivity());
        getRefreshListView().setAdapter(mAdapter);
    }

    @Override
    protected void loadingListData() {
        String url = RequestUtil.getAbsoluteUrl("healthList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "标签内容列表：" + response);
                // Ends the refresh indicator before any parsing, so it stops on empty, rejected
                // and successful responses alike.
                refreshComplete();
                if (!StringUtils.isEmpty(response)) {
                    Type type = new TypeToken<ResponseBean<HealthContentBean>>() {
                    }.getType();
                    ResponseBean<HealthContentBean> responseBean = GsonUtils.jsonToObject(response, type);
                    // A status of "1" marks success. TextUtils.equals returns false for a null
                    // status, which falls through to the failure toast; that toast prefers the
                    // server's describe text over the fixed message.
                    if (TextUtils.equals(responseBean.status, "1")) {
                        List<HealthContentBean> list = responseBean.objlist;
                        bindingData2Page(list, mAdapter);
                    } else {
                        ToastUtils.shortToast(getActivity(), StringUtils.isEmpty(responseBean.describe) ? "获取健康养生列表失败！" : responseBean.describe);
                    }
                } else {
                    ToastUtils.shortToast(getActivity(), "获取健康养生列表失败！");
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
                // Sends the label id from the arguments, the base list's current pageNum and a
                // fixed page size of 10; RequestParamsUtil then builds the final map from these.
                params.put("labelid", String.valueOf(getArguments().getInt("labelId")));
                params.put("page", "" + pageNum);
                params.put("pageSize", "10");
                return RequestParamsUtil.getRequestParams(getActivity(), params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest, TAG);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        getRefreshListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list view's own adapter rather than mAdapter, so the
                // position is resolved by whatever adapter the list holds; a null item opens
                // nothing.
                HealthContentBean bean = (HealthContentBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("healthId", bean.id);
                    startActivity(HealthInfoActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestUtil.cancelRequest(TAG);
    }

}

/*
 * Lists one device user's blood sugar history and opens BloodSugarDetailActivity for a tapped row.
 * Two tabs switch between pre-meal (type "0") and after-meal (type "1") readings. The type field
 * is the shared state: onClick changes it and restyles the tabs. getParams sends it to
 * bloodSugarHistory with dUserId, pageNum and a page size of 10, and the parsed objlist goes to
 * bindingData2Page. initDataAsync can preselect the after-meal tab from the "type" extra, which
 * needs findViews to have bound the tab views first.
 */
package com.evronia.health.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.evronia.health.adapter.home.BloodSugarAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.BloodSugarBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 血糖列表
 */

public class BloodSugarListActivity extends BaseListActivity implements View.OnClickListener {
    private static final String TAG = BloodSugarListActivity.class.getSimpleName();
    private BloodSugarAdapter mAdapter;
    private TextView tv_left_title, tv_righ_title;
    private String dUserId;
    /**
     * Starts as "0", so the left tab is the initial selection; onClick only ever assigns "0" or
     * "1".
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_userlist);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_righ_title = (TextView) findViewById(R.id.tv_righ_title);

        tv_left_title.setOnClickListener(this);
        tv_righ_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title:
                // Tapping the tab that is already selected returns early, so the styles stay as
                // they are and no request is sent.
                if ("0".equals(type)) {
                    return;
                }
                type = "0";
                tv_left_title.setBackgroundResource(R.drawable.tv_bg_left_white);
                tv_righ_title.setBackgroundResource(R.drawable.tv_bg_right_blue);

                tv_left_title.setTextColor(getResources().getColor(R.color.blue));
                tv_righ_title.setTextColor(0xffffffff);
                break;
            case R.id.tv_righ_title:
                if ("1".equals(type)) {
                    return;
                }
                type = "1";
                tv_left_title.setBackgroundResource(R.drawable.tv_bg_left_blue);
                tv_righ_title.setBackgroundResource(R.drawable.tv_bg_right_white);

                tv_left_title.setTextColor(0xffffffff);
                tv_righ_title.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
        // Resets paging the way a pull-down does, setting isPullDownToRefresh and moving pageNum
        // back to 1 before loading the newly chosen type.
        isPullDownToRefresh = true;
        pageNum = 1;
        loadingData();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        dUserId = getIntent().getStringExtra("dUserId");
        setNavigation();//设置导航栏

        mAdapter = new BloodSugarAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        // BOTH turns on pulling from both the top and the bottom of the list.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initDataAsync() {
        // 从血糖类型选择进入时，按传入的type（"1"为餐后）选中其标签并加载
        if ("1".equals(getIntent().getStringExtra("type"))) {
            // Because type still holds "0" here, the simulated tap is not an early return: it sets
            // "1", restyles the tabs and loads page 1. The base initDataAsync is not called in
            // this branch.
            onClick(tv_righ_title);
        } else {
            super.initDataAsync();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The key "BloodSugarBean" is the one the detail screen reads. Subtracting one
                // maps the list position to the adapter index.
                bundle.putSerializable("BloodSugarBean", (BloodSugarBean) mAdapter.getItem(position - 1));
                startActivity(BloodSugarDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingData() {
        String url = RequestUtil.getAbsoluteUrl("bloodSugarHistory");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs first, so the refresh indicator stops whatever the response holds.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // This local Type shadows the String field type inside onResponse;
                            // getParams below still reads the field.
                            Type type = new TypeToken<ResponseBean<BloodSugarBean>>() {
                            }.getType();
                            ResponseBean<BloodSugarBean> responseBean = GsonUtils.jsonToObject(response,
                                    type);
                            // Status "1" is success. Any other status shows describe, or the fixed
                            // failure text when describe is empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<BloodSugarBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(BloodSugarListActivity.this, StringUtils.isEmpty
                                        (responseBean.describe) ? "血糖列表获取失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(BloodSugarListActivity.this, "血糖列表获取失败！");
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
                params.put("page", "" + pageNum);
                params.put("pageSize", "10");
                // Sends the selected tab's type, read when Volley builds the request body.
                params.put("type", type);
                return RequestParamsUtil.getRequestParams(BloodSugarListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }
}

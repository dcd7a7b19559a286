/*
 * Paged list of a user's medical records with pull-to-refresh and a left-swipe delete action.
 * loadingListData posts the user id, the current page and a fixed page size of 10 to the
 * medCardList endpoint. It then passes the returned objlist and the adapter to bindingData2Page,
 * inherited from BaseSwipeMenuListActivity along with pageNum and refreshComplete. The plus button
 * opens MedicalCardAddActivity with request code 0 and the same dUserId. A RESULT_OK answer resets
 * to page one and reloads.
 */
package com.evronia.health.ui.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.DensityUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evronia.health.R;
import com.evronia.health.adapter.health.MedicalCardAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.health.MedicalCardBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseSwipeMenuListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicalCardListActivity extends BaseSwipeMenuListActivity {
    private static final String TAG = MedicalCardListActivity.class.getSimpleName();
    private MedicalCardAdapter mAdapter;

    private String dUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_list_act);
    }

    /**
     * Tells the base class which view in the layout is the refreshable swipe list.
     */
    @Override
    protected int getPullToRefreshSwipeMenuListViewId() {
        return R.id.pullToRefreshSwipeMenuListView;
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
        // dUserId is assigned a few lines below, but this handler only runs on a later click, so
        // the bundle gets the assigned value.
        setNavigationRight(R.drawable.com_plus, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("dUserId",dUserId);
                startActivityForResult(MedicalCardAddActivity.class, 0, bundle);
            }
        });

        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new MedicalCardAdapter(this);
        getRefreshSwipeMenuListView().setAdapter(mAdapter);
        // BOTH lets the list be pulled from either end.
        getRefreshSwipeMenuListView().setMode(PullToRefreshBase.Mode.BOTH);
        // Menus open only on a right-to-left swipe.
        getRefreshSwipeMenuListView().getRefreshableView().setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Each menu gets exactly one item, so index 0 in the click listener below is always
        // delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MedicalCardListActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3333")));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(MedicalCardListActivity.this, 90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.com_delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        getRefreshSwipeMenuListView().getRefreshableView().setMenuCreator(creator);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        getRefreshSwipeMenuListView().getRefreshableView().setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Index 0 is the only item the creator adds; deletion is handed to the
                        // adapter with the row position.
                        switch (index) {
                            case 0:
                                mAdapter.deleteMedicalCard(position);
                                break;
                        }
                        // Returning false lets the swipe list close the open menu after the click.
                        return false;
                    }
                });
        getRefreshSwipeMenuListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedicalCardBean item = (MedicalCardBean) mAdapter.getItem(position - 1);
            }
        });
    }

    /**
     * Parameters are built in getParams, which Volley calls when it sends the request, so pageNum
     * is read at that moment rather than when this method runs.
     */
    @Override
    protected void loadingListData() {
        String url = RequestUtil.getAbsoluteUrl("medCardList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Refresh state is cleared before parsing, so the pull indicator stops
                        // even when the body is empty or reports failure.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<MedicalCardBean>>() {
                            }.getType();
                            ResponseBean<MedicalCardBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Only status "1" binds data, and objlist is passed to
                            // bindingData2Page as it is, even when null.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<MedicalCardBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(MedicalCardListActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "病历列表失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(MedicalCardListActivity.this, "病历列表失败！");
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
                params.put("page", String.valueOf(pageNum));
                params.put("pageSize","10");
                return RequestParamsUtil.getRequestParams(MedicalCardListActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used by the plus button, so only results from
        // MedicalCardAddActivity trigger a reload.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 添加后从第一页重新加载，替换列表
            isPullDownToRefresh = true;
            pageNum = 1;
            loadingListData();
        }
    }
}

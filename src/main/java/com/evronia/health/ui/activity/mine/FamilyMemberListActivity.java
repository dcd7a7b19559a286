/*
 * Lists the signed-in user's family members from the "du_list" endpoint and lets each row be
 * deleted by swiping left. The "添加" toolbar action opens FamilyMemberAddActivity with request code
 * 0, and an OK result triggers loadingListData again. The delete item posts the row's duserid and
 * deviceid to "deluser". On success it removes that same row object from the adapter. mAdapter is
 * the shared state: it is created in initDataSync, filled through bindingData2Page when a list
 * loads, and trimmed after a delete succeeds.
 */
package com.evronia.health.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.DensityUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.adapter.mine.ArchivesAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.home.DeviceUserBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseSwipeMenuListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：家庭成员列表
 */
public class FamilyMemberListActivity extends BaseSwipeMenuListActivity {

    private static final String TAG = FamilyMemberListActivity.class.getSimpleName();

    /**
     * Holds DeviceUserBean rows. deleteArchive finds a row by object identity, so a reload that
     * replaces the rows also changes which rows a pending delete can match.
     */
    private ArchivesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_list_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle(R.string.family_member_title);
        setNavigation();
        setNavigationRight("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 here must match the check in onActivityResult, or a member added
                // there would not trigger a reload.
                startActivityForResult(FamilyMemberAddActivity.class, 0);
            }
        });

        mAdapter = new ArchivesAdapter(this);

        // When the base class has no list view, none of the adapter or swipe setup below runs,
        // though mAdapter is still created.
        if (getRefreshSwipeMenuListView() != null) {
            getRefreshSwipeMenuListView().setAdapter(mAdapter);
            //设置滑动删除方向
            getRefreshSwipeMenuListView().getRefreshableView().setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

            // Each menu gets exactly one item, which is why onMenuItemClick treats index 0 as
            // delete.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            FamilyMemberListActivity.this);
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3333")));
                    // set item width
                    deleteItem.setWidth(DensityUtils.dp2px(FamilyMemberListActivity.this, 90));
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
            // set creator
            getRefreshSwipeMenuListView().getRefreshableView().setMenuCreator(creator);

            // listener item click event
            getRefreshSwipeMenuListView().getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    switch (index) {
                        case 0:
                            //删除
                            deleteArchive(position);
                            break;
                        default:
                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });
            // set SwipeListener
            getRefreshSwipeMenuListView().getRefreshableView().setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    // swipe start
                }

                @Override
                public void onSwipeEnd(int position) {
                    // swipe end
                }
            });
            // set MenuStateChangeListener
            getRefreshSwipeMenuListView().getRefreshableView().setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

                @Override
                public void onMenuOpen(int position) {
                }

                @Override
                public void onMenuClose(int position) {
                }
            });
        }
    }

    @Override
    protected int getPullToRefreshSwipeMenuListViewId() {
        // The id of the pull-to-refresh swipe list view, handed to the base class.
        return R.id.pullToRefreshSwipeMenuListView;
    }

    @Override
    protected void loadingListData() {
        String targetUrl = RequestUtil.getAbsoluteUrl("du_list");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                targetUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called first in both the success and error listeners, so the refresh
                        // indicator stops however the request ends.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type dataType = new TypeToken<ResponseBean<DeviceUserBean>>() {
                            }.getType();
                            ResponseBean<DeviceUserBean> responseBean = GsonUtils
                                    .jsonToObject(response, dataType);
                            // Only status "1" binds data. Any other status shows the server's
                            // describe text or the default message, and the list is left as it
                            // was.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<DeviceUserBean> objlist = responseBean.objlist;
                                bindingData2Page(objlist, mAdapter);
                            } else {
                                ToastUtils.shortToast(FamilyMemberListActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "获取家庭成员列表失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(FamilyMemberListActivity.this, "获取家庭成员列表失败！");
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
            protected Map<String, String> getParams() throws
                    AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // The same prefs key that the add screen sends as userid. It falls back to an
                // empty string.
                params.put("userid", SharedPrefsUtil.getInstance(FamilyMemberListActivity.this).
                        getString("userId", ""));

                return RequestParamsUtil.getRequestParams(FamilyMemberListActivity.this, params);
            }
        };
        RequestUtil
                .addToRequestQueue(stringRequest);
    }

    private void deleteArchive(final int position) {
        // The row is captured when the menu is clicked. After the server replies it is looked up
        // again, as the list may have changed meanwhile.
        final DeviceUserBean archive = mAdapter.getCurrentRowData
                (position);
        //发送删除请求到服务器
        String url = RequestUtil.getAbsoluteUrl("deluser");
        Map<String, String> parematers = new HashMap<>();
        // Unlike the StringRequests in this class, the parameters are built once here, at click
        // time, and given to the request constructor.
        parematers.put("duserid", archive.duserid);
        parematers.put("deviceid", archive.deviceid);
        CusJsonObjRequest requestDelete = new CusJsonObjRequest
                (Request.Method.POST, url,
                        RequestParamsUtil.getRequestParams(this, parematers),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse
                                    (JSONObject jsonObject) {
                                if (jsonObject != null) {
                                    // A missing status is not "1", so it counts as a failure.
                                    if (TextUtils.equals(jsonObject.optString("status"),
                                            "1")) {
                                        // The toast uses the server's describe text when present,
                                        // and otherwise a default success message.
                                        ToastUtils.shortToast(FamilyMemberListActivity.this, jsonObject.optString
                                                ("describe", "家庭成员删除成功！"));
                                        //家庭成员删除成功
                                        for (int i = 0; i < mAdapter.getCount(); i++) {
                                            // Rows are compared with ==, the same object captured
                                            // above. If a reload replaced the rows, nothing is
                                            // removed, but the list is still notified below.
                                            if (mAdapter.getCurrentRowData(i) == archive) {
                                                mAdapter.removeCurrentRowData(i);
                                                break;
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();

                                    } else {
                                        ToastUtils.shortToast(FamilyMemberListActivity.this, jsonObject.optString
                                                ("describe", "家庭成员删除失败！"));
                                    }
                                } else {
                                    ToastUtils.shortToast(FamilyMemberListActivity.this, "家庭成员删除失败！");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Network errors leave the row in the list.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtils.shortToast(FamilyMemberListActivity.this, "家庭成员删除失败！");

                            }
                        }
                );
        RequestUtil.addToRequestQueue(requestDelete);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the add screen's request code with an OK result. A cancelled add leaves
        // the list untouched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            loadingListData();
        }
    }
}

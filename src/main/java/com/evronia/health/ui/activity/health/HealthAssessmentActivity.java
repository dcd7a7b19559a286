/*
 * Shows a paged, pull-to-refresh list of health assessments for the device user named by the
 * "dUserId" extra. initDataSync reads that id, attaches the adapter and a left-swipe delete menu,
 * and makes the toolbar plus button open HealthAssessmentWebActivity on the "question" page.
 * loadingListData posts the id and pageNum to "questionList" and passes the parsed list to
 * bindingData2Page. Tapping a row opens the same web activity on a "reQuestion" URL built from
 * that row's ids, and a swipe delete goes to the adapter's deleteQuestion.
 */
package com.evronia.health.ui.activity.health;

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
import com.evronia.health.adapter.health.HealthAssessmentAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.health.HealthAssessmentBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseSwipeMenuListActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthAssessmentActivity extends BaseSwipeMenuListActivity {

    private static final String TAG = HealthAssessmentActivity.class.getSimpleName();

    private HealthAssessmentAdapter mAdapter;
    /**
     * Set from the launching intent and shared by the add button, the delete handler and the
     * request parameters.
     */
    private String dUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_list_act);
    }

    @Override
    protected int getPullToRefreshSwipeMenuListViewId() {
        return R.id.pullToRefreshSwipeMenuListView;
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
        // The listener reads dUserId only when tapped, so it sees the value assigned a few lines
        // below even though it is created first. Passing dUserId is what makes the web activity
        // call submit_add after the page loads.
        setNavigationRight(R.drawable.com_plus, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlPath = RequestUtil.getWebPageUrl("question");
                Bundle bundle = new Bundle();
                bundle.putString("title", "添加健康评估");
                bundle.putString("dUserId", dUserId);
                bundle.putString("pagerUrl", urlPath);
                startActivity(HealthAssessmentWebActivity.class, bundle);
            }
        });
        dUserId = getIntent().getStringExtra("dUserId");
        mAdapter = new HealthAssessmentAdapter(this);
        getRefreshSwipeMenuListView().setAdapter(mAdapter);
        getRefreshSwipeMenuListView().setMode(PullToRefreshBase.Mode.BOTH);
        // Menus open only on a leftward swipe.
        getRefreshSwipeMenuListView().getRefreshableView().setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // create menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Builds one red delete item per row, 90dp wide converted to pixels for the screen
                // density; as the only item it gets index 0, which onMenuItemClick matches.
                SwipeMenuItem deleteItem = new SwipeMenuItem(HealthAssessmentActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3333")));
                deleteItem.setWidth(DensityUtils.dp2px(HealthAssessmentActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.com_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        getRefreshSwipeMenuListView().getRefreshableView().setMenuCreator(creator);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // handle swipe menu item clicks
        getRefreshSwipeMenuListView().getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item; since the creator adds no others, every other index
                // falls through and does nothing.
                switch (index) {
                    case 0:
                        mAdapter.deleteQuestion(position, dUserId);
                        break;
                }
                // In this SwipeMenuListView library a false return lets the menu close after the
                // click.
                return false;
            }
        });
        getRefreshSwipeMenuListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list reports positions with a header row ahead of the adapter's items, so a
                // tap on the first assessment arrives as 1 and maps to item 0.
                HealthAssessmentBean assessmentBean = (HealthAssessmentBean) mAdapter.getItem(position - 1);
                String urlPath = RequestUtil.getWebPageUrl("reQuestion");
                // Appends three path segments, e.g. id 7, questionid 3 and userid 12 give
                // "<reQuestion url>/7/3/12". No dUserId is passed on this path, so the web
                // activity shows the stored answers without calling submit_add.
                urlPath = urlPath + "/" + assessmentBean.id + "/" +
                        assessmentBean.questionid + "/" + assessmentBean.userid;
                Bundle bundle = new Bundle();
                bundle.putString("title", "健康评估详情");
                bundle.putString("pagerUrl", urlPath);
                startActivity(HealthAssessmentWebActivity.class, bundle);
            }
        });
    }

    @Override
    protected void loadingListData() {
        String url = RequestUtil.getAbsoluteUrl("questionList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called first on both the success and error paths so the pull indicator
                        // stops whatever the outcome.
                        refreshComplete();
                        LogUtils.d(TAG, "返回数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<HealthAssessmentBean>>() {
                            }.getType();
                            ResponseBean<HealthAssessmentBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // Status "1" means success; anything else shows the server's describe
                            // text, or the fallback message when describe is empty.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                List<HealthAssessmentBean> list = responseBean.objlist;
                                bindingData2Page(list, mAdapter);
                            } else {
                                ToastUtils.shortToast(HealthAssessmentActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ?
                                                "健康评估列表失败！" : responseBean.describe);
                            }
                        } else {
                            // An empty body gets the same fallback message as a failed status.
                            ToastUtils.shortToast(HealthAssessmentActivity.this, "健康评估列表失败！");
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
                // pageNum is inherited state that picks which page is fetched; the page size is
                // fixed at 10. RequestParamsUtil builds the final parameter map from these values
                // with the activity as context.
                params.put("duserid", dUserId);
                params.put("page", String.valueOf(pageNum));
                params.put("pageSize", "10");
                return RequestParamsUtil.getRequestParams(
                        HealthAssessmentActivity.this, params);
            }
        };
        // Volley sends the request asynchronously and delivers onResponse or onErrorResponse on
        // the main thread.
        RequestUtil.addToRequestQueue(stringRequest);
    }
}

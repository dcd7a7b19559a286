/*
 * Fetches the health label list once, then builds a tabbed pager with one HealthContentFragment
 * per label, each created with that label's id. The last selected tab is kept in shared
 * preferences under HEALTH_KEY and restored when the tabs are built. The allowSave flag ties the
 * page listener to the setup: it stays false from initDataAsync until setHealthTabs has restored
 * the saved tab, so only selections made after that are written back.
 */
package com.evronia.health.ui.activity.services;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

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
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.evronia.health.R;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.services.HealthTabBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：健康养生
 */
public class HealthTabActivity extends BaseActivity {
    private static final String TAG = HealthTabActivity.class.getSimpleName();
    private static final String HEALTH_KEY = "health_viewPager";

    private AdvancedPagerSlidingTabStrip mPagerTabStrip;
    private ViewPager mViewPager;
    private SharedPrefsUtil sharedPrefsUtil;
    /**
     * False until the tabs exist and the stored index has been applied; while it is false, page
     * selections are not persisted.
     */
    private boolean allowSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_health_tab);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPagerTabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initDataAsync() {
        super.initDataAsync();
        sharedPrefsUtil = SharedPrefsUtil.getInstance(this);
        // Reset before the request, so a page selection reported before setHealthTabs finishes
        // cannot overwrite the stored index.
        allowSave = false;

        loadingHealthTabs();
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Page changes are observed through the tab strip. Only onPageSelected acts, storing the
        // new index once allowSave is true.
        if (mPagerTabStrip != null) {
            mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (allowSave) {
                        sharedPrefsUtil.setInt(HEALTH_KEY, position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void loadingHealthTabs() {
        String url = RequestUtil.getAbsoluteUrl("healthLabel");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "健康养生标签：" + response);
                if (!StringUtils.isEmpty(response)) {
                    Type type = new TypeToken<ResponseBean<HealthTabBean>>() {
                    }.getType();
                    ResponseBean<HealthTabBean> responseBean = GsonUtils.jsonToObject(response, type);
                    // Status "1" means success, and the objlist labels become the tabs. Otherwise
                    // the server's describe text is shown, or a fixed message when that text is
                    // empty.
                    if (TextUtils.equals(responseBean.status, "1")) {
                        List<HealthTabBean> list = responseBean.objlist;
                        setHealthTabs(list);
                    } else {
                        ToastUtils.shortToast(HealthTabActivity.this, StringUtils.isEmpty(responseBean.describe) ? "获取健康养生标签失败！" : responseBean.describe);
                    }
                } else {
                    ToastUtils.shortToast(HealthTabActivity.this, "获取健康养生标签失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No request-specific fields are added; the parameter map comes entirely from
                // RequestParamsUtil.
                return RequestParamsUtil.getRequestParams(HealthTabActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * The adapter is set on the pager before setViewPager, so the strip is linked to a pager that
     * already has its pages. The saved index is applied before allowSave turns on. For example, if
     * tab 2 was last chosen, the pager opens on 2 and later swipes are saved again.
     */
    private void setHealthTabs(List<HealthTabBean> list) {
        HealthTabsAdapter adapter = new HealthTabsAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mPagerTabStrip.setViewPager(mViewPager);
        mViewPager.setCurrentItem(sharedPrefsUtil.getInt(HEALTH_KEY, 0));
        allowSave = true;
    }

    /**
     * Turns the label list into pages: position n makes a content fragment for label n's id and
     * uses label n's name as the tab title.
     */
    static class HealthTabsAdapter extends FragmentPagerAdapter {
        private final List<HealthTabBean> mList;

        public HealthTabsAdapter(FragmentManager fm, List<HealthTabBean> list) {
            super(fm);
            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return HealthContentFragment.newInstance(mList.get(position).id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).name;
        }

        @Override
        public int getCount() {
            // A null or empty label list yields zero pages, so the pager is never asked for an
            // item.
            return mList == null || mList.isEmpty() ? 0 : mList.size();
        }
    }

}

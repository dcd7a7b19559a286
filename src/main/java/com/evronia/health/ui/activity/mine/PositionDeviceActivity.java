/*
 * Shows the signed-in user's position devices as a pull-to-refresh list. Each row has a left-swipe
 * delete item, and a toolbar plus button opens the add-device screen. loadingListData posts
 * userid, page and pageSize to "userMobileList", parses the reply as a ResponseBean of
 * PositionDeviceBean and passes its objlist with mAdapter to bindingData2Page. The swipe delete
 * item hands the row position to the adapter's deletePositionDevice. A return from the add screen
 * with its result code resets pageNum to 1 and reloads.
 */
package com.evronia.health.ui.activity.mine;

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
import com.dalvoza.android.utils.DensityUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evronia.health.HealthApplication;
import com.evronia.health.R;
import com.evronia.health.adapter.mine.PositionDeviceAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.mine.PositionDeviceBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.BaseSwipeMenuListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 定位设备列表
 * 
 */
public class PositionDeviceActivity extends BaseSwipeMenuListActivity {
	private static final String TAG = PositionDeviceActivity.class.getSimpleName();
	
	private PositionDeviceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_device);
	}
	
	@Override
	protected int getPullToRefreshSwipeMenuListViewId() {
		return R.id.pullToRefreshSwipeMenuListView;
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();
		setToolbarTitle(getResources().getString(R.string.position_device_title));
		setNavigation();
		
		setNavigationRight(R.drawable.com_plus, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddDeviceActivity.REQUEST_CODE starts the add-device screen. Its result is matched
				// in onActivityResult by result code only.
				startActivityForResult(AddDeviceActivity.class, AddDeviceActivity.REQUEST_CODE);
			}
		});
		
		// The adapter must exist before any list reply arrives, because onResponse passes mAdapter
		// to bindingData2Page and the delete listener calls it directly.
		mAdapter = new PositionDeviceAdapter(this);
		getRefreshSwipeMenuListView().setAdapter(mAdapter);
		
		// Mode.BOTH lets the list be pulled from its start and from its end, not just one of them.
		getRefreshSwipeMenuListView().setMode(PullToRefreshBase.Mode.BOTH);
		// Only a leftward swipe opens a row's menu, so the delete item appears on the right edge.
		getRefreshSwipeMenuListView().getRefreshableView().setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The creator is called for each row's menu, so every row gets the same single delete
        // item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PositionDeviceActivity.this);  //删除
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3333")));
                // The width is 90 dp converted to pixels for the device density, so the button
                // keeps its physical size across screens.
                deleteItem.setWidth(DensityUtils.dp2px(PositionDeviceActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.com_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
                
            }
        };
        
        getRefreshSwipeMenuListView().getRefreshableView().setMenuCreator(creator);
        getRefreshSwipeMenuListView().getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is the row index the swipe happened on. The adapter alone handles
				// the delete; the activity does no reload here.
				mAdapter.deletePositionDevice(position);
				return true;
			}
		});
	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}
	
	@Override
	protected void loadingListData() {
		String url = RequestUtil.getAbsoluteUrl("userMobileList");
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// refreshComplete runs first in both the success and error callbacks, so the pull
				// indicator stops whatever the reply holds.
				refreshComplete();
				LogUtils.d(TAG, "定位设备列表："+response);
				if( !StringUtils.isEmpty(response) ) {
					Type type = new TypeToken<ResponseBean<PositionDeviceBean>>(){}.getType();
					ResponseBean<PositionDeviceBean> result = GsonUtils.jsonToObject(response, type);
					
					// Only status "1" counts as success. TextUtils.equals also accepts a null
					// status and treats it as a failure.
					if( TextUtils.equals(result.status, "1") ) {
						List<PositionDeviceBean> list = result.objlist;
						bindingData2Page(list, mAdapter);
					}else {
						// The server's describe text is shown when present; otherwise the fixed
						// failure message is used.
						ToastUtils.shortToast(PositionDeviceActivity.this, StringUtils.isEmpty(result.describe) ? "获取定位设备失败！" : result.describe);
					}
				}else {
					// An empty or null body is reported with the same failure message as a failed
					// status.
					ToastUtils.shortToast(PositionDeviceActivity.this, "获取定位设备失败！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshComplete();
				showVolleyError(error);
			}
		}){
			// Volley calls getParams when it sends the request, so pageNum is read at send time,
			// not when the request object is built.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// userid falls back to "" when no "userId" is stored. The page follows pageNum and
				// pageSize is always sent as 10.
				params.put("userid", SharedPrefsUtil.getInstance(HealthApplication.getInstance()).getString("userId", ""));
				params.put("page", String.valueOf(pageNum));
				params.put("pageSize", "10");
				// The assembled map is passed through RequestParamsUtil.getRequestParams with this
				// activity, and its result is what is posted.
				return RequestParamsUtil.getRequestParams(PositionDeviceActivity.this, params);
			};
		};
		
		// Nothing is sent until the request is added to the shared queue.
		RequestUtil.addToRequestQueue(stringRequest);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads whenever the result code is AddDeviceActivity.RESULT_CODE, whatever the
		// request code was. Any other result leaves the list unchanged.
		if( resultCode == AddDeviceActivity.RESULT_CODE ) {
			// 添加后从第一页重新加载，替换列表
			isPullDownToRefresh = true;
			// pageNum must be reset before loadingListData, because getParams reads it when the
			// request goes out.
			pageNum = 1;
			loadingListData();
		}
	}
}

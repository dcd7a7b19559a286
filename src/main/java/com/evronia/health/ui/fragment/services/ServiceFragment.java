/*
 * Builds a services home screen with three parts: an auto-paging image banner, a grid of service
 * entries, and a paged list of selection items. The grid is filled locally from ServiceAdapter's
 * static arrays, while the banner and the list are each fetched by a POST whose listener parses a
 * ResponseBean and treats status "1" as success. The banner reads its pages straight from mList,
 * so banner data arrives by refilling that list and notifying the banner. Every request carries
 * TAG so onDestroy can cancel them together, and initDataSync relies on findViews having already
 * set mGridView.
 */
package com.evronia.health.ui.fragment.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.adapter.services.HealthSelectionAdapter;
import com.evronia.health.adapter.services.ServiceAdapter;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.services.BannerBean;
import com.evronia.health.bean.services.HealthContentBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.activity.services.BannerDetailActivity;
import com.evronia.health.ui.activity.services.CallCenterActivity;
import com.evronia.health.ui.activity.services.EntertainmentActivity;
import com.evronia.health.ui.activity.services.FMActivity;
import com.evronia.health.ui.activity.services.GrowUpActivity;
import com.evronia.health.ui.activity.services.HealthInfoActivity;
import com.evronia.health.ui.activity.services.HealthTabActivity;
import com.evronia.health.ui.activity.services.InternetRadioActivity;
import com.evronia.health.ui.fragment.BaseListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends BaseListFragment {
	/**
	 * Also the tag under which every request here is queued, which lets onDestroy cancel them all
	 * at once.
	 */
	private static final String TAG = ServiceFragment.class.getSimpleName();

	private ConvenientBanner convenientBanner;
	private ImageView iv_icon;
	private GridView mGridView;

	/**
	 * Holds one map per grid cell; the grid click listener reads the clicked cell's map back from
	 * it by position.
	 */
	private ServiceAdapter mAdapter;

	// banner数据源
	private List<BannerBean> mList = new ArrayList<BannerBean>();

	/**
	 * Adapter of the refresh list view; each loaded page of selection items is bound into it.
	 */
	private HealthSelectionAdapter healthSelectionAdapter;

	public static ServiceFragment newInstance() {
		return new ServiceFragment();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_service);
	}

	@Override
	protected void findViews() {
		super.findViews();

		iv_icon = (ImageView) mRootView.findViewById(R.id.iv_icon);

		mGridView = (GridView) mRootView.findViewById(R.id.gridview);
		
		// The banner is handed mList itself, still empty at this point, so later pages appear only
		// by changing that same list in place; assigning a new list to mList would leave the
		// banner reading the old one.
		convenientBanner = (ConvenientBanner) mRootView.findViewById(R.id.convenientBanner);
		// 设置数据
		convenientBanner.setPages(new CBViewHolderCreator<NetImageHolderView>() {
			@Override
			public NetImageHolderView createHolder() {
				// A new holder per page, each owning its own ImageView.
				return new NetImageHolderView();
			}
		}, mList)
		.setPageIndicator(new int[]{R.drawable.icon_point, R.drawable.icon_point_selected})
		//    设置指示器的方向
		.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT)
							.setManualPageable(true);//设置可以手动滑动
	}

	@Override
	public void onResume() {
		// Auto paging restarts on every resume with a 5000 ms interval and is stopped in onStop,
		// so it runs only between those two callbacks.
		super.onResume();

		//开始自动翻页
        convenientBanner.startTurning(5000);
	}

	@Override
	public void onStop() {
		// Guarded by isTurning, so only a running banner is stopped.
		super.onStop();
		//结束自动翻页
		if(convenientBanner.isTurning()) convenientBanner.stopTurning();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after this would find no banner.
		RequestUtil.cancelRequest(TAG);

		if (convenientBanner != null) {
			convenientBanner = null;
		}
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();

		// The grid adapter must exist before initItemData appends the entries and before any grid
		// click reads them back.
		mAdapter = new ServiceAdapter(getActivity());
		mGridView.setAdapter(mAdapter);

		healthSelectionAdapter = new HealthSelectionAdapter(getActivity());
		getRefreshListView().setAdapter(healthSelectionAdapter);

		//初始化数据
		initItemData();

		//获取banner数据
		getBannerList();
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(i);

				// The position picks the screen and matches the order of ServiceAdapter's arrays
				// as copied in initItemData. Positions 0 to 2 pass the cell's title as the "title"
				// extra, 3 to 5 open their screen without extras, and any other position does
				// nothing.
				switch (i) {
					case 0: {
						Bundle bundle = new Bundle();
						// "itemTitle" is the key initItemData stored the title under.
						bundle.putString("title", map.get("itemTitle").toString());
						startActivity(HealthTabActivity.class, bundle);
					}
					break;
					case 1: {
						Bundle bundle = new Bundle();
						bundle.putString("title", map.get("itemTitle").toString());
						startActivity(InternetRadioActivity.class, bundle);
					}
					break;
					case 2: {
						Bundle bundle = new Bundle();
						bundle.putString("title", map.get("itemTitle").toString());
						startActivity(FMActivity.class, bundle);
					}
					break;
					case 3: {
						startActivity(EntertainmentActivity.class);
					}
					break;
					case 4: {
						startActivity(GrowUpActivity.class);
					}
					break;
					case 5: {
						startActivity(CallCenterActivity.class);
					}
					break;
				}
			}
		});
		
		getRefreshListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The item is taken from the view's own adapter at the clicked position; a null
				// item starts nothing.
				HealthContentBean bean = (HealthContentBean) adapterView.getAdapter().getItem(i);
				if(null != bean) {
					Bundle bundle = new Bundle();
					bundle.putInt("healthId", bean.id);
					startActivity(HealthInfoActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * 初始化Item数据
	 */
	private void initItemData() {
		// One map per index of ServiceAdapter.itemTitle, with the icon, title and description
		// taken at the same index, so imgs and itemDes must be at least as long as itemTitle.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ServiceAdapter.itemTitle.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemIcon", ServiceAdapter.imgs[i]);
			map.put("itemTitle", ServiceAdapter.itemTitle[i]);
			map.put("itemDes", ServiceAdapter.itemDes[i]);

			list.add(map);
		}

		mAdapter.appendToList(list);
	}

	/**
	 * 获取Banner图列表
	 */
	private void getBannerList() {
		// An empty reply or a status other than "1" shows a failure toast, while a network error
		// goes to showVolleyError.
		String url = RequestUtil.getAbsoluteUrl("getBannerList");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d(TAG, "获取Banner列表：" + result);
						if (!StringUtils.isEmpty(result)) {
							Type type = new TypeToken<ResponseBean<BannerBean>>() {
							}.getType();
							ResponseBean<BannerBean> bean = GsonUtils.jsonToObject(result, type);
							if (TextUtils.equals(bean.status, "1")) {
								List<BannerBean> list = bean.objlist;
								// A missing or empty list keeps the current pages and shows no
								// toast.
								if(list != null && list.size() > 0) {
									//处理列表
									initBanner(list);
								}
							} else {
								// The server's describe text is shown when present, otherwise the
								// fixed failure message.
								ToastUtils.shortToast(getActivity(), StringUtils.isEmpty(bean.describe) ? "获取宣传栏失败!" : bean.describe);
							}
						} else {
							ToastUtils.shortToast(getActivity(), "获取宣传栏失败！");
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showVolleyError(volleyError);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// No request-specific fields; the empty map goes through
				// RequestParamsUtil.getRequestParams and its result is sent as the POST
				// parameters.
				Map<String, String> params = new HashMap<String, String>();

				return RequestParamsUtil.getRequestParams(getActivity(), params);
			}
		};
		RequestUtil.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * 初始化Banner
	 *
	 * @param list
	 */
	private void initBanner(List<BannerBean> list) {
		// Refilled in place because this is the same list the banner was given in findViews;
		// notifyDataSetChanged then rebuilds the pages from it.
		mList.clear();
		mList.addAll(list);

		convenientBanner.notifyDataSetChanged();
	}

	/**
	 * Banner网络图片Holder
	 */
	public class NetImageHolderView implements Holder<BannerBean> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			//用代码创建翻页的ImageView
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, final BannerBean bean) {
			// The placeholder goes in first so the page shows it until the load below finishes.
			imageView.setImageResource(R.drawable.def_img_border);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
					// The whole bean goes to the detail screen under the "bean" extra.
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			});

			// The image address joins a fixed base prefix with the bean's icon path, and the same
			// placeholder drawable is given for all three of the loader's fallback slots.
			ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://img.example/", bean.getIcon()), imageView,
					R.drawable.def_img_border, R.drawable.def_img_border, R.drawable.def_img_border);
		}
	}

	/**
	 * 获取精选列表
	 */
	@Override
	protected void loadingListData() {
		// Loads one page of selection items; a usable reply is bound to healthSelectionAdapter
		// through bindingData2Page.
		String url = RequestUtil.getAbsoluteUrl("selectionList");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d(TAG, "标签内容列表：" + result);
						// Called before any parsing here, and again in the error listener, so
						// refreshComplete runs on every reply and every error whether or not the
						// reply is usable.
						refreshComplete();

						if (!StringUtils.isEmpty(result)) {
							Type type = new TypeToken<ResponseBean<HealthContentBean>>() {
							}.getType();
							ResponseBean<HealthContentBean> bean = GsonUtils.jsonToObject(result, type);
							if (TextUtils.equals(bean.status, "1")) {
								// objlist is passed on even when null or empty, leaving those
								// cases to bindingData2Page.
								List<HealthContentBean> list = bean.objlist;
								//绑定数据到界面
								bindingData2Page(list, healthSelectionAdapter);
							} else {
								ToastUtils.shortToast(getActivity(), StringUtils.isEmpty(bean.describe) ? "获取健康养生列表失败！" : bean.describe);
							}
						} else {
							ToastUtils.shortToast(getActivity(), "获取健康养生列表失败！");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showVolleyError(volleyError);
						refreshComplete();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// pageNum is sent as text with a fixed page size of 10; for example pageNum 3
				// gives page "3" and pageSize "10".
				params.put("page", pageNum + "");
				params.put("pageSize", "10");

				return RequestParamsUtil.getRequestParams(getActivity(), params);
			}
		};
		RequestUtil.addToRequestQueue(stringRequest, TAG);
	}
}

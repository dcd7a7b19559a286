/*
 * Lets the user pick one category and returns it to the caller. The incoming categoryId and
 * categoryName seed a CategoryAdapter, which tracks the selection. loadingData fills the adapter
 * from CategoryCacheUtil's cached list. The toolbar's right button sends the adapter's current id
 * and name back with RESULT_OK.
 */
package com.evronia.health.ui.activity.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.health.ximalaya.CategoryCacheUtil;
import com.evronia.health.R;
import com.evronia.health.adapter.services.CategoryAdapter;
import com.evronia.health.ui.activity.BaseListActivity;

/**
 * 分类选择列表
 */
public class CategorySelectListActivity extends BaseListActivity {
	private long categoryId;
	private String categoryName;
	private CategoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_user_list_act);
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();

		setToolbarTitle("分类选择");
		setNavigation();
		// Returns the adapter's current selection, not the values this screen was started with, so
		// a selection changed in the list is what the caller receives.
		setNavigationRight("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("categoryId", mAdapter.getmCategoryId());
				intent.putExtra("categoryName", mAdapter.getmCategoryName());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// Defaults to 0 when the caller passes no id; the name is null in that case.
		categoryId = getIntent().getLongExtra("categoryId", 0);
		categoryName = getIntent().getStringExtra("categoryName");

		// The adapter must exist before loadingData runs, because loadingData appends to it with
		// no null check.
		mAdapter = new CategoryAdapter(this, categoryId, categoryName);
		// The adapter is attached only if the base class found a list view in
		// device_user_list_act.
		if (mRefreshListView != null) {
			mRefreshListView.setAdapter(mAdapter);
		}
	}


	@Override
	protected void loadingData() {
		// Reads from the in-memory category cache and makes no network request, so the list is
		// only as complete as that cache.
		mAdapter.appendToList(CategoryCacheUtil.getCategoryList().getCategories());
	}
}

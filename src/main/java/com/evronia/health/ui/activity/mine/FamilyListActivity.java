/*
 * Lists the family members passed in by the caller and returns the tapped one. The "list" extra
 * fills the list, loadingData binds it through the base class, and a tap sends that member back in
 * the "bean" extra with AddDeviceActivity.RESULT_CODE before closing.
 */
package com.evronia.health.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evronia.health.R;
import com.evronia.health.adapter.mine.ArchivesAdapter;
import com.evronia.health.bean.home.DeviceUserBean;
import com.evronia.health.ui.activity.BaseListActivity;

import java.util.List;

/**
 * 选择设备用户
 */
public class FamilyListActivity extends BaseListActivity {

	private static final String TAG = FamilyListActivity.class.getSimpleName();

	// adapter
	private ArchivesAdapter mAdapter;
	// data list
	private List<DeviceUserBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_user_list_act);
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();
		setToolbarTitle("家庭成员");
		setNavigation();

		Intent intent = getIntent();
		// Without the "list" extra the field stays null, and loadingData passes that null to the
		// base binding.
		if (intent != null && intent.hasExtra("list")) {
			list = (List<DeviceUserBean>) intent.getSerializableExtra("list");
		}

		mAdapter = new ArchivesAdapter(this);
		mRefreshListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// deviceUser
				Intent intent = new Intent();
				// List positions run one higher than indexes into the member list, so position 1
				// picks the first member.
				intent.putExtra("bean", list.get(position - 1));
				// AddDeviceActivity.RESULT_CODE carries the chosen member in the "bean" extra. The
				// caller has to check for this code.
				setResult(AddDeviceActivity.RESULT_CODE, intent);
				finish();
			}
		});
	}

	@Override
	protected void loadingData() {
		bindingData2Page(list, mAdapter);
	}
}

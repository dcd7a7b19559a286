/*
 * Shows a settings screen with two rows, change password and clear cache, plus an exit button.
 * Each row is a map in array, bound by a SimpleAdapter to the title and detail views. The "clear"
 * key ("1" or "0") records whether the external cache held any bytes when the row was built.
 * Tapping row 0 opens ForgotPwdActivity. Tapping row 1 deletes the image loader disk cache and the
 * external cache directory on a background thread, then rebuilds that row with the new size. Exit
 * turns off autoLogin and starts LoginActivity as a fresh task.
 */
package com.evronia.health.ui.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.widgets.ScrollListView;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.ui.activity.ForgotPwdActivity;
import com.evronia.health.ui.activity.LoginActivity;
import com.evronia.health.util.FileDiskUtil;
import com.evronia.health.util.SharedPrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingListActivity extends BaseActivity {
	private final static String TAG = SettingListActivity.class.getSimpleName();

	private ScrollListView mListView;
	/**
	 * Row order is fixed by initDataSync. The click listener tests positions 0 and 1, and the
	 * clear task writes index 1, so adding or reordering rows must update both.
	 */
	private List<Map<String, String>> array = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_list_act);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mListView = (ScrollListView) findViewById(R.id.listView);
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭自动登录
				SharedPrefsUtil.getInstance(SettingListActivity.this).setBoolean("autoLogin", false);
				
				Intent intent = new Intent(SettingListActivity.this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from
				// the login screen cannot return to settings.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();
		setToolbarTitle(R.string.set_title);
		setNavigation();
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", "修改密码");
		item.put("detail", "");
		item.put("clear", "0");
		array.add(item);

		item = new HashMap<String, String>();
		item.put("title", "清除缓存");
		// size stays 0 if measuring throws. The row then shows the formatted zero size with
		// "clear" as "0", and a tap only shows the empty-cache toast.
		long size = 0;
		try {
			size = FileDiskUtil.getFileSizes(getExternalCacheDir());
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
		item.put("detail", FileDiskUtil.FormatFileSize(size));
		// The flag is set once here and read on tap, so the tap handler does not measure the
		// directory again.
		item.put("clear", (size > 0) ? "1" : "0");
		array.add(item);

		mAdapter = new SimpleAdapter(this, array, R.layout.set_list_item, new String[] { "title", "detail" }, new int[] { R.id.tv_title, R.id.tv_detail });
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "修改密码");
					startActivity(ForgotPwdActivity.class, bundle);
				} else if (position == 1) {
					// 检查缓存里是否为空
					if ("1".equals(array.get(position).get("clear"))) {
						// File deletion runs in doInBackground off the UI thread. onPostExecute
						// runs on the main thread, so it may update array and the adapter.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// 删除image loader里所有缓存图片
								ImageLoader.getInstance().clearDiskCache();
								// 删除应用自己存储的缓存文件
								FileDiskUtil.deleteAllFiles(getExternalCacheDir());
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								ToastUtils.shortToast(SettingListActivity.this, "缓存清除成功!");
								Map<String, String> item = new HashMap<String, String>();
								item.put("title", "清除缓存");
								long size =0;
								try {
									// The size is measured again after deletion. If any bytes
									// remain, "clear" stays "1" and the row can be tapped again.
									size = FileDiskUtil.getFileSizes(getExternalCacheDir());
								} catch (Exception e) {
									LogUtils.e(TAG, e.getMessage());
								}
								item.put("detail", FileDiskUtil.FormatFileSize(size));
								item.put("clear", (size > 0) ? "1" : "0");
								// Replacing index 1 and notifying the adapter refreshes only the
								// cache row's detail text in the list.
								array.set(1, item);
								mAdapter.notifyDataSetChanged();
							}
						}.execute();
					} else {
						ToastUtils.shortToast(SettingListActivity.this, "缓存为空!");
					}
				}
			}
		});
	}
}

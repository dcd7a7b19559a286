/*
 * Lists live radio stations from the Ximalaya open SDK and plays the one the user taps.
 * initDataSync gets the CommonRequest and XmPlayerManager instances, registers a player-status
 * listener and creates the adapter. Row clicks and the adapter's play-button callback both go
 * through play(), which toggles pause and play using the button's tag. loadingData requests one
 * page of stations for the current province and binds it. onStop stops playback, and onDestroy
 * unregisters the listener.
 */
package com.evronia.health.ui.activity.services;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.health.ximalaya.ProvinceCacheUtil;
import com.evronia.health.R;
import com.evronia.health.adapter.services.FMAdapter;
import com.evronia.health.ui.activity.BaseListActivity;
import com.evronia.health.util.GDLocationUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.Map;

/**
 * FM列表
 */
public class FMActivity extends BaseListActivity {
	private static final String TAG = FMActivity.class.getSimpleName();
	private CommonRequest mXimalaya;
	private XmPlayerManager mPlayerManager;
	private FMAdapter mAdapter;
	/**
	 * Sent unchanged as radio_type on every page request.
	 */
	private int mRadioType = 2;

	// 播放回调接口
	private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {

		@Override
		public void onSoundSwitch(PlayableModel laModel, PlayableModel curModel) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onSoundPrepared() {}
		@Override
		public void onSoundPlayComplete() {}
		@Override
		public void onPlayStop() {}
		@Override
		public void onPlayStart() {}
		@Override
		public void onPlayProgress(int currPos, int duration) {}
		@Override
		public void onPlayPause() {}
		@Override
		public boolean onError(XmPlayerException exception) {
			return false;
		}
		@Override
		public void onBufferingStop() {}
		@Override
		public void onBufferingStart() {}
		@Override
		public void onBufferProgress(int percent) {}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_user_list_act);
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();

		//获取标题
		setToolbarTitle(getIntent().getStringExtra("title"));
		setNavigation();

		mXimalaya = CommonRequest.getInstanse();
		mPlayerManager = XmPlayerManager.getInstance(this);
		//添加播放状态监听器
		mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
		// The adapter reports play-button taps with the row position and its button, so they run
		// the same play() as row clicks.
		mAdapter = new FMAdapter(this);
		mAdapter.setOnPlayFMListener(new FMAdapter.OnPlayFMListener() {
			@Override
			public void playPosition(int position, ImageButton imgBtn) {
				play(position, imgBtn);
			}
		});
		// 设置适配器
		if (mRefreshListView != null) {
			// Allows pulling from both the top and the bottom of the list.
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mRefreshListView.setAdapter(mAdapter);
		}
	}


	private void play(int position, ImageButton imgBtn) {
		if (imgBtn != null) {
			// The tag marks a playing row. Autoboxing true gives the cached Boolean.TRUE, so the
			// reference comparison matches buttons tagged with setTag(true). A playing button
			// shows radio_station_play, and an idle one shows radio_station_stop.
			if (imgBtn.getTag() == (Boolean) true) {
				imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_station_play));
			} else {
				imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_station_stop));
			}
		}

		Radio radio = mAdapter.getListData().get(position);
		// With tag true the player pauses and the tag becomes false. With a null button or a tag
		// of false or null, playback starts instead, so a null button can never pause.
		if (imgBtn != null && imgBtn.getTag() == (Boolean) true) {
			mPlayerManager.pause();
			imgBtn.setTag(false);
		} else {
			PlayableModel model = mPlayerManager.getCurrSound();
			// Tapping the station that is already loaded resumes it with play(); any other station
			// is loaded anew with playRadio.
			if (radio.equals(model)) {
				mPlayerManager.play();
			} else {
				mPlayerManager.playRadio(radio);
			}
			if (imgBtn != null) {
				imgBtn.setTag(true);
			}
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// 条目监听事件
		if (mRefreshListView != null) {
			mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Stays null if the row is not a ViewGroup or img_play is not a direct child;
					// only one level of children is searched.
					ImageButton playBtn = null;
					try {
						if (view != null) {
							if (view instanceof ViewGroup) {
								ViewGroup vg = (ViewGroup) view;
								int count = vg.getChildCount();
								for (int i = 0; i < count; i++) {
									View childView = vg.getChildAt(i);
									if (childView != null && childView.getId() == R.id.img_play) {
										playBtn = (ImageButton)childView;
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The click position is shifted down by one before indexing the adapter, so a
					// click at position 1 plays item 0.
					play(position - 1, playBtn);
				}
			});
		}
	}

	@Override
	protected void loadingData() {
		Map<String, String> param = new HashMap<>();
		param.put("radio_type", "" + mRadioType);
		// Converts the location's province name to a province code through ProvinceCacheUtil.
		param.put("province_code",
				"" + ProvinceCacheUtil.getDefalutProvinceCode(GDLocationUtil.getProvinceName()));
		// 当前页
		param.put("page", "" + pageNum);
		// 分页大小
		param.put("count", "" + mXimalaya.getDefaultPagesize());
		CommonRequest.getRadios(param, new IDataCallBack<RadioList>() {
			@Override
			public void onSuccess(RadioList object) {
				LogUtils.e(TAG, "onSuccess " + (object != null));
				// The refresh indicator is cleared before the empty check, so an empty page still
				// ends the pull.
				refreshComplete();
				// A null result, a null list or an empty list shows a no-more-data toast and
				// leaves the adapter unchanged.
				if (object == null || object.getRadios() == null || object.getRadios().size() == 0) {
					ToastUtils.shortToast(FMActivity.this, "本地FM列表无更多数据！");
					return;
				}
				// Hands the page to the base class with mAdapter.
				bindingData2Page(object.getRadios(), mAdapter);
			}

			@Override
			public void onError(int code, String message) {
				LogUtils.e(TAG, "onError " + code + ", " + message);
				refreshComplete();
				// Shows the SDK's own error message.
				ToastUtils.shortToast(FMActivity.this, message);
			}
		});
	}

	@Override
	public void onStop() {
		//停止播放
		if (mPlayerManager != null) {
			// Playback stops whenever the screen leaves the foreground, not only when it is
			// destroyed.
			mPlayerManager.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		//删除播放状态监听器
		if (mPlayerManager != null) {
			// Unregisters the listener so the player manager from getInstance stops calling
			// onSoundSwitch on this destroyed activity.
			mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
		}
		super.onDestroy();
	}

}

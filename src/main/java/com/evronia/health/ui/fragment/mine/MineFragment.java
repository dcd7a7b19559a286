/*
 * Shows the profile tab: the user's avatar, name, device serial and registration date, read from
 * shared preferences, above two menu lists. Each list opens a different screen by position.
 * initDataSync fills the header and builds both lists from MineAdapter's static icon and title
 * arrays, while setListeners maps each list's positions to activities. The switch cases therefore
 * rely on the order of those arrays; reordering an array without changing the matching switch
 * would open the wrong screen.
 */
package com.evronia.health.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.utils.DateTimeUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.widgets.ScrollListView;
import com.evronia.health.R;
import com.evronia.health.adapter.mine.MineAdapter;
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.ui.activity.mine.AboutUSActivity;
import com.evronia.health.ui.activity.mine.AlbumActivity;
import com.evronia.health.ui.activity.mine.FamilyMemberListActivity;
import com.evronia.health.ui.activity.mine.HelpActivity;
import com.evronia.health.ui.activity.mine.PositionDeviceActivity;
import com.evronia.health.ui.activity.mine.SettingListActivity;
import com.evronia.health.ui.activity.mine.SuggestActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {
    //用户图像
    private ImageView headImg;

    //用户名
    private TextView nameTextView;

    //设备ID
    private TextView deviceTextView;

    //注册时间
    private TextView dateTimeView;

    //菜单列表
    private ScrollListView listView0;

    /**
     * Second menu list, backed by mAdapter1 and the IMG_ICON1 and ITEM_TITLE1 arrays.
     */
    private ScrollListView listView1;

    /**
     * Adapter for listView0, filled from IMG_ICON0 and ITEM_TITLE0.
     */
    private MineAdapter mAdapter0;

    private MineAdapter mAdapter1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_fg);
    }

    @Override
    protected void findViews() {
        super.findViews();
        headImg = (ImageView) mRootView.findViewById(R.id.image_head);
        nameTextView = (TextView) mRootView.findViewById(R.id.textView_name);
        deviceTextView = (TextView) mRootView.findViewById(R.id.textView_device);
        dateTimeView = (TextView) mRootView.findViewById(R.id.textView_dateTime);
        listView0 = (ScrollListView) mRootView.findViewById(R.id.listView0);
        listView1 = (ScrollListView) mRootView.findViewById(R.id.listView1);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond 2 in the first list have no case and open nothing.
                switch (position) {
                    //相册
                    case 0:
                        startActivity(AlbumActivity.class);
                        break;
                    //亲情成员
                    case 1:
                        startActivity(FamilyMemberListActivity.class);
                        break;
                    //个人绑定的设备
                    case 2:
                        startActivity(PositionDeviceActivity.class);
                        break;
                }
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 are handled here in the order the second menu's arrays list
                // their entries. Any later position opens nothing.
                switch (position) {
                    case 0:
                        startActivity(SuggestActivity.class);
                        break;
                    case 1:
                        startActivity(AboutUSActivity.class);
                        break;
                    case 2:
                        startActivity(HelpActivity.class);
                        break;
                    case 3:
                        startActivity(SettingListActivity.class);
                        break;
                }
            }
        });

    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        // Logs the stored avatar path before it is turned into a full image address below.
        LogUtils.d(getContext(), "头像地址=" + SharedPrefsUtil.getInstance(getContext()).getString("userIcon", ""));
        // getImgUrlFromNetwork combines the stored userIcon value with a fixed image host. The
        // same default head icon is passed in all three drawable slots.
        ImageLoaderUtils.getInstance().displayBigImage(MediaFileUtils.getImgUrlFromNetwork("http://pic.example/", SharedPrefsUtil.getInstance(getContext()).getString("userIcon", "")),
                headImg, R.drawable.default_head_icon, R.drawable.default_head_icon, R.drawable.default_head_icon);
        // A missing userName is shown as empty text.
        nameTextView.setText(SharedPrefsUtil.getInstance(getContext()).getString("userName", ""));
        String deviceId = SharedPrefsUtil.getInstance(getContext()).getString("deviceId", "");
        // The device line and the date line are set only when a value is stored. Otherwise those
        // views keep whatever text the layout gave them.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceTextView.setText(String.format("设备串号：%1$s", deviceId));
        }
        String dateTime = SharedPrefsUtil.getInstance(getContext()).getString("registerTime", "");
        if (!TextUtils.isEmpty(dateTime)) {
            // registerTime is stored as a string that holds a number. Long.parseLong throws
            // NumberFormatException if it holds anything else; the parsed value is formatted as
            // year-month-day.
            dateTime = DateTimeUtils.getStringDateTime(Long.parseLong(dateTime), "yyyy-MM-dd");
            dateTimeView.setText(String.format("注册时间：%1$s", dateTime));
        }
        // Each list gets its own adapter instance, so the two menus keep separate item data.
        mAdapter0 = new MineAdapter(getContext());
        mAdapter1 = new MineAdapter(getContext());
        listView0.setAdapter(mAdapter0);
        listView1.setAdapter(mAdapter1);

        List<Map<String, Object>> listData = new ArrayList<>();
        // The loop runs to IMG_ICON0's length, so ITEM_TITLE0 needs at least as many entries.
        // Unlike the grid tabs, no itemDes key is stored.
        for (int i = 0; i < MineAdapter.IMG_ICON0.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("itemIcon", MineAdapter.IMG_ICON0[i]);
            map.put("itemTitle", MineAdapter.ITEM_TITLE0[i]);
            listData.add(map);
        }
        mAdapter0.appendToList(listData);

        List<Map<String, Object>> listData1 = new ArrayList<>();
        // The second list is built the same way, bounded by IMG_ICON1's length, so ITEM_TITLE1
        // must be at least that long.
        for (int i = 0; i < MineAdapter.IMG_ICON1.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("itemIcon", MineAdapter.IMG_ICON1[i]);
            map.put("itemTitle", MineAdapter.ITEM_TITLE1[i]);
            listData1.add(map);
        }
        mAdapter1.appendToList(listData1);
    }
}

/*
 * Shows the health tab: a grid of feature entries built from HealthAdapter's static arrays, plus a
 * remote-visit panel and a help button. findViews binds the views, and initDataSync attaches the
 * adapter and fills it. setListeners wires the grid so that each tap puts the tapped entry's title
 * into a Bundle and opens the screen for that position. The grid's click handler reads mAdapter,
 * so initDataSync must have run before any item is tapped.
 */
package com.evronia.health.ui.fragment.health;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evronia.health.HealthApplication;
import com.evronia.health.R;
import com.evronia.health.adapter.health.HealthAdapter;
import com.evronia.health.im.HuanxinUtils;
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.ui.activity.health.HealthRecordListActivity;
import com.evronia.health.ui.activity.health.MedicalCardUserListActivity;
import com.evronia.health.ui.activity.home.DeviceUserListActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Reused as the fragment manager tag when the help dialog is shown.
     */
    private static final String TAG = HealthFragment.class.getSimpleName();
    private GridView mGridView;
    private HealthAdapter mAdapter;
    private RelativeLayout rl_family_monitor;

    public static HealthFragment newInstance() {
        return new HealthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_health);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The panel and the help layout share this fragment's onClick, which tells them apart by
        // view id.
        rl_family_monitor = (RelativeLayout) mRootView.findViewById(R.id.rl_family_monitor);
        rl_family_monitor.setOnClickListener(this);
        mRootView.findViewById(R.id.layout_help).setOnClickListener(this);
        mGridView = (GridView) mRootView.findViewById(R.id.gridview);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();
        mAdapter = new HealthAdapter(getActivity());
        mGridView.setAdapter(mAdapter);

        initItemData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The title comes from the itemTitle key that initItemData stored for this
                // position. A tap on position 2 passes HealthAdapter.itemTitle[2] on as the next
                // screen's title.
                b.putString("title", ((Map) mAdapter.getItem(position)).get("itemTitle").toString());
                switch (position) {
                    //健康记录
                    case 0:
                        startActivity(HealthRecordListActivity.class, b);
                        break;
                    //电子医保卡
                    case 1:
                        startActivity(MedicalCardUserListActivity.class, b);
                        break;
                    case 2:
                        // Position 2 reuses the device user list screen and passes a fixed type of
                        // 7 along with the title.
                        b.putInt("type", 7);
                        startActivity(DeviceUserListActivity.class, b);
                        break;
                    //在浏览器中打开网页
                    case 3:
                        // Position 3 leaves the app: an implicit VIEW intent with a web address
                        // lets the system pick a browser. Positions past 3 match no case and open
                        // nothing.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://www.jkzlw.com/"));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 初始化功能列表数据
     */
    private void initItemData() {
        List<Map<String, Object>> listData = new ArrayList<>();
        // The loop is bounded by itemTitle's length while imgs and itemDes are indexed with the
        // same i, so both arrays need at least as many entries. The grid order, and so the click
        // positions, follow this array order.
        for (int i = 0; i < HealthAdapter.itemTitle.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("itemIcon", HealthAdapter.imgs[i]);
            map.put("itemTitle", HealthAdapter.itemTitle[i]);
            map.put("itemDes", HealthAdapter.itemDes[i]);
            listData.add(map);
        }
        mAdapter.appendToList(listData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //远程探视
            case R.id.rl_family_monitor:
                // Uses the deviceId saved in shared preferences, or an empty string when none has
                // been stored.
                HuanxinUtils.startVedioChat(getActivity(), SharedPrefsUtil.getInstance(HealthApplication.getInstance()).getString("deviceId", ""));
                break;
            //使用帮助
            case R.id.layout_help:
                HelpDialogFragment.newInstance().show(getFragmentManager(), TAG);
                break;
        }
    }
}

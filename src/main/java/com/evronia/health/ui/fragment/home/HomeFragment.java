/*
 * Shows the home tab: a grid of device features filled from HomeAdapter's static arrays, and a GPS
 * header image. Both open DeviceUserListActivity with a title and a numeric type. The grid passes
 * its tap position as the type, while the header always passes 6. initDataSync creates the adapter
 * that the grid click handler reads, so it must run before the grid can be tapped.
 */
package com.evronia.health.ui.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvoza.android.utils.LogUtils;
import com.evronia.health.R;
import com.evronia.health.adapter.home.HomeAdapter;
import com.evronia.health.ui.BaseFragment;
import com.evronia.health.ui.activity.home.DeviceUserListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private GridView gridView;
    private HomeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fg);
    }

    @Override
    protected void findViews() {
        super.findViews();
        gridView = (GridView) mRootView.findViewById(R.id.gridView);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 is ignored. For any other cell the type equals the position, so
                // tapping position 2 sends type 2 with that cell's title. Any exception while
                // building the bundle or starting the screen is logged and the tap is dropped.
                if (position != 5) {
                    try {
                        Bundle b = new Bundle();
                        b.putString("title", ((Map) adapter.getItem(position)).get("itemTitle").toString());
                        b.putInt("type", position);
                        startActivity(DeviceUserListActivity.class, b);
                    } catch (Exception e) {
                        LogUtils.e(getContext(), e.getMessage());
                    }
                }
            }
        });

       /* 头部GPS模块*/
        mRootView.findViewById(R.id.imageView_gps_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The header's title comes from a string resource rather than from the adapter's
                // item maps.
                b.putString("title", getResources().getString(R.string.txt_gps_data));
                b.putInt("type", 6);
                startActivity(DeviceUserListActivity.class, b);
            }
        });
    }


    @Override
    protected void initDataSync() {
        super.initDataSync();
        adapter = new HomeAdapter(gridView, getContext());
        gridView.setAdapter(adapter);

        /*首页功能列表数据*/
        List<Map<String, Object>> listData = new ArrayList<>();
        // The loop is bounded by itemTitle's length, so imgs and itemDes need at least as many
        // entries. The item click handler reads the itemTitle key back from these maps.
        for (int i = 0; i < HomeAdapter.itemTitle.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("itemIcon", HomeAdapter.imgs[i]);
            map.put("itemTitle", HomeAdapter.itemTitle[i]);
            map.put("itemDes", HomeAdapter.itemDes[i]);
            listData.add(map);
        }
        adapter.appendToList(listData);

    }

}

/*
 * Hosts four tab fragments switched by a radio group. A radio id's position in TAB_IDS is also the
 * fragment's index in mFragments and, as a string, its fragment tag; the health tab, for example,
 * is index 1 with tag "1". A fragment is created and added the first time its tab is checked.
 * Later switches hide every existing fragment and show the chosen one in a single transaction.
 */
package com.evronia.health.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.ui.fragment.health.HealthFragment;
import com.evronia.health.ui.fragment.home.HomeFragment;
import com.evronia.health.ui.fragment.mine.MineFragment;
import com.evronia.health.ui.fragment.services.ServiceFragment;

/**
 * 主页：首页、健康、服务、我的四个标签
 * 标签页在第一次选中时创建，之后切换时显示或隐藏。
 */
public class TabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.rbtn_home, R.id.rbtn_health, R.id.rbtn_service, R.id.rbtn_mine};

    /**
     * An entry stays null until its tab is first shown, and is refilled from the fragment manager
     * after recreation.
     */
    private Fragment[] mFragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_act);
    }

    /**
     * 界面重建时，沿用系统恢复的标签页，显示之前选中的标签（选中状态由RadioGroup恢复）
     */
    @Override
    protected void initDataSync() {
        super.initDataSync();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Looks fragments up by tag because those restored by the system are not in this fresh
            // array; without this, showTab would add a second copy over the restored one.
            mFragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
        }
        // With no button checked, the id matches no entry and nothing is shown.
        onCheckedChanged(null, ((RadioGroup) findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ((RadioGroup) findViewById(R.id.rg_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (mFragments[index] == null) {
            mFragments[index] = createTab(index);
            transaction.add(R.id.tab_content, mFragments[index], String.valueOf(index));
        } else {
            transaction.show(mFragments[index]);
        }
        transaction.commit();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return HealthFragment.newInstance();
            case 2:
                return ServiceFragment.newInstance();
            default:
                // Index 3, and any other value, gives the mine tab.
                return new MineFragment();
        }
    }
}

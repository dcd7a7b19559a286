package com.evronia.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.widgets.ToastUtils;

/**
 * Fragment基类
 * 子类在onCreate中setContentView，创建视图(mRootView)后依次调用findViews、initDataSync、initDataAsync、setListeners。
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    private int mLayoutResId;

    protected void setContentView(@LayoutRes int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutResId, container, false);
        findViews();
        initDataSync();
        initDataAsync();
        setListeners();
        return mRootView;
    }

    protected void findViews() {
    }

    protected void initDataSync() {
    }

    protected void initDataAsync() {
    }

    protected void setListeners() {
    }

    public void showVolleyError(VolleyError error) {
        ToastUtils.shortToast(getActivity(), VolleyErrorUtils.getMessage(error));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }
}

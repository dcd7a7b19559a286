/*
 * Caches the Ximalaya province list for live radio and maps a located province name to one of its
 * entries. initProviceData fetches the list asynchronously into a static field. getDefaultProvince
 * and getDefalutProvinceCode read that field and return null or the code 518000 while it is still
 * empty.
 */
package com.health.ximalaya;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;

import java.util.HashMap;
import java.util.Map;

public class ProvinceCacheUtil {
    /**
     * Null until the fetch callback succeeds; every success replaces it.
     */
    private static ProvinceList mProvinceList;
    private final static String TAG = ProvinceCacheUtil.class.getSimpleName();


    public static void initProviceData() {
        Map<String, String> params = new HashMap<String, String>();
        CommonRequest.getProvinces(params, new IDataCallBack<ProvinceList>() {

            @Override
            public void onSuccess(ProvinceList provinceList) {
                mProvinceList = provinceList;
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "获取直播省市列表失败！");
            }
        });
    }

    public static ProvinceList getmProvinceList() {
        return mProvinceList;
    }


    /**
     * 根据当前所在省份名称获取省份信息；名称为空时返回服务端返回的省份列表第一条数据。
     *
     * @param currentProvinceName 所在省份的全称, 如北京市。
     * @return 列表未加载或没有匹配的省份时为null
     */
    public static Province getDefaultProvince(String currentProvinceName) {
        // 获取直播省市列表
        if (mProvinceList != null && mProvinceList.getProvinceList() != null && !mProvinceList.getProvinceList().isEmpty()) {
            //如果定位到的省份不在服务端返回的省份列表中，返回空
            if (!TextUtils.isEmpty(currentProvinceName)) {
                // Matches by substring, with the first hit in server order winning; for example,
                // "北京市" matches an entry named "北京".
                for (Province province : mProvinceList.getProvinceList()) {
                    if (currentProvinceName.contains(province.getProvinceName())) {
                        return province;
                    }
                }
            } else {
                // An empty name selects the first province in the server list.
                return mProvinceList.getProvinceList().get(0);
            }
        }
        return null;
    }

    /**
     * 获取当前所在省份的编码，找不到时使用518000作为默认编码。
     *
     * @param currentProvinceName 所在省份的全称, 如北京市。可能为空。
     * @return 省份编码
     */
    public static long getDefalutProvinceCode(String currentProvinceName) {
        // Returned when the name is empty, the list is not loaded, or no province matches. An
        // empty name never reaches getDefaultProvince, so the first-province fallback there is not
        // used here.
        long provinceCode = 518000;
        if (!TextUtils.isEmpty(currentProvinceName)) {
            Province defaultProvince = getDefaultProvince(currentProvinceName);
            if (defaultProvince != null) {
                provinceCode = defaultProvince.getProvinceCode();
            }
        }
        return provinceCode;
    }


}

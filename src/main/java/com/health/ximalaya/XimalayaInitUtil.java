/*
 * Sets up the Ximalaya SDK with its app secret and a default page size of 10, and creates the
 * player singleton. It then starts the asynchronous category and province fetches that fill
 * CategoryCacheUtil and ProvinceCacheUtil. Their getters return null until those fetches succeed.
 */
package com.health.ximalaya;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class XimalayaInitUtil {
    public static final  String XIMALAYA_APP_SECRET="YOUR_XIMALAYA_APP_SECRET";
    private static final int PAGESIZE=10;
    public static void initXiMaLaYa( Context mContext) {
        CommonRequest mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(mContext, XIMALAYA_APP_SECRET);
        mXimalaya.setDefaultPagesize(PAGESIZE);
        XmPlayerManager.getInstance(mContext);//初始化播放器

        CategoryCacheUtil.initCategory();
        //获取省份信息
        ProvinceCacheUtil.initProviceData();
    }
}

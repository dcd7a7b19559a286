/*
 * Application subclass whose onCreate stores itself as the shared instance, turns on debug logging
 * and runs two init helpers; getInstance returns that stored instance, building a plain one only
 * if onCreate has not run yet.
 */
package com.evronia.health;

import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.app.BaseApplication;
import com.health.ximalaya.XimalayaInitUtil;
import com.evronia.health.im.HuanxinUtils;

public class HealthApplication extends BaseApplication {

    private static HealthApplication instance;

    public HealthApplication() {
    }

    public static HealthApplication getInstance() {
        if (null == instance) {
            instance = new HealthApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtils.isDebug = true;
        XimalayaInitUtil.initXiMaLaYa(this);
        HuanxinUtils.initHuanXin(this, false);
    }

}

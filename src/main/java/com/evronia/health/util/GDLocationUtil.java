/*
 * Runs a single AMap location request and reports the outcome through GDLocationReceiveListener.
 * Each startLocation call makes its own client and a 30-second timer on the main looper. Both the
 * location callback and the timer destroy the client and report to the listener, and the callback
 * also cancels the timer. The province from the last successful result is kept in a static field
 * that any caller can read.
 */
package com.evronia.health.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evronia.health.HealthApplication;

/**
 * 高德定位：单次定位，记住最近一次定位到的省份；30秒内没有结果视为定位失败
 */
public class GDLocationUtil {

    private static final long LOCATION_TIMEOUT = 30000;

    private static GDLocationUtil mInstance;

    /**
     * Keeps its last value when later requests fail.
     */
    private static String mProvinceName = "";

    public interface GDLocationReceiveListener {
        void onReceiveLocation(AMapLocation aMapLocation);

        void failureLocation();
    }

    public static synchronized GDLocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GDLocationUtil();
        }
        return mInstance;
    }

    /**
     * 最近一次定位的省份，如"北京市"；尚未定位成功时为""
     */
    public static String getProvinceName() {
        return mProvinceName;
    }

    public void startLocation(final GDLocationReceiveListener listener) {
        Context context = HealthApplication.getInstance();
        try {
            // The privacy flags are set before the client is built, and any exception during setup
            // goes to the catch and becomes failureLocation.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            final AMapLocationClient client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Asks for a single fix per client; the client is then destroyed in the callback.
            option.setOnceLocation(true);
            client.setLocationOption(option);
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    client.onDestroy();
                    listener.failureLocation();
                }
            };
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    handler.removeCallbacks(timeout);
                    client.onDestroy();
                    // Error code 0 is the success case; a null result or any other code is
                    // reported as a failure.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        mProvinceName = aMapLocation.getProvince();
                        listener.onReceiveLocation(aMapLocation);
                    } else {
                        listener.failureLocation();
                    }
                }
            });
            client.startLocation();
            // Posted after startLocation; if no callback comes within 30000 ms, the timeout runs
            // on the main thread and reports a failure.
            handler.postDelayed(timeout, LOCATION_TIMEOUT);
        } catch (Exception e) {
            listener.failureLocation();
        }
    }
}

/*
 * Ties BaseBluetoothDevice to UritDataParser: start() hands a new parser bound to this device to
 * startWork, which starts the sender and parse threads.
 */
package com.evronia.health.util.bluetooth;

import android.content.Context;

/**
 * 和 BaseBluetoothDevice使用方法一样，
 * 区别是使用UritDataParser把数据转成字符串后发送广播
 */
public class UritBluetoothDev extends BaseBluetoothDevice {

    private static final String TAG = UritBluetoothDev.class.getSimpleName();


    public UritBluetoothDev(String deviceName, Context mContext) {
        super(deviceName, mContext);
    }

    public void start(){
        startWork(new UritDataParser(mContext,this));
    }
}

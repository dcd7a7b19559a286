package com.evronia.health.bean.mine;

/**
 * 定位设备
 */
public class PositionDeviceBean {
    public String id;
    public String devicename;
    public String dmusername;
    public String mobileid;
}

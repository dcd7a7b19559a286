package com.evronia.health.bean.mine;

/**
 * 定位设备
 */
public class PositionDeviceBean {
    public String id;
    public String duserid;
    public String deviceid;
    public String devicename;
    public String dmusername;
    public String mobileid;
    public String createtime;
    public String createtimedate;
}

package com.evronia.health.bean.services;

/**
 * 呼叫中心
 */
public class CallCenterBean {
    public int icon;
    public String title;
    public int titleColor;
    public String phone;
    public int phoneColor;
}

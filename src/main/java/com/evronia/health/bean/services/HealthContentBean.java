package com.evronia.health.bean.services;

/**
 * 健康养生文章
 */
public class HealthContentBean {
    public int id;
    public String icon;
    public String title;
    public String content;
    public String createtimedate;
}

package com.evronia.health.bean.services;

/**
 * 健康养生标签
 */
public class HealthTabBean {
    public int id;
    public String name;
}

package com.evronia.health.bean.services;

import java.io.Serializable;

/**
 * 宣传栏
 */
public class BannerBean implements Serializable {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}

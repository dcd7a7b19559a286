package com.evronia.health.bean.mine;

/**
 * 相册图片
 */
public class AlbumBean {
    public String id;
    public String bigpath;
    public String createtimedate;
}

package com.evronia.health.bean.mine;

/**
 * 相册图片
 */
public class AlbumBean {
    public String id;
    public String userid;
    public String bigpath;
    public String smallpath;
    public String createtime;
    public String createtimedate;
}

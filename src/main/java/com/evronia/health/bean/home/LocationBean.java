/*
 * Records one entry tying deviceuserid and dmusername to a name, mobileid and deviceid, with the
 * creation times. All fields are Strings, and unlike the records under bean.home that implement
 * it, this class is not Serializable.
 */
package com.evronia.health.bean.home;

public class LocationBean {
    public String id;
    /**
     * 用户id
     */
    public String deviceuserid;
    /**
     * 用户名称
     */
    public String dmusername;
    public String name;
    public String mobileid;
    public String deviceid;
    public String createtime;
    public String createtimedate;

    @Override
    public String toString() {
        return "LocationBean{" +
                "id='" + id + '\'' +
                ", deviceuserid='" + deviceuserid + '\'' +
                ", dmusername='" + dmusername + '\'' +
                ", name='" + name + '\'' +
                ", mobileid='" + mobileid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                '}';
    }
}

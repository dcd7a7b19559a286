/*
 * Holds one user profile tied to a deviceid: duserid, dname, dheadicon, dage, dsex and the
 * creation times, all Strings. That makes the class Serializable without extra handling, and
 * toString prints each field, null ones as null.
 */
package com.evronia.health.bean.home;

import java.io.Serializable;

public class DeviceUserBean implements Serializable {
    public String duserid;
    public String dname;
    public String dheadicon;
    public String dage;
    public String dsex;
    public String deviceid;
    public String createtime;
    public String createtimedate;

    @Override
    public String toString() {
        return "DeviceUserBean{" +
                "duserid='" + duserid + '\'' +
                ", dname='" + dname + '\'' +
                ", dheadicon='" + dheadicon + '\'' +
                ", dage='" + dage + '\'' +
                ", dsex='" + dsex + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                '}';
    }
}

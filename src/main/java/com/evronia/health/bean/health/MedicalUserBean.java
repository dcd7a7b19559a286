/*
 * Holds one user's profile: duserid, dname, dheadicon, dage, dsex, deviceid and the creation
 * times, all as Strings, plus medcardnum. It repeats every field of DeviceUserBean and adds
 * medcardnum.
 */
package com.evronia.health.bean.health;

public class MedicalUserBean {


    public String duserid;
    public String dname;
    public String dheadicon;
    public String dage;
    public String dsex;
    public String deviceid;
    public String createtime;
    public String createtimedate;

    /**
     * The only field absent from DeviceUserBean; toString appends it last.
     */
    public String medcardnum;

    @Override
    public String toString() {
        return "MedicalUserBean{" +
                "duserid='" + duserid + '\'' +
                ", dname='" + dname + '\'' +
                ", dheadicon='" + dheadicon + '\'' +
                ", dage='" + dage + '\'' +
                ", dsex='" + dsex + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                ", medcardnum='" + medcardnum + '\'' +
                '}';
    }
}

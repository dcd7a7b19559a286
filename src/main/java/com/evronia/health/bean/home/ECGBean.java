/*
 * Records one measurement: an int heartrate, the two chart data Strings heartEndata and
 * heartCndata, a heartrateurl, and conclusion, hint and suggest texts each beside its id. Fields
 * are Strings or an int, so default Java serialization covers them.
 */
package com.evronia.health.bean.home;

import java.io.Serializable;

public class ECGBean implements Serializable {
    public String id;
    public int heartrate;
    public String dmuserid;
    public String dmusername;
    /**
     * 图A数据
     */
    public String heartEndata;
    /**
     * 图B数据
     */
    public String heartCndata;

    /**
     * Kept as a raw String; unlike bloodoxygenurl in OxygenBean, this class offers no method that
     * parses it.
     */
    public String heartrateurl;
    public String conclusionid;
    public String conclusion;
    public String hintid;
    public String hint;
    public String suggestid;
    public String suggest;

    public String createtime;
    public String createtimedate;

    @Override
    public String toString() {
        return "BloodPressureBean{" +
                "id='" + id + '\'' +
                ", dmuserid='" + dmuserid + '\'' +
                ", dmusername='" + dmusername + '\'' +
                ", dbp='" + heartEndata + '\'' +
                ", sbp='" + heartCndata + '\'' +
                ", conclusionid='" + conclusionid + '\'' +
                ", conclusion='" + conclusion + '\'' +
                ", hintid='" + hintid + '\'' +
                ", hint='" + hint + '\'' +
                ", suggestid='" + suggestid + '\'' +
                ", suggest='" + suggest + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                '}';
    }
}

/*
 * Records one measurement for a user: dbp and sbp as ints, conclusion, hint and suggest texts each
 * beside its own id, and the creation times. The class is Serializable, and since every field is a
 * String or an int, default Java serialization covers all of them.
 */
package com.evronia.health.bean.home;

import java.io.Serializable;

public class BloodPressureBean implements Serializable {
    public String id;
    public String dmuserid;
    public String dmusername;

    /**
     * 真实值收缩和舒张
     */
    public int dbp;
    /**
     * As ints, dbp and sbp read 0 when never set, which cannot be told apart from a stored 0.
     */
    public int sbp;
    /**
     * Each text has an id field beside it, and the class keeps no link between the two, so both
     * must be set together.
     */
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
                ", dbp='" + dbp + '\'' +
                ", sbp='" + sbp + '\'' +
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

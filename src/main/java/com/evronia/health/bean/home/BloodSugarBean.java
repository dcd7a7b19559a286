/*
 * Records one measurement for a user: pmbg and pbg as doubles, a type String, conclusion, hint and
 * suggest texts each beside its id, and the creation times. Every field is a String or a double,
 * so default Java serialization stores them all.
 */
package com.evronia.health.bean.home;

import java.io.Serializable;

public class BloodSugarBean implements Serializable {
    public String id;
    public String dmuserid;
    public String dmusername;

    /**
     * 餐前值，餐后值
     */
    public double pmbg;
    public double pbg;
    /**
     * Free text; nothing in this class ties it to pmbg or pbg.
     */
    public String type;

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
        // Doubles are concatenated through Double.toString, so 5.6 prints as 5.6 and 7 as 7.0.
        return "BloodPressureBean{" +
                "id='" + id + '\'' +
                ", dmuserid='" + dmuserid + '\'' +
                ", dmusername='" + dmusername + '\'' +
                ", dbp='" + pmbg + '\'' +
                ", sbp='" + pbg + '\'' +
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

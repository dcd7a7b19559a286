/*
 * Records one measurement with a float temperature, conclusion, hint and suggest texts each beside
 * its id, and the creation times. All fields are Strings or a float, so default Java serialization
 * covers them.
 */
package com.evronia.health.bean.home;

import java.io.Serializable;

public class TemperatureBean implements Serializable {
    public String id;
    public String dmuserid;
    public String dmusername;

    /**
     * Defaults to 0.0 when never assigned. String concatenation prints it through Float.toString,
     * so 36.5 shows as 36.5 and 37 as 37.0.
     */
    public float temperature;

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
        // Every field is concatenated in declaration order, and a null String prints as the text
        // null rather than failing.
        return "TemperatureBean{" +
                "id='" + id + '\'' +
                ", dmuserid='" + dmuserid + '\'' +
                ", dmusername='" + dmusername + '\'' +
                ", temperature='" + temperature + '\'' +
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

/*
 * Holds one record's dbpvalue and sbpvalue beside the dbps, dbpe, sbps and sbpe values and the
 * conclusion, hint and suggest texts. Every field except id is a String, so any numeric comparison
 * has to parse the text first.
 */
package com.evronia.health.bean.health;

public class BpBasicBean {
    public int id;
    public String type;
    /**
     * 机器的真实值收缩和舒张
     */
    public String dbpvalue;
    public String sbpvalue;

    /**
     * Stored as Strings like the values above, and toString prints them without parsing.
     */
    public String dbps;
    public String dbpe;
    public String sbps;
    public String sbpe;
    public String conclusion;

    public String hint;
    public String suggest;

    @Override
    public String toString() {
        return "BpBasicBean{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", dbpvalue='" + dbpvalue + '\'' +
                ", sbpvalue='" + sbpvalue + '\'' +
                ", dbps='" + dbps + '\'' +
                ", dbpe='" + dbpe + '\'' +
                ", sbps='" + sbps + '\'' +
                ", sbpe='" + sbpe + '\'' +
                ", conclusion='" + conclusion + '\'' +
                ", hint='" + hint + '\'' +
                ", suggest='" + suggest + '\'' +
                '}';
    }
}

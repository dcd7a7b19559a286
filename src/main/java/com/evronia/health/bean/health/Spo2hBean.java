/*
 * Holds one oxygen record: oxvalue as a String beside spos and spoe as ints, plus the conclusion,
 * hint and suggest texts.
 */
package com.evronia.health.bean.health;

/**
 * 血氧数据
 */
public class Spo2hBean {
    public int id;
    public String type;
    public String oxvalue;
    /**
     * Being ints, spos and spoe read 0 when never assigned, while the String fields stay null.
     */
    public int spos;
    public int spoe;

    public String conclusion;
    public String hint;
    public String suggest;

    @Override
    public String toString() {
        return "Spo2hBean{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", oxvalue='" + oxvalue + '\'' +
                ", spos=" + spos +
                ", spoe=" + spoe +
                ", conclusion='" + conclusion + '\'' +
                ", hint='" + hint + '\'' +
                ", suggest='" + suggest + '\'' +
                '}';
    }
}

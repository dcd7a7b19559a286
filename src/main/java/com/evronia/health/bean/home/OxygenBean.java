/*
 * Records one measurement with spo and pulse as ints, conclusion, hint and suggest texts beside
 * their ids, and a bloodoxygenurl String. getBloodOxygenUrl turns that String into an int array.
 * It accepts only text containing both brackets, strips them, splits on commas and parses each
 * piece.
 */
package com.evronia.health.bean.home;

import android.text.TextUtils;

import java.io.Serializable;

public class OxygenBean implements Serializable {
    public String id;
    public String dmuserid;
    public String dmusername;
    public String bloodoxygenurl;
    /**
     * 真实值血氧和心率
     */
    public int spo;
    public int pulse;

    public String conclusionid;
    public String conclusion;
    public String hintid;
    public String hint;
    public String suggestid;
    public String suggest;

    public String createtime;
    public String createtimedate;

    /**
     * Returns null unless bloodoxygenurl is non-empty and contains both '[' and ']'. Otherwise it
     * returns one int per comma-separated piece.
     */
    public int[] getBloodOxygenUrl() {
        if (!TextUtils.isEmpty(bloodoxygenurl) && bloodoxygenurl.contains("[") && bloodoxygenurl.contains("]")) {
            // Every bracket is removed, not just the outer pair, so "[97, 98,99]" becomes "97,
            // 98,99" and splits into three pieces.
            final String[] strings = bloodoxygenurl.replace("[", "").replace("]", "").split(",");
            final int[] ints = new int[strings.length];
            for (int i = 0; i < strings.length; i++) {
                try {
                    // trim drops the space after each comma. A piece that still fails to parse
                    // prints its stack trace and leaves 0 at that index, so the array length
                    // equals the piece count.
                    ints[i] = Integer.parseInt(strings[i].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ints;
        }
        return null;
    }

    @Override
    public String toString() {
        return "OxygenBean{" +
                "id='" + id + '\'' +
                ", dmuserid='" + dmuserid + '\'' +
                ", dmusername='" + dmusername + '\'' +
                ", spo='" + spo + '\'' +
                ", pulse='" + pulse + '\'' +
                ", conclusionid='" + conclusionid + '\'' +
                ", conclusion='" + conclusion + '\'' +
                ", hintid='" + hintid + '\'' +
                ", hint='" + hint + '\'' +
                ", suggestid='" + suggestid + '\'' +
                ", suggest='" + suggest + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                ", bloodoxygenurl='" + bloodoxygenurl + '\'' +
                '}';
    }
}

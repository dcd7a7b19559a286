/*
 * Stores one card entry linked to a recordid, with feedback fields. getMedicalCardUrl picks a
 * single URL out of the url field, which may hold several comma-separated entries.
 */
package com.evronia.health.bean.health;

import android.text.TextUtils;

public class MedicalCardBean {
    public String id;
    public String userid;
    public String url;
    /**
     * 就诊id
     */
    public String recordid;
    public String recordname;
    public String descr;
    /**
     * 反馈描述
     */
    public String feedbackdesc;
    public String isfeedback;
    public String createtime;
    public String createtimedate;


    @Override
    public String toString() {
        return "MedicalCardBean{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", url='" + url + '\'' +
                ", recordid='" + recordid + '\'' +
                ", recordname='" + recordname + '\'' +
                ", descr='" + descr + '\'' +
                ", feedbackdesc='" + feedbackdesc + '\'' +
                ", isfeedback='" + isfeedback + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                '}';
    }

    /**
     * Returns null when url is null or empty, the text before the first comma when url contains
     * one, and url unchanged otherwise.
     */
    public String getMedicalCardUrl() {
        String medicalUrl = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(",")) {
                // For url "a.jpg,b.jpg" this yields "a.jpg". String.split takes a regex, but a
                // comma has no special meaning in one.
                medicalUrl = url.split(",")[0];
            } else {
                medicalUrl = url;
            }
        }
        return medicalUrl;
    }
}

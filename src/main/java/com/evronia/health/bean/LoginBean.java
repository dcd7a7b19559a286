/*
 * Carries one account record as public String fields with no logic beyond toString. toString
 * concatenates every field into a single line, and any field left null appears as the text null.
 */
package com.evronia.health.bean;

public class LoginBean {
    public String id;
    public String userid;
    public String loginname;
    public String nickname;
    public String serial;
    public String captcha;
    public String pwd;
    public String headicon;
    public String sex;
    public String deviceid;
    public String phone;
    /**
     * Held as a String rather than a boolean, so its value is whatever text was stored, and a
     * missing value reads as null, not false.
     */
    public String isnickname;
    public String registertime;

    @Override
    public String toString() {
        return "LoginBean{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", loginname='" + loginname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", serial='" + serial + '\'' +
                ", captcha='" + captcha + '\'' +
                ", pwd='" + pwd + '\'' +
                ", headicon='" + headicon + '\'' +
                ", sex='" + sex + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", phone='" + phone + '\'' +
                ", isnickname='" + isnickname + '\'' +
                ", registertime='" + registertime + '\'' +
                '}';
    }
}

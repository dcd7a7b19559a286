/*
 * Holds one member's full profile as Strings: identity, body measurements, city, contact details,
 * and id/name pairs for blood type, allergy, medical and genetic entries. Each of those categories
 * is stored twice, as an id and as a display name, and nothing in this class keeps the two in
 * step. toString prints every field in declaration order, with unset ones shown as null.
 */
package com.evronia.health.bean.health;

public class MemberInfoBean {
    public String id;
    public String deviceuserid;
    public String name;
    public String headicon;
    public String age;
    public String sex;

    public String deviceid;

    /**
     * height and weight are Strings, so any numeric use has to parse them first, and an empty or
     * null value has no number to parse.
     */
    public String height;
    public String weight;

    public String cityid;
    public String cityname;
    public String phone;

    /**
     * 血型ID
     */
    public String bloodtypeid;
    public String bloodtypename;

    /**
     * Paired id and name with no comment of their own; as with the other pairs, assigning one does
     * not change the other.
     */
    public String allergyid;
    public String allergyname;

    /**
     * 医疗疾病ID
     */
    public String medicalid;
    public String medicalname;

    /**
     * 遗传疾病ID
     */
    public String geneticid;
    public String geneticname;

    /**
     * Kept apart from geneticname, and this class never derives one from the other.
     */
    public String usergeneticname;
    public String descr;
    public String createtime;
    public String createtimedate;

    @Override
    public String toString() {
        return "MemberInfoBean{" +
                "id='" + id + '\'' +
                ", deviceuserid='" + deviceuserid + '\'' +
                ", name='" + name + '\'' +
                ", headicon='" + headicon + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", cityid='" + cityid + '\'' +
                ", cityname='" + cityname + '\'' +
                ", phone='" + phone + '\'' +
                ", bloodtypeid='" + bloodtypeid + '\'' +
                ", bloodtypename='" + bloodtypename + '\'' +
                ", allergyid='" + allergyid + '\'' +
                ", allergyname='" + allergyname + '\'' +
                ", medicalid='" + medicalid + '\'' +
                ", medicalname='" + medicalname + '\'' +
                ", geneticid='" + geneticid + '\'' +
                ", geneticname='" + geneticname + '\'' +
                ", usergeneticname='" + usergeneticname + '\'' +
                ", descr='" + descr + '\'' +
                ", createtime='" + createtime + '\'' +
                ", createtimedate='" + createtimedate + '\'' +
                '}';
    }

}

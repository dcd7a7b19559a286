/*
 * Describes one questionnaire assessment for a user. It has no toString, so printing falls back to
 * Object's class-name-and-hash form.
 */
package com.evronia.health.bean.health;

public class HealthAssessmentBean {
    public String id;
    /**
     * 问卷id
     */
    public String questionid;
    /**
     * 问卷标题
     */
    public String title;
    /**
     * 是否评估过
     */
    public int isassess;
    /**
     * 创建时间
     */
    public long createtime;
    /**
     * 用户id
     */
    public String userid;
    /**
     * 评估时间
     */
    public String createtimedate;

}

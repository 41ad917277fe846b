/*
 * Holds nine permission flags of the HR basic information, one per area, as plain text with a
 * getter and setter each. Nothing here reads or checks them, so the caller decides which text
 * means granted.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]基本信息里的权限标记（mapPriv），每项是文本形式的开关值，如 "Y"、"true"。
 */
public class BasicAuthorityModel implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes; changing it makes
     * older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String absence;// 考勤
    private String performance;// 绩效
    private String awards;// 奖惩
    private String grade;// 职级
    private String salary;// 薪酬
    private String education;// 教育经历
    private String workExp;// 工作经历
    private String contact;// 联系人
    private String evaluation;// 评价

    /**
     * Each getter returns null until the matching setter runs.
     */
    public String getAbsence() {
        return absence;
    }

    /**
     * Setters store any text, null included, without checks.
     */
    public void setAbsence(String absence) {
        this.absence = absence;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWorkExp() {
        return workExp;
    }

    public void setWorkExp(String workExp) {
        this.workExp = workExp;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

}

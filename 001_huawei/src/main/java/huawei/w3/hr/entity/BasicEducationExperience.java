/*
 * Represents one education entry with start date, graduation date, school, major and degree, all
 * as strings. The four-argument constructor fills every field except graduateStartDate, which
 * stays null until setGraduateStartDate is called. The no-argument constructor leaves all five
 * null, and the accessors read and write the fields directly with no checks.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class BasicEducationExperience implements Serializable {
    private static final long serialVersionUID = -8944334891221745115L;
    /**
     * 毕业开始时间
     */
    private String graduateStartDate;
    /**
     * 毕业结束时间
     */
    private String graduateDate;
    /**
     * 毕业学校
     */
    private String graduateSchool;
    /**
     * 专业
     */
    private String specializedSubject;
    /**
     * 学位
     */
    private String degree;

    public BasicEducationExperience() {
    }

    /**
     * For example, new BasicEducationExperience("d", "s", "m", "b") leaves graduateStartDate null,
     * so callers that need both ends of the period must also call setGraduateStartDate.
     */
    public BasicEducationExperience(String graduateDate, String graduateSchool, String specializedSubject, String degree) {
        super();
        this.graduateDate = graduateDate;
        this.graduateSchool = graduateSchool;
        this.specializedSubject = specializedSubject;
        this.degree = degree;
    }

    public String getGraduateDate() {
        return graduateDate;
    }

    public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getSpecializedSubject() {
        return specializedSubject;
    }

    public void setSpecializedSubject(String specializedSubject) {
        this.specializedSubject = specializedSubject;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getGraduateStartDate() {
        return graduateStartDate;
    }

    public void setGraduateStartDate(String graduateStartDate) {
        this.graduateStartDate = graduateStartDate;
    }

    @Override
    public String toString() {
        // graduateStartDate comes first even though the constructor never sets it, so an instance
        // built with four arguments prints graduateStartDate=null at the start.
        return "BasicEducationExperience [graduateStartDate=" + graduateStartDate + ", graduateDate=" + graduateDate + ", graduateSchool=" + graduateSchool + ", specializedSubject="
                + specializedSubject + ", degree=" + degree + "]";
    }



}

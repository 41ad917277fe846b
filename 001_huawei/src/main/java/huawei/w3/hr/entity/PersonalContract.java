/*
 * Holds one employment contract for serialization: start and end dates, company, type, duration,
 * and the signing supervisor's name and id, all as Strings. An instance is built empty and filled
 * by setters, or in one step by the seven-argument constructor, whose parameters follow field
 * order. getTestInstance returns a new, fully populated contract built from fixed literals.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：个人的合同信息。
 */
public class PersonalContract implements Serializable {

    private static final long serialVersionUID = 3846357158628045427L;

    public PersonalContract() {
    }

    /**
     * Stores the seven arguments as given; swapping two String arguments, such as startDate and
     * endDate, still compiles and goes unnoticed.
     */
    public PersonalContract(String startDate, String endDate, String company, String type, String years,
            String supervisor, String supervisorUID) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.company = company;
        this.type = type;
        this.years = years;
        this.supervisor = supervisor;
        this.supervisorUID = supervisorUID;
    }

    /**
     * Dates are text shaped like the example; this class never parses them or checks that endDate
     * falls after startDate.
     */
    private String startDate;// [HR数据]开始日期。eg:2012-12-06
    private String endDate;// [HR数据]结束日期。eg:2013-12-06
    private String company;// [HR数据]公司名称。(员工所在公司)
    private String type;// [HR数据]合同类型。(全职/实习)
    /**
     * Free text: the field comment's example carries a unit while getTestInstance stores a bare
     * "4", so readers can't rely on one format.
     */
    private String years;// [HR数据]年限。eg:1年
    private String supervisor;// [HR数据]鉴约主管。(签约人)
    private String supervisorUID;// [HR数据]鉴约主管的UID。(签约人工号)

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getSupervisorUID() {
        return supervisorUID;
    }

    public void setSupervisorUID(String supervisorUID) {
        this.supervisorUID = supervisorUID;
    }

    @Override
    public String toString() {
        return "PersonalContract [startDate=" + startDate + ", endDate=" + endDate + ", company=" + company + ", type="
                + type + ", years=" + years + ", supervisor=" + supervisor + ", supervisorUID=" + supervisorUID + "]";
    }

    /**
     * Each call makes a separate object through the no-argument constructor and seven setters, so
     * callers may change it without affecting later calls.
     */
    public static PersonalContract getTestInstance() {
        PersonalContract instance = new PersonalContract();
        instance.setStartDate("2012-09-09");
        instance.setEndDate("2014-09-09");
        instance.setCompany("样例企业");
        instance.setType("全职");
        instance.setYears("4");
        instance.setSupervisor("李明");
        instance.setSupervisorUID("100001");
        return instance;
    }
}

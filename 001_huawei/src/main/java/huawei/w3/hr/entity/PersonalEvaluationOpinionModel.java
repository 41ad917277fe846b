/*
 * Holds one evaluation remark from an employee's performance review for serialization: its date,
 * evaluator, content, operator and category, each a String with a plain getter and setter.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：员工绩效评价的评价意见。
 */
public class PersonalEvaluationOpinionModel implements Serializable {

    private static final long serialVersionUID = -4590588618448926131L;

    /**
     * Underscored names carry into the accessors, such as getEva_date, so under JavaBeans naming
     * the properties are eva_date, assese_name and the like.
     */
    private String eva_date;// [HR数据]评价意见获得日期。
    private String assese_name;// [HR数据]评价人名称。
    private String eva_content;// [HR数据]评价内容。
    /**
     * The setter stores any text; the number-plus-name format in the field comment is not checked
     * here.
     */
    private String eva_operater;// [HR数据]评价操作人，格式：工号+中文名。
    private String eva_type;// [HR数据]评价意见的类别。

    public String getEva_date() {
        return eva_date;
    }

    public void setEva_date(String eva_date) {
        this.eva_date = eva_date;
    }

    public String getAssese_name() {
        return assese_name;
    }

    public void setAssese_name(String assese_name) {
        this.assese_name = assese_name;
    }

    public String getEva_content() {
        return eva_content;
    }

    public void setEva_content(String eva_content) {
        this.eva_content = eva_content;
    }

    public String getEva_operater() {
        return eva_operater;
    }

    public void setEva_operater(String eva_operater) {
        this.eva_operater = eva_operater;
    }

    public String getEva_type() {
        return eva_type;
    }

    public void setEva_type(String eva_type) {
        this.eva_type = eva_type;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order; null fields appear as "null".
        return "PersonalEvaluationOpinionModel [eva_date=" + eva_date + ", assese_name=" + assese_name
                + ", eva_content=" + eva_content + ", eva_operater=" + eva_operater + ", eva_type=" + eva_type + "]";
    }
}

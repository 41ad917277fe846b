/*
 * Holds one titled section of profile data for serialization: a title, a tip value, a field list
 * and a list of value lists, each reached through a plain getter and setter with no checks.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类：个人基本信息内嵌套的模块信息。
 */
public class PersonalBasicSectionsInfoModel implements Serializable {

    private static final long serialVersionUID = 8991378743176341570L;

    private String sectionTitle;// [HR数据]基本信息的模块标题。
    private String showTip;//[HR数据]显示提示

    /**
     * Each inner list is one group of BasicValue entries; nothing here ties its length to the size
     * of fields.
     */
    private List<List<BasicValue>> dataList;// [HR数据]基本信息的模块内容。[列表]
    private List<BasicFieldsModel> fields;// [HR数据]基本信息模块数据下的字段。

    public String getShowTip() {
        return showTip;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public List<List<BasicValue>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<BasicValue>> dataList) {
        this.dataList = dataList;
    }

    public List<BasicFieldsModel> getFields() {
        return fields;
    }

    public void setFields(List<BasicFieldsModel> fields) {
        this.fields = fields;
    }
}

/*
 * Pairs a field's internal name with its display label; both are plain text and null until set.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]基本信息模块数据下的一个字段（列）。
 */
public class BasicFieldsModel implements Serializable {

    /**
     * Kept at 1 so serialized instances of this class stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String fieldName;// 字段名
    private String fieldLabel;// 字段显示名

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

}

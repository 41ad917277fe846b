/*
 * Wraps a single text value, null until setValue runs, so it can be passed around as Serializable.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]基本信息模块内容里的一个值（单元格）。
 */
public class BasicValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;// 值

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

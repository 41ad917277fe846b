/*
 * Serializable choice entry with a checked flag, display text and a value, given either directly
 * or parsed from one text|value string.
 */
package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import java.io.Serializable;

public class TodoOptionModel implements Serializable {

    /**
     * 序列化
     */
    private static final long serialVersionUID = 4928987606029685661L;

    /**
     * 是否选中
     */
    public boolean isChecked;

    /**
     * 原始选项串，格式为 text|value
     */
    public String optStr;

    /**
     * 显示文本
     */
    public String text;

    /**
     * 选项值
     */
    public String value;

    public TodoOptionModel() {
        super();
    }

    public TodoOptionModel(String text, boolean isChecked, String value) {
        super();
        this.text = text;
        this.isChecked = isChecked;
        this.value = value;
    }

    public TodoOptionModel(boolean isChecked, String oprationString) {
        super();
        this.isChecked = isChecked;
        this.optStr = oprationString;
        initValue(oprationString);
    }

    private void initValue(String oprationString) {
        // Null or empty input is skipped, leaving text and value null.
        if (!TextUtils.isEmpty(oprationString)) {
            // The bar is escaped because split takes a regular expression. "Yes|1" gives text
            // "Yes" and value "1", and "a|b|c" keeps only "b" as the value. Input with no bar, or
            // with nothing after it, yields one piece, and reading index 1 then throws
            // ArrayIndexOutOfBoundsException.
            String[] oprations = oprationString.split("\\|");
            this.text = oprations[0];
            this.value = oprations[1];
        }
    }

}

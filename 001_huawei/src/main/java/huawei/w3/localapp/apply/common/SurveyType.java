/*
 * Maps the numeric field-type codes of a survey form to enum values and back, with any
 * unrecognised code read as a text field.
 */
package huawei.w3.localapp.apply.common;

/**
 * 问卷实体模型
 */
public enum SurveyType {
    // 单选框
    RADIO(1),
    // 多选框
    CHECKBOX(2),
    // 文本框
    TEXT(3),
    // 数字框
    NUMBER(4),
    // 日期控件
    DATE(5),
    // 下拉框
    IDS(6);

    private int type;


    SurveyType(int type) {
        this.type = type;
    }

    /**
     * 解析参数类型，默认为文本框
     *
     * @param type
     * @return
     */
    public static SurveyType parseType(int type) {
        SurveyType result;
        // Code 3 has no case of its own and lands in the default: parseType(3) and, for example,
        // parseType(9) both return TEXT.
        switch (type) {
            case 1:
                result = RADIO;
                break;
            case 2:
                result = CHECKBOX;
                break;
            case 4:
                result = NUMBER;
                break;
            case 5:
                result = DATE;
                break;
            case 6:
                result = IDS;
                break;
            default:
                result = TEXT;
                break;
        }
        return result;
    }

    /**
     * @return 获取类型值
     */
    public int valueof() {
        return this.type;
    }

    @Override
    public String toString() {
        // Returns the numeric code, so RADIO prints as "1" rather than its name.
        return String.valueOf(type);
    }
}

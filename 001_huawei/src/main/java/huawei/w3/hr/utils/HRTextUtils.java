package huawei.w3.hr.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class HRTextUtils {

    public static final String CHAR_SHOW_NULL = "*";

    /**
     * 文本控件设置文本 如果text为空,控件显示"", 否则控件显示*
     * 
     * @param tView
     * @param text
     */
    public static void setTextWithStar(TextView tView, String text) {
        // Shows "*" when text is present. This is the opposite of getTextWithStar, which returns
        // "*" only for empty text.
        if (tView != null) {
            tView.setText(isTextNull(text) ? "" : CHAR_SHOW_NULL);
        }
    }

    /**
     * 文本控件设置文本 如果text为空,控件显示"", 否则控件显示text
     * 
     * @param tView
     * @param text
     */
    public static void setTextWithNull(TextView tView, String text) {
        if (tView != null) {
            tView.setText(isTextNull(text) ? "" : text);
        }
    }

    /**
     * 字符串为空或者为null转换为*
     * 
     * @param text
     * @return
     */
    public static String getTextWithStar(String text) {
        return isTextNull(text) ? CHAR_SHOW_NULL : text;
    }

    /**
     * 判断字符串为空或者为null
     * 
     * @param text
     * @return 是空或者null返回true不是返回false;
     */
    public static boolean isTextNull(String text) {
        // The literal "null" in any letter case counts as empty, the same as null or "".
        return TextUtils.isEmpty(text) || ("null").equalsIgnoreCase(text);
    }

    /**
     * 字符串为空或者为null转换为""
     * 
     * @param text
     * @return
     */
    public static String getTextIsNull(String text) {
        return isTextNull(text) ? "" : text;
    }

    /**
     * 字符串为空或者为null转换为0
     * 
     * @param text
     * @return
     */
    public static String getZeroIsNull(String text) {
        return isTextNull(text) ? "0" : text;
    }

    /**
     * 判断值为0 转换为*
     * 
     * @param integer
     * @return
     */
    public static String getTextWithZero(int integer) {
        // Zero becomes "*", which joinString then drops as empty content.
        return integer == 0 ? CHAR_SHOW_NULL : String.valueOf(integer);
    }

    /**
     * 返回以"#"分割的文本数组
     * 
     * @param text
     * @return
     */
    public static String[] getTextWithArray(String text) {
        // Only one trailing "#" is removed; inner empty fields stay, so "a##true#" gives "a", "",
        // "true". text must not be null.
        if (text.endsWith("#")) { // 去掉末尾的"#"
            text = text.substring(0, text.lastIndexOf("#"));
        }
        String[] array = text.split("#");
        return array;
    }
}

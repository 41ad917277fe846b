package com.huawei.mjet.utility;

/**
 * 字符串工具类（MJet）：沿用当前框架的字符串工具，另加 isEmpty 与 checkStr
 */
public class StringUtils extends com.huawei.w3.mobile.core.utility.StringUtils {

    /**
     * 是否为空串（null 或长度为 0）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 把 null、空串或 "null" 转为空串，其余原样返回
     */
    public static String checkStr(String str) {
        return isEmptyOrNull(str) ? "" : str;
    }
}

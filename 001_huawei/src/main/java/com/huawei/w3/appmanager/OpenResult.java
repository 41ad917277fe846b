/*
 * Carries the outcome of opening a URI: a success flag, a negative error code that starts at
 * unknown, and any view or fragment produced.
 */
package com.huawei.w3.appmanager;

/**
 * 打开资源返回结果
 **/
public class OpenResult {
    public static final int ERROR_OPENRESOURCE_UNKNOW = -1;
    public static final int ERROR_OPENRESOURCE_APPSTATE = -2;
    public static final int ERROR_OPENRESOURCE_URI = -3;
    public static final int ERROR_OPENRESOURCE_OTHER = -4;

    /**
     * 打开资源成功与否
     */
    public boolean isOpenSuccess = false;
    public int errorCode = ERROR_OPENRESOURCE_UNKNOW;
    /**
     * 对象View or Fragment
     */
    public Object returnEntity = null;
}

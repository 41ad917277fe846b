/*
 * Holds fixed directory names and package-name strings as static constants, and builds the app's
 * private data path and a default document-info object from them. Nothing here keeps state, so the
 * methods can be called in any order.
 */
package com.huawei.mjet.utility.document;

import android.content.Context;

/**
 * SDK内部信息资源的常量类
 * <p>
 */
public class DocumentConstants
{
    /**
     * Joined directly to a package name by getIDeskPackagePath with no separator added, so it must
     * keep its trailing slash.
     */
    public static final String DATA_PATH = "/data/data/";
    
    /**
     * 云端仓的相对目录
     */
    public static final String ATTACHMENT_PHONE_PATH = "attachments_phone";
    
    /**
     * 云端仓在手机上的缓存目录
     */
    public static final String ATTACHMENT_PHONE_RMS_PATH = "attachments_phone_rms";
    
    /**
     * CC目录(云端仓存在SD卡上的路径)
     */
    public static final String ATTACHMENT_SDCARD_PATH = "attachments_sdcard";
    
    /**
     * CC目录(云端仓存在SD卡上)的缓存目录
     */
    public static final String ATTACHMENT_SDCARD_RMS_PATH = "attachments_sdcard_rms";
    
    
    /**
     * 加密Gigatrust的包名字
     */
    public static final String GIGATRUST_PACKAGE_NAME = "com.gigatrust.GTAndroidClient";
    
    /**
     * WPS的包名字
     */
    public static final String WPS_PACKAGE_NAME = "com.kingsoft.moffice_pro_hw";
    
    /**
     * 得到当前应用程序的包数据目录
     * @param context
     * @return 应用程序的包数据目录路径
     */
    public static final String getIDeskPackagePath(Context context) {
        // For example, package a.b gives /data/data/a.b.
        return DATA_PATH + context.getPackageName();
    }
    
    /**
     * IWeDrive 封装缺省类
     * @return MPDocumentInfo
     */
    public static final MPDocumentInfo getDefaultDocumentInfo() {
        // A new instance is built on each call, so a caller can change it without affecting what
        // other callers get.
        MPDocumentInfo info = new MPDocumentInfo();
        info.setUserName("user00000");
        info.setUserPwd("");
        return info;
    }
    
}

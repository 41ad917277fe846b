/*
 * Path and package-name constants for attachment storage, plus two helpers: one builds a sample
 * MPDocumentInfo for tests and one builds the app's data folder path. Attachment folder names come
 * in pairs, a plain one and one ending in "_rms", for both SD card and phone memory.
 */
package com.huawei.w3.mobile.core.utility.document;

import android.content.Context;

public class DocumentConstants {
	/** data路径 **/
	public static final String  DATA_PATH              = "/data/data/";
	/** WPS文档处理包名 **/
	public static final String  WPS_PACKAGE_NAME       = "com.kingsoft.moffice_pro_hw";
	/** SD卡传输文件路径 **/
	public static final String  ATTACHMENT_SDCARD_PATH = "attachments_sdcard";
	public static final String  ATTACHMENT_SDCARD_RMS_PATH = "attachments_sdcard_rms";
	/** 手机内存传输文件路径 **/
	public static final String  ATTACHMENT_PHONE_PATH  = "attachments_phone";
	public static final String  ATTACHMENT_PHONE_RMS_PATH  = "attachments_phone_rms";
    
	public static final String GIGATRUST_PACKAGE_NAME = "com.gigatrust.GTAndroidClient";
    
    /**
     * 得到测试用文件默认信息类
     */
    public static final MPDocumentInfo getDefaultDocumentInfo() {
        MPDocumentInfo documentInfo = new MPDocumentInfo();
        documentInfo.setUserName("user00000");
        documentInfo.setUserPwd("");

        return documentInfo;
    }

    /**
     * Joins DATA_PATH with the caller's package name, so package "a.b" gives "/data/data/a.b",
     * with no trailing slash.
     */
    public static final String getIDeskPackagePath(Context context){
        return DATA_PATH + context.getPackageName();
    }
}

/*
 * Holds only static final constants for the app store code: storage file and directory names,
 * request parameter keys, a client OS code, a BYOD value and base values for positions.
 */
package com.huawei.w3.appmanager.utils;

public class StoreContant {
    
    /** 应用商店数据存取 */
    public static final String SHARED_FILE_NAME = "app_manager";
    /**
     *  应用商店OS 类型，客户端标识：android
     *  */
    public static final int ostype = 3;
    
    /** 是否是BYOD用户   */
    public static final int BYOD  = 1;
    
    /** 从外部带过来的应用跳转参数    */
    public static final String TO_ADD_APP_ID = "TO_ADD_APP_ID";
    
    public static final String APP_ICON_MANAGER_ID = "APP_ICON_MANAGER_ID";

    /**
     * The three position bases are ordered DEFAULT_APP_BASE_POSITION 0, APP_INIT_POSITION 500 and
     * APP_ICON_MANAGE_BASE_POSITION 2000.
     */
    public static final int APP_ICON_MANAGE_BASE_POSITION = 2000;

    public static final int DEFAULT_APP_BASE_POSITION = 0;

    public static final int APP_INIT_POSITION = 500;
    
    /** 应用版本号 */
    public static final String VERSION_NAME = "client";
    /** 用户UUID */
    public static final String UUID_NAME = "uuid";
    /** 请求语言 */
    public static final String REQUEST_LANGUAGE = "lang";

    /** 设置界面-开发者模式 */
    public static final String SETTING_DEVELOPER_MODE = "setting_developer_mode";
    /** APP图片缓存目录 */
    public static final String STORE_CACHEIMAGE_PATH = "store_cache_image";
    /** APP ZIP包缓存目录 */
    public static final String STORE_ZIP_PATH = "store_zip";
    
    /** APP 屏幕参数 */
    public static final String STORE_SCREEN = "store_screen";
    
    /** APP 新闻下载缓存地址 */
    public static final String NEWS_ATTACHMENT_PATH = "news_download_attachments";

}

/*
 * Lists the states getAppState derives from cached app records, from unregistered through
 * installing to upgrade, compatibility and NORMAL.
 */
package com.huawei.w3.appmanager;

/**
 * 应用安装、APP状态
 **/
public enum AppState {
    /** Bundle未安装 */
    NOT_INSTALLED, 
    /** Bundle正在安装 */
    INSTALLING, 
    INVALID, 
    NOT_MATCH, 
    
    /** 可升级应用可操作忽略 */
    UPGRADE_IGNORE, 
    
    /** 可升级应用不可以操作忽略 */
    UPGRADE_FORCE, 
    
    
    /**
     * 未注册包名
     */
    NOT_REGISTER, 
    
    /** 可升级应用可操作忽略但不兼容 */
    UPGRADE_IGNORE_NOT_MATCH,
        
    /** 可升级应用不可操作忽略但不兼容 */
    UPGRADE_FORCE_NOT_MATCH, 
    
    /** 本地可以启动或者访问URL */
    NORMAL;
}

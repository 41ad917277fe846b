/*
 * Holds the Bundle key for login parameters and the background login task's class name.
 */
package com.huawei.mjet.login.multiform.intranet.unite;

public class MPRemoteLoginConstant {

    public static final String REMOTE_LOGIN_PARAMS = "loginParams";
    
    public static final String TASK_CLASS_NAME = "huawei.w3.core.service.W3LoginInBackTask";
}

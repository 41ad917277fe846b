package com.huawei.mjet.login.permission;

/**
 * 用户权限检查结果（MJet），与当前框架的权限检查结果相同：permissionAllowed 与 message
 */
public class MPUserPermissionMsg extends com.huawei.w3.mobile.core.login.permission.MPUserPermissionMsg {
}

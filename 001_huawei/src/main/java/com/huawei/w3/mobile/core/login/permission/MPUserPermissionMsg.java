/*
 * Result holder for the permission check; defaults to allowed with no message.
 */
package com.huawei.w3.mobile.core.login.permission;

public class MPUserPermissionMsg {
    public boolean permissionAllowed = true;
    public String message = null;
}

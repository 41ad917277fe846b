// Stand-in for the iDesk SDK (com.huawei.idesk.mdm.manage.IMDMManageCallback), which no registry serves.
package com.huawei.idesk.mdm.manage;

/** Told the outcome of an MDM report or query. */
public interface IMDMManageCallback {
    void onResult(int code, String message);
}

// Stand-in for the iDesk SDK (com.huawei.idesk.mdm.manage.IMDMManager), which no registry serves.
package com.huawei.idesk.mdm.manage;

/** Device-management reporting, implemented by the app. */
public interface IMDMManager {
    void openReport();

    void shutDownReport();

    void setReportCallBack(IMDMManageCallback reportCallback);

    void setQueryCallBack(IMDMManageCallback queryCallback);
}

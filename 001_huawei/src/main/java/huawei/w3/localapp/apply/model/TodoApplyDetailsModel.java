package huawei.w3.localapp.apply.model;

import java.io.Serializable;
import java.util.List;

public class TodoApplyDetailsModel implements Serializable
{
    private static final long serialVersionUID = -3113684282078932520L;

    /**
     * Stays null until set; the getter creates no empty list.
     */
    private List<TodoApplyDetailsListModel> approvalHistoryInfo;

    private String appName;

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public List<TodoApplyDetailsListModel> getApprovalHistoryInfo()
    {
        return approvalHistoryInfo;
    }

    public void setApprovalHistoryInfo(List<TodoApplyDetailsListModel> approvalHistoryInfo)
    {
        this.approvalHistoryInfo = approvalHistoryInfo;
    }

}

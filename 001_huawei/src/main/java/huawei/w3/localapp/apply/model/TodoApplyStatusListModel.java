package huawei.w3.localapp.apply.model;

import java.io.Serializable;

public class TodoApplyStatusListModel implements Serializable
{
	
	/**
	 * Fixed explicitly, so the serialized identity of the class survives compatible member
	 * changes.
	 */
	private static final long serialVersionUID = 8448783001577529466L;

	private String appName;
    
	private String approver;
    
	private String appID;
    
    private String draftId;
        
    private String applyUid;
    
    private String statusCode;

    private String createTime;
    
    private String isMobile;
    

    
    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }
    
    public String getApprover()
    {
        return approver;
    }
    
    public void setApprover(String approver)
    {
        this.approver = approver;
    }
    
    public String getAppID()
    {
        return appID;
    }

    public void setAppID(String appID)
    {
        this.appID = appID;
    }

    public String getDraftId()
    {
        return draftId;
    }
    
    public void setDraftId(String draftId)
    {
        this.draftId = draftId;
    }

    public String getApplyUid()
    {
        return applyUid;
    }

    public void setApplyUid(String applyUid)
    {
        this.applyUid = applyUid;
    }

    public String getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }
    
    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getIsMobile()
    {
        return isMobile;
    }

    public void setIsMobile(String isMobile)
    {
        this.isMobile = isMobile;
    }

}

package huawei.w3.localapp.apply.model;

import huawei.w3.localapp.apply.common.StringUtils;

import java.io.Serializable;

/**
 * Serializable holder for an application entry. Keep serialVersionUID unchanged so stored
 * instances still deserialize after compatible field changes. isForwardUrl is kept as text and
 * never parsed to a boolean.
 */
public class TodoApplyAlwaysModel implements Serializable
{

    private static final long serialVersionUID = 2873920808487899887L;

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    private String appName;

    private String appId;

    private String workFlowType;

    private String workflowTypeClass;

    private String thridAppId;

    private String forwardAndroidUrl;
    
    private String isForwardUrl;
    
    private String androidPackageName;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getWorkFlowType()
    {
        return workFlowType;
    }

    public void setWorkFlowType(String workFlowType)
    {
        this.workFlowType = workFlowType;
    }

    public String getWorkflowTypeClass()
    {
        return workflowTypeClass;
    }

    public void setWorkflowTypeClass(String workflowTypeClass)
    {
        this.workflowTypeClass = workflowTypeClass;
    }

    public String getThridAppId()
    {
        return thridAppId;
    }

    public void setThridAppId(String thridAppId)
    {
        this.thridAppId = thridAppId;
    }

    public String getForwardAndroidUrl()
    {
        return forwardAndroidUrl;
    }

    public void setForwardAndroidUrl(String forwardAndroidUrl)
    {
        this.forwardAndroidUrl = forwardAndroidUrl;
    }

    public String getIsForwardUrl()
    {
        return isForwardUrl;
    }

    public void setIsForwardUrl(String isForwardUrl)
    {
        this.isForwardUrl = isForwardUrl;
    }

    /**
     * This is the only getter here that substitutes a default. A value that StringUtils.isEmpty
     * reports as empty comes back as "", while the field keeps what was set.
     */
    public String getAndroidPackageName()
    {
        return StringUtils.isEmpty(this.androidPackageName) ? "" : this.androidPackageName;
    }

    public void setAndroidPackageName(String androidPackageName)
    {
        this.androidPackageName = androidPackageName;
    }

}

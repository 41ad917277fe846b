/*
 * Serializable bean describing how one entry is opened: identifiers, workflow type strings, an
 * Android forward URL and package name, an open type, and an H5 URL with its target. All fields
 * are strings with a plain getter and setter. Only the package-name getter transforms what it
 * returns.
 */
package huawei.w3.localapp.apply.model;

import huawei.w3.localapp.apply.common.StringUtils;

import java.io.Serializable;

public class TodoApplyAlwaysModel implements Serializable
{

    /**
     * Fixed explicitly, so adding fields keeps the stream identity; removing or retyping fields
     * can still stop old streams from reading back.
     */
    private static final long serialVersionUID = 2873920808487899887L;

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    /**
     * Declared after its accessors, which has no effect, since serialization depends on the fixed
     * serialVersionUID and the field names, not on their order in the source.
     */
    private String appName;

    private String appId;

    private String workFlowType;

    private String workflowTypeClass;

    private String thridAppId;

    private String forwardAndroidUrl;
    
    private String isForwardUrl;
    
    private String androidPackageName;

    /** How the form opens: A in the app, C an H5 page, D an H5 page through MDM. */
    private String openType;

    private String h5Url;

    /** For an H5 page: 0 in the app's web view, 1 in the browser. */
    private String target;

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
     * Returns "" whenever StringUtils.isEmpty reports the stored name empty, otherwise the name as
     * stored; the field itself is not rewritten, so serialization still carries the raw value.
     */
    public String getAndroidPackageName()
    {
        return StringUtils.isEmpty(this.androidPackageName) ? "" : this.androidPackageName;
    }

    public void setAndroidPackageName(String androidPackageName)
    {
        this.androidPackageName = androidPackageName;
    }

    public String getOpenType()
    {
        return openType;
    }

    public void setOpenType(String openType)
    {
        this.openType = openType;
    }

    public String getH5Url()
    {
        return h5Url;
    }

    public void setH5Url(String h5Url)
    {
        this.h5Url = h5Url;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

}

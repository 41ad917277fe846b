package huawei.w3.localapp.todo.detail.model;

import com.huawei.mjet.utility.StringUtils;

import java.io.Serializable;

public class TodoApplyUrgeIMModel implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Written only through setId and printed by toString. getId never returns it.
     */
    private String id;

    // 应用唯一标识
    private String appID;

    // 内容类型
    private String contentType;

    private String eflowName;

    // 任务UUID
    private String taskuuid;
    // 审批人
    private String handler;
    // 环节名称
    private String nodeName;
    // 申请人
    private String applicant;

    // 进度查询的字典
    private TodoApplyStatusListModel infoDic;

    // 转发链接地址安卓
    private String forwardAndroidUrl;
    // 转发链接地址IOS
    private String forwardIosUrl;
    
    private String msgFrom;//消息来源

    public String getEflowName() {
        return StringUtils.isEmpty(eflowName) ? "" : eflowName;
    }

    public void setEflowName(String eflowName) {
        this.eflowName = eflowName;
    }

    /**
     * Unlike most getters here, this returns the field as stored, so it may be null.
     */
    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getNodeName() {
        return StringUtils.isEmpty(nodeName) ? "" : nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getApplicant() {
        return StringUtils.isEmpty(applicant) ? "" : applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getAppID() {
        return StringUtils.isEmpty(appID) ? "" : appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getContentType() {
        return StringUtils.isEmpty(contentType) ? "" : contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        // Joins the raw fields with no separator. For example, "t1", "u2" and "n3" give "t1u2n3".
        // A null part appears as the text "null", unlike getTaskuuid and getNodeName, which give
        // "" for null.
        return taskuuid+handler+nodeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TodoApplyUrgeIMModel [id=" + id + ", appID=" + appID + ", contentType=" + contentType + ", eflowName="
                + eflowName + ", taskuuid=" + taskuuid + ", handler=" + handler + ", nodeName=" + nodeName
                + ", applicant=" + applicant + ", infoDic=" + infoDic + "]";
    }

    public String getForwardAndroidUrl() {
        return StringUtils.isEmpty(forwardAndroidUrl) ? "" : forwardAndroidUrl;
    }

    public void setForwardAndroidUrl(String forwardAndroidUrl) {
        this.forwardAndroidUrl = forwardAndroidUrl;
    }

    public String getForwardIosUrl() {
        return StringUtils.isEmpty(forwardIosUrl) ? "" : forwardIosUrl;
    }

    public void setForwardIosUrl(String forwardIosUrl) {
        this.forwardIosUrl = forwardIosUrl;
    }

    /**
     * Returns the nested record as stored, possibly null. Its own getters supply the empty-string
     * defaults.
     */
    public TodoApplyStatusListModel getInfoDic() {
        return infoDic;
    }

    public void setInfoDic(TodoApplyStatusListModel infoDic) {
        this.infoDic = infoDic;
    }

    public String getTaskuuid() {
        return StringUtils.isEmpty(taskuuid) ? "" : taskuuid;
    }
    
    public String getMsgFrom() {
        // Returned as stored, with no empty-string default.
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setTaskuuid(String taskuuid) {
        this.taskuuid = taskuuid;
    }

}

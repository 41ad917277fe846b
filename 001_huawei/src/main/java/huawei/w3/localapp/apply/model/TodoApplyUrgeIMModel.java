/*
 * Serializable data holder for a to-do urge message, where each field is read and written through
 * its own getter and setter with no checks on values. The one derived value is the id returned by
 * getId, which is built from three other fields rather than the stored id. toString, by contrast,
 * prints the stored id field along with infoDic, a nested status-list model.
 */
package huawei.w3.localapp.apply.model;

import java.io.Serializable;

public class TodoApplyUrgeIMModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String appID;

    private String contentType;

    private String eflowName;

    private String taskuuid;

    private String handler;

    private String nodeName;

    private String applicant;

    private String forwardIosUrl;

    private String forwardAndroidUrl;

    private String msgFrom;

    public String getEflowName() {
        return eflowName;
    }

    public void setEflowName(String eflowName) {
        this.eflowName = eflowName;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    // id 由任务、处理人和节点名拼接而成
    public String getId() {
        // The value stored by setId is not read here, so getId and toString can show different
        // ids. For example, taskuuid "T1", handler "u2" and nodeName "N3" give "T1u2N3", and a
        // null part is concatenated as the text "null".
        return taskuuid + handler + nodeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints the stored id field and leaves out forwardIosUrl, forwardAndroidUrl and msgFrom.
        return "TodoApplyUrgeIMModel [id=" + id + ", appID=" + appID + ", contentType=" + contentType + ", eflowName=" + eflowName + ", taskuuid="
            + taskuuid + ", handler=" + handler + ", nodeName=" + nodeName + ", applicant=" + applicant + ", infoDic=" + infoDic + "]";
    }

    public String getForwardAndroidUrl() {
        return forwardAndroidUrl;
    }

    public void setForwardAndroidUrl(String forwardAndroidUrl) {
        this.forwardAndroidUrl = forwardAndroidUrl;
    }

    public String getForwardIosUrl() {
        return forwardIosUrl;
    }

    public void setForwardIosUrl(String forwardIosUrl) {
        this.forwardIosUrl = forwardIosUrl;
    }

    public TodoApplyStatusListModel getInfoDic() {
        return infoDic;
    }

    public void setInfoDic(TodoApplyStatusListModel infoDic) {
        this.infoDic = infoDic;
    }

    public String getTaskuuid() {
        return taskuuid;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setTaskuuid(String taskuuid) {
        this.taskuuid = taskuuid;
    }

    /**
     * Declared after the methods, but as an instance field it still starts as null and is readable
     * from every method above.
     */
    private TodoApplyStatusListModel infoDic;

}

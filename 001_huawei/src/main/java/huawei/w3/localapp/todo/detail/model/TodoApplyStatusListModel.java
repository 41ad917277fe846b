/*
 * Serializable record of one application's progress: app name and ID, draft ID, applicant,
 * approver, status code and text, mobile flag and forward links. Most getters return "" in place
 * of a null or empty value. setAppName and setAppID clean the value on the way in. getApprover
 * removes repeated names from its comma-separated value and writes the result back into the field,
 * so reading it also changes the object.
 */
package huawei.w3.localapp.todo.detail.model;

import android.text.TextUtils;

import com.huawei.mjet.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TodoApplyStatusListModel implements Serializable {

    private static final long serialVersionUID = 8448783001577529466L;
    // 应用名称
    private String appName;
    // 创建时间
    private String createTime;
    // 应用ID
    private String appID;
    // 草稿ID
    private String draftId;
    // 审批人
    private String approver;
    // 任务状态码
    private String statusCode;
    // 是否移动端
    private String isMobile;
    // 申请人
    private String applyUid;
    // 任务状态描述
    private String statusDesc;

    // 转发链接地址安卓
    private String forwardAndroidUrl;
    // 转发链接地址IOS
    private String forwardIosUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        // Stores "" for null or empty input, so getAppName can return null only before the first
        // call here.
        this.appName = StringUtils.isEmpty(appName) ? "" : appName;
    }

    /**
     * Splits on commas, keeps the first occurrence of each name in order, rejoins them and stores
     * the result. For example, "a,b,a" becomes "a,b". Pieces are compared exactly, so "a" and " a"
     * both stay. A null or empty field is returned unchanged.
     */
    public String getApprover() {
        if (!TextUtils.isEmpty(approver)) {
            String[] approvers = this.approver.split(",");
            ArrayList<String> approveList = new ArrayList<>();
            for (String approveStr : approvers) {
                if (!approveList.contains(approveStr)) { // 判断选定的值是否存在列表中
                    approveList.add(approveStr); // 不存在，则放入列表中
                }
            }
            // Only a value made of commas alone, such as ",,", splits to no elements. The list is
            // then empty and the field keeps its old text.
            if (approveList != null && approveList.size() > 0) { // 判断列表是否非空
                StringBuffer stringBuffer = new StringBuffer();
                for (String approveStr : approveList) {
                    stringBuffer.append(approveStr);
                    // indexOf finds the first match, which is the only one because the list holds
                    // no repeats. So a comma follows every element except the last.
                    if (approveList.size() - 1 != approveList.indexOf(approveStr)) { // 列表中的最后一个元素不能加","
                        stringBuffer.append(",");
                    }
                }
                this.approver = stringBuffer.toString();
            }
        }
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getAppID() {
        // Replaces a null or empty field with "" in the field itself, not only in the returned
        // value.
        if (StringUtils.isEmpty(appID)) {
            appID = "";
        }
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = StringUtils.isEmpty(appID) ? "" : appID;
    }

    public String getDraftId() {
        return StringUtils.isEmpty(draftId) ? "" : draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getApplyUid() {
        return StringUtils.isEmpty(applyUid) ? "" : applyUid;
    }

    public void setApplyUid(String applyUid) {
        this.applyUid = applyUid;
    }

    public String getStatusCode() {
        return StringUtils.isEmpty(statusCode) ? "" : statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCreateTime() {
        return StringUtils.isEmpty(createTime) ? "" : createTime;
    }

    public void setCreateTime(String time) {
        this.createTime = time;
    }

    public String getIsMobile() {
        return StringUtils.isEmpty(isMobile) ? "" : isMobile;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    @Override
    public String toString() {
        return "TodoApplyStatusListModel [appName=" + appName + ", createTime=" + createTime + ", appID=" + appID
                + ", draftId=" + draftId + ", approver=" + approver + ", statusCode=" + statusCode + ", isMobile="
                + isMobile + ", applyUid=" + applyUid + "]";
    }

    public String getStatusDesc() {
        return StringUtils.isEmpty(statusDesc) ? "" : statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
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

}

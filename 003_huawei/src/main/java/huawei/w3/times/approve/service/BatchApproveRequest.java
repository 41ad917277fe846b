/*
 * Starts each batch-approval network request and routes its result to one Handler under a distinct
 * message code. Every method follows the same path. A request task is built, usually from the task
 * class's static doExecute parameter map. A fresh TimesCallback is then tagged with the method's
 * code, and TimesRequestManager runs the task asynchronously. The Handler's owner must dispatch on
 * codes 20001 to 20007 to tell the replies apart.
 */
package huawei.w3.times.approve.service;

import android.content.Context;
import android.os.Handler;

import huawei.w3.times.approve.http.ApproveEmployeesRequestTask;
import huawei.w3.times.approve.http.ApproveProjectConfirmRequestTask;
import huawei.w3.times.approve.http.ApproveProjectInfoRequestTask;
import huawei.w3.times.approve.http.ApproveProjectListRequestTask;
import huawei.w3.times.approve.http.ApproveProjectRejectRequestTask;
import huawei.w3.times.approve.http.ApproveProjectsRequestTask;
import huawei.w3.times.approve.http.ApproveWeeksRequestTask;
import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;

import java.util.List;
import java.util.Map;

/**
 * 批量审批相关网络请求，结果以下列消息代码回调.
 */
public class BatchApproveRequest {
    // ApproveOne网络请求，获取周信息
    public static final int MESSAGE_ALL_APPROVE_PROJECT = 20001;

    // ApproveMutiProj网络请求，获取一周工时
    public static final int MESSAGE_APPROVE_TIME_CARD_INFO = 20002;

    // AllApplyFilterInfo网络请求，生成周下拉列表
    public static final int MESSAGE_APPROVE_WEEKS = 20003;

    // AllApplyFilterInfo网络请求，生成项目下拉列表
    public static final int MESSAGE_APPROVE_PROJECTS = 20004;

    // AllApplyFilterInfo网络请求，生成员工下拉列表
    public static final int MESSAGE_APPROVE_EMPLOYEES = 20005;

    // 批量审批通过请求，ApprovedMutiProj
    public static final int MESSAGE_APPROVE_PROJECT_CONFIRM = 20006;

    // 批量审批不通过请求，RejectedMutiProj
    public static final int MESSAGE_APPROVE_PROJECT_REJECT = 20007;

    /**
     * Used both to build each TimesCallback and to look up the TimesRequestManager.
     */
    private Context context;
    // Each request gets its own callback with its message code, so overlapping requests keep theirs.
    private Handler handler;

    /**
     * The Handler given here receives every result of this object, whichever method started the
     * request.
     */
    public BatchApproveRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 批量审批，ApproveOne网络请求
     * 
     * @param approveOptions
     *            批量审批查询条件
     */
    public void requestApproveProjectList(ApproveOptions approveOptions) {
        // Null options send nothing and post no message, so the caller gets no reply for that
        // call.
        if (approveOptions == null) {
            return;
        }

        ApproveProjectListRequestTask task = new ApproveProjectListRequestTask(
                ApproveProjectListRequestTask.doExecute(approveOptions));
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_ALL_APPROVE_PROJECT);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 批量审批，ApproveMutiProj网络请求，获取一周工时
     * 
     * @param timeCardProId
     *            工时卡id
     */
    public void requestData(String timeCardProId) {
        // timeCardProId is not checked here; it goes straight to the task's doExecute, and the
        // reply arrives as MESSAGE_APPROVE_TIME_CARD_INFO.
        ApproveProjectInfoRequestTask task = new ApproveProjectInfoRequestTask(
                ApproveProjectInfoRequestTask.doExecute(timeCardProId));
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_TIME_CARD_INFO);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 批量审批，AllApplyFilterInfo网络请求，根据筛选项条件请求周查询条件
     * 
     * @param approveOptions
     *            批量审批查询条件
     */
    public void requestApproveWeeksRequest(ApproveOptions approveOptions) {
        // Unlike requestApproveProjectList, this method does not reject null options.
        // ApproveWeeksRequestTask.doExecute then returns null, and the task is built with null
        // params. The parsed result is an Applyfilterinfo, or null when any of the three lists is
        // missing or empty.
        ApproveWeeksRequestTask task = new ApproveWeeksRequestTask(
                ApproveWeeksRequestTask.doExecute(approveOptions));
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_WEEKS);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 批量审批，AllApplyFilterInfo网络请求，请求项目查询条件list
     * 
     */
    public void requestApproveProjectsRequest() {
        // This task is built without any parameter map, so nothing from the caller shapes this
        // request.
        ApproveProjectsRequestTask task = new ApproveProjectsRequestTask();
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_PROJECTS);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 批量审批，AllApplyFilterInfo网络请求，请求员工查询条件
     */
    public void requestApproveEmployeesRequest() {
        // doExecute here takes no input, so no caller option shapes the employee-list request.
        ApproveEmployeesRequestTask task = new ApproveEmployeesRequestTask(
                ApproveEmployeesRequestTask.doExecute());
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_EMPLOYEES);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 确认批量审批通过请求
     * 
     * @param timeSheetIds
     *            一组工时id
     */
    public void requestConfirmApproveProject(
            List<Map<String, String>> timeSheetIds) {
        // A null or empty id list sends nothing and posts no message.
        if (timeSheetIds == null || timeSheetIds.size() == 0) {
            return;
        }

        // The whole list goes to the task's doExecute in one call, so all the listed sheets travel
        // in a single request.
        ApproveProjectConfirmRequestTask task = new ApproveProjectConfirmRequestTask(
                ApproveProjectConfirmRequestTask.doExecute(timeSheetIds));
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_PROJECT_CONFIRM);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

    /**
     * 批量审批拒绝请求
     * 
     * @param rejectOptions
     *            拒绝数据集合
     */
    public void requestRejectApproveProject(Map<String, String> rejectOptions) {
        // A null or empty reject map sends nothing, so no MESSAGE_APPROVE_PROJECT_REJECT arrives
        // for that call.
        if (rejectOptions == null || rejectOptions.size() == 0) {
            return;
        }

        ApproveProjectRejectRequestTask task = new ApproveProjectRejectRequestTask(
                ApproveProjectRejectRequestTask.doExecute(rejectOptions));
        TimesCallback timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(MESSAGE_APPROVE_PROJECT_REJECT);
        TimesRequestManager.getManager(context).asyncRequest(task,
                timesCallback);
    }

}

/*
 * Single entry point for the batch approval requests. Each public method creates a new HTTP task
 * with the stored context, error handler and Handler. It tags the task with one of the message
 * codes, 20001 to 20007, so the shared Handler can tell the results apart. Then it starts the
 * task. Some methods first check their input and send nothing when it is null or empty. Others
 * pass it straight to the task, so any input checks happen in the task itself. This class keeps no
 * request state beyond its three constructor arguments, so the same object can start any number of
 * requests.
 */
package huawei.w3.localapp.times.approve.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.localapp.times.approve.http.ApproveEmployeesRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveProjectConfirmRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveProjectInfoRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveProjectListRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveProjectRejectRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveProjectsRequestTask;
import huawei.w3.localapp.times.approve.http.ApproveWeeksRequestTask;
import huawei.w3.localapp.times.approve.model.ApproveOptions;

import java.util.List;
import java.util.Map;

/**
 * 批量审批业务请求
 */
public class BatchApproveRequest {
    /**
     * 审核项目消息类型
     */
    public static final int MESSAGE_ALL_APPROVE_PROJECT = 20001;

    /**
     * 审核时间卡消息类型
     */
    public static final int MESSAGE_APPROVE_TIME_CARD_INFO = 20002;

    /**
     * 审核时间卡周列表
     */
    public static final int MESSAGE_APPROVE_WEEKS = 20003;

    /**
     * 审核时间卡筛选项目列表
     */
    public static final int MESSAGE_APPROVE_PROJECTS = 20004;

    /**
     * 审核时间卡筛选审核人列表
     */
    public static final int MESSAGE_APPROVE_EMPLOYEES = 20005;
    
    /**
     * 批量审批确认
     */
    public static final int MESSAGE_APPROVE_PROJECT_CONFIRM = 20006;
    
    /**
     * 批量审批拒绝
     */
    public static final int MESSAGE_APPROVE_PROJECT_REJECT = 20007;


    /**
     * 异常处理接口对象
     */
    private IHttpErrorHandler errorInterface;

    /**
     * 程序运行环境
     */
    private Context context;

    /**
     * 该业务的消息Handler
     */
    private Handler handler;

    /**
     * 构造方法
     * 
     * @param context
     *            程序运行环境
     * @param errorInterface
     *            异常处理接口对象
     * @param handler
     *            该业务的消息Handler
     */
    public BatchApproveRequest(Context context, IHttpErrorHandler errorInterface,
            Handler handler) {
        // These three references are reused for every task this object creates, so all results
        // reach the same Handler and error handler.
        this.context = context;
        this.errorInterface = errorInterface;
        this.handler = handler;
    }

    /**
     * 请求审批项目信息
     */
    public void requestApproveProjectList(ApproveOptions approveOptions) {
        // A null options object starts no task, so no MESSAGE_ALL_APPROVE_PROJECT message is sent.
        if(approveOptions != null) {
            ApproveProjectListRequestTask approveProjectListRequestTask = new ApproveProjectListRequestTask(
                    context, errorInterface, handler);
            // The message code set here is how the Handler tells this result apart from the other
            // six request types.
            approveProjectListRequestTask.setMessageWhat(MESSAGE_ALL_APPROVE_PROJECT);
            approveProjectListRequestTask.doExecute(approveOptions);
        }
    }

    /***
     * 请求审核时间卡信息
     * 
     * @param projectID
     */
    public void requestData(String projectID) {
        // A new task is created on each call, so each request gets its own task object.
        ApproveProjectInfoRequestTask approveProjectInfoRequestTask = 
                new ApproveProjectInfoRequestTask(context, errorInterface, handler);
        approveProjectInfoRequestTask.setMessageWhat(MESSAGE_APPROVE_TIME_CARD_INFO);
        approveProjectInfoRequestTask.doExecute(projectID);
    }

    /**
     * 请求审核周列表
     */
    public void requestApproveWeeksRequest(ApproveOptions approveOptions) {
        // There is no null check here; ApproveWeeksRequestTask.doExecute itself ignores null
        // options and sends nothing.
        ApproveWeeksRequestTask approveWeeks = 
                new ApproveWeeksRequestTask(context, errorInterface, handler);
        approveWeeks.setMessageWhat(MESSAGE_APPROVE_WEEKS);
        approveWeeks.doExecute(approveOptions);
    }

    /**
     * 请求审核项目列表
     */
    public void requestApproveProjectsRequest() {
        ApproveProjectsRequestTask approveProjects =
                new ApproveProjectsRequestTask(context, errorInterface, handler);
        approveProjects.setMessageWhat(MESSAGE_APPROVE_PROJECTS);
        // This task is started with execute() and no parameters, unlike the others, which go
        // through doExecute.
        approveProjects.execute();
    }

    /**
     * 请求审核人员列表
     */
    public void requestApproveEmployeesRequest() {
        ApproveEmployeesRequestTask approveEmployees = 
                new ApproveEmployeesRequestTask(context, errorInterface, handler);
        approveEmployees.setMessageWhat(MESSAGE_APPROVE_EMPLOYEES);
        approveEmployees.doExecute();
    }
    
    /**
     * 请求批量确认（按周批量确认）
     */
    public void requestConfirmApproveProject(List<Map<String, String>> paramsMap) {
        // A null or empty list of confirm entries sends nothing, so the Handler gets no
        // MESSAGE_APPROVE_PROJECT_CONFIRM message.
        if(paramsMap != null && paramsMap.size() != 0) {
            ApproveProjectConfirmRequestTask approveProjectConfirm = 
                    new ApproveProjectConfirmRequestTask(context, errorInterface, handler);
            approveProjectConfirm.setMessageWhat(MESSAGE_APPROVE_PROJECT_CONFIRM);
            // The whole list goes out in one task, one map per entry to confirm.
            approveProjectConfirm.doExecute(paramsMap);
        }
    }
    
    /**
     * 请求批量拒绝
     */
    public void requestRejectApproveProject(Map<String, String> paramsMap) {
        // A null or empty reject map is ignored in the same way, with no task created.
        if(paramsMap != null && paramsMap.size() != 0) {
            ApproveProjectRejectRequestTask approveProjectReject = 
                    new ApproveProjectRejectRequestTask(context, errorInterface, handler);
            approveProjectReject.setMessageWhat(MESSAGE_APPROVE_PROJECT_REJECT);
            approveProjectReject.doExecute(paramsMap);
        }
    }
}

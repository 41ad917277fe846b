/*
 * Sends time card requests (work item query, delete, save, approver lookup and leave query) and
 * routes their replies through the Handler given at construction. Each request method follows one
 * order: cancel that kind's previous task through MPHttpManager if one exists, build a new task
 * from its class's static doExecute, create a fresh TimesCallback tagged with that kind's message
 * code, then submit the pair through TimesRequestManager. A field per kind keeps only the latest
 * task of that kind, while tasks of different kinds can run side by side. cancel() stops the
 * latest task of every kind.
 */
package huawei.w3.times.timecard.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.w3.mobile.core.http.MPHttpManager;

import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;
import huawei.w3.times.timecard.http.DelTimeCardAsyncTask;
import huawei.w3.times.timecard.http.QueryApproversAsyncTask;
import huawei.w3.times.timecard.http.QueryTimeCardWBSAsyncTask;
import huawei.w3.times.timecard.http.QueryVacationAsyncTask;
import huawei.w3.times.timecard.http.SaveTimeCardAsyncTask;
import huawei.w3.times.timecard.model.TimeCardInfo;

import java.util.List;

/**
 * 提交工时控制器
 */
public class TimeCardController {

    /**
     * 提交工时列表查询请求HANDLER
     */
    public static final int TIME_CARD_QUERY_HANDLER = 0x101;

    /**
     * 审批人查询HANDLER
     */
    public static final int TIME_CARD_QUERY_APPROVER_HANDLER = 0x104;
    
    /**
     * 工时删除HANDLER
     */
    public static final int TIME_CARD_DEL_HANDLER = 0x102;

    /**
     * 工时保存HANDLER
     */
    public static final int TIME_CARD_SAVE_HANDLER = 0x103;

    /**
     * 查询休假HANDLER
     */
    public static final int TIME_CARD_VACATION_QUERY_HANDLER = 0x105;

    /**
     * Context and Handler are kept for the controller's whole life; every new callback and every
     * TimesRequestManager lookup uses them.
     */
    private Context context;

    private Handler handler;

    /**
     * Overwritten by each request; earlier tasks keep the callback they were submitted with, so
     * this field only points at the most recent one.
     */
    private TimesCallback timesCallback;

    /**
     * Latest delete task, or null if none was started; these task fields are replaced by new
     * requests but never cleared, even by cancel().
     */
    private DelTimeCardAsyncTask delTimeCardAsyncTask;

    private QueryTimeCardWBSAsyncTask queryTimeCardWBSAsyncTask;

    private SaveTimeCardAsyncTask saveTimeCardAsyncTask;

    private QueryVacationAsyncTask queryVacationAsyncTask;

    private QueryApproversAsyncTask queryApproversAsyncTask;
    
    /**
     * 构造方法
     * 
     * @param context 上下文
     * @param handler 回调
     */
    public TimeCardController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // A callback is built here. Each request method builds its own callback and sets its
        // message code on it just before sending.
        timesCallback = new TimesCallback(context, handler);
    }

    /**
     * requestData
     * 
     * @param timeCardParamBean 工时参数实体
     */
    public void requestData(TimeCardInfo timeCardParamBean) {
        // Only the previous task of this same kind is cancelled; a pending save, delete or other
        // query keeps running.
        if (queryTimeCardWBSAsyncTask != null) {
            MPHttpManager.cancel(queryTimeCardWBSAsyncTask);
        }
        queryTimeCardWBSAsyncTask = new QueryTimeCardWBSAsyncTask(QueryTimeCardWBSAsyncTask
                .doExecute(timeCardParamBean));
        // A new callback is needed because setMessageWhat changes it; retagging a shared one would
        // also change the code on a callback an earlier task may still hold.
        timesCallback = new TimesCallback(context, handler);
        // The callback carries 0x101 (257), a code distinct from the other four kinds, which use
        // 0x102 to 0x105.
        timesCallback.setMessageWhat(TIME_CARD_QUERY_HANDLER);
        TimesRequestManager.getManager(context).asyncRequest(queryTimeCardWBSAsyncTask, timesCallback);
    }

    /**
     * delTimeCard
     * 
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param systemID 系统流水号
     * @param timeCardWBSIDList 删除的工时WBS ID集合
     */
    public void delTimeCard(String startTime, String endTime, String systemID, List<String> timeCardWBSIDList) {
        if (delTimeCardAsyncTask != null) {
            MPHttpManager.cancel(delTimeCardAsyncTask);
        }
        // Arguments go to doExecute in this order: start time, end time, system id, then the list
        // of WBS ids to delete.
        delTimeCardAsyncTask = new DelTimeCardAsyncTask(DelTimeCardAsyncTask.doExecute(startTime, endTime, systemID,
                timeCardWBSIDList));
        timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(TIME_CARD_DEL_HANDLER);
        TimesRequestManager.getManager(context).asyncRequest(delTimeCardAsyncTask, timesCallback);
    }

    /**
     * 保存提交工时
     * 
     * @param timeCardParamBean 工时参数实体
     */
    public void SaveTimeCard(TimeCardInfo timeCardParamBean) {
        if (saveTimeCardAsyncTask != null) {
            MPHttpManager.cancel(saveTimeCardAsyncTask);
        }
        saveTimeCardAsyncTask = new SaveTimeCardAsyncTask(SaveTimeCardAsyncTask.doExecute(timeCardParamBean));
        timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(TIME_CARD_SAVE_HANDLER);
        TimesRequestManager.getManager(context).asyncRequest(saveTimeCardAsyncTask, timesCallback);
    }

    /**
     * 查询人员信息
     * 
     * @param listStr 参数列表
     */
    public void queryApprover(List<String> listStr) {
        if (queryApproversAsyncTask != null) {
            MPHttpManager.cancel(queryApproversAsyncTask);
        }
        // The approver id list passes straight to doExecute with no check for null or empty.
        queryApproversAsyncTask = new QueryApproversAsyncTask(QueryApproversAsyncTask.doExecute(listStr));
        timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(TIME_CARD_QUERY_APPROVER_HANDLER);
        TimesRequestManager.getManager(context).asyncRequest(queryApproversAsyncTask, timesCallback);
    }

    /**
     * 查询休假请求
     * 
     * @param timeCardParamBean 工时实体
     */
    public void QueryVacationData(TimeCardInfo timeCardParamBean) {
        if (queryVacationAsyncTask != null) {
            MPHttpManager.cancel(queryVacationAsyncTask);
        }
        queryVacationAsyncTask = new QueryVacationAsyncTask(QueryVacationAsyncTask.doExecute(timeCardParamBean));
        timesCallback = new TimesCallback(context, handler);
        timesCallback.setMessageWhat(TIME_CARD_VACATION_QUERY_HANDLER);
        TimesRequestManager.getManager(context).asyncRequest(queryVacationAsyncTask, timesCallback);
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Stops the latest task of each kind through TimesRequestManager; the null checks skip
        // kinds that were never requested, and the fields keep their tasks afterwards.
        if (queryVacationAsyncTask != null) {
            TimesRequestManager.getManager(context).cancel(queryVacationAsyncTask);
        }
        if (queryApproversAsyncTask != null) {
            TimesRequestManager.getManager(context).cancel(queryApproversAsyncTask);
        }
        if (saveTimeCardAsyncTask != null) {
            TimesRequestManager.getManager(context).cancel(saveTimeCardAsyncTask);
        }
        if (delTimeCardAsyncTask != null) {
            TimesRequestManager.getManager(context).cancel(delTimeCardAsyncTask);
        }
        if (queryTimeCardWBSAsyncTask != null) {
            TimesRequestManager.getManager(context).cancel(queryTimeCardWBSAsyncTask);
        }
    }
}

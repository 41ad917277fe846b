/*
 * Starts the time card network requests: querying WBS items, deleting, saving, finding approvers
 * and querying vacation data. Each method follows the same sequence: ask any earlier task of the
 * same kind to cancel, build a fresh task sharing the controller's context, error handler and
 * Handler, tag it with that request's message code, then execute it with the caller's arguments.
 * Results come back through the shared Handler, where the message code tells the requests apart;
 * tasks of different kinds do not cancel each other and can overlap.
 */
package huawei.w3.localapp.times.timecard.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.localapp.times.timecard.http.DelTimeCardAsyncTask;
import huawei.w3.localapp.times.timecard.http.QueryApproversAsyncTask;
import huawei.w3.localapp.times.timecard.http.QueryTimeCardWBSAsyncTask;
import huawei.w3.localapp.times.timecard.http.QueryVacationAsyncTask;
import huawei.w3.localapp.times.timecard.http.SaveTimeCardAsyncTask;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;

import java.util.List;

public class TimeCardController {

    private IHttpErrorHandler errorInterface;
    private Context context;
    private Handler handler;
    private DelTimeCardAsyncTask delTimeCardAsyncTask;
    private QueryTimeCardWBSAsyncTask queryTimeCardWBSAsyncTask;
    private SaveTimeCardAsyncTask saveTimeCardAsyncTask;
    private QueryApproversAsyncTask queryApproversAsyncTask;
    private QueryVacationAsyncTask queryVacationAsyncTask;

    /**
     * Each request kind has its own value; keep them distinct, or the Handler cannot tell which
     * reply it received.
     */
    public static final int TIME_CARD_QUERY_HANDLER = 257;
    public static final int TIME_CARD_DEL_HANDLER = 258;
    public static final int TIME_CARD_SAVE_HANDLER = 259;
    public static final int TIME_CARD_QUERY_APPROVER_HANDLER = 260;
    public static final int TIME_CARD_VACATION_QUERY_HANDLER = 261;

    /**
     * These three references are passed unchanged to every task created later, so they must stay
     * valid for as long as requests can finish.
     */
    public TimeCardController(Context context, IHttpErrorHandler errorInterface, Handler handler) {
        this.context = context;
        this.errorInterface = errorInterface;
        this.handler = handler;
    }

    /**
     * Only the most recent WBS query is kept; an earlier one still held in this field is cancelled
     * first, so its result may never arrive.
     */
    public void requestData(TimeCardInfo timeCardInfo) {
        if (queryTimeCardWBSAsyncTask != null) {
            queryTimeCardWBSAsyncTask.cancel(true);
        }

        queryTimeCardWBSAsyncTask = new QueryTimeCardWBSAsyncTask(context, errorInterface, handler);
        queryTimeCardWBSAsyncTask.showDefaultProgress(12);
        queryTimeCardWBSAsyncTask.setMessageWhat(TIME_CARD_QUERY_HANDLER);
        queryTimeCardWBSAsyncTask.doExecute(timeCardInfo);
    }

    /**
     * Passes the time range, system id and WBS id list straight to the task in that order; nothing
     * here checks them for null or empty.
     */
    public void delTimeCard(String startTime, String endTime,String systemID,List<String> timeCardWBSIDList) {
        if (delTimeCardAsyncTask != null) {
            delTimeCardAsyncTask.cancel(true);
        }

        delTimeCardAsyncTask = new DelTimeCardAsyncTask(context, errorInterface, handler);
        delTimeCardAsyncTask.showDefaultProgress(12);
        delTimeCardAsyncTask.setMessageWhat(TIME_CARD_DEL_HANDLER);
        delTimeCardAsyncTask.doExecute(startTime, endTime,systemID,timeCardWBSIDList);

    }

    public void SaveTimeCard(TimeCardInfo timeCardInfo) {
        if (saveTimeCardAsyncTask != null) {
            saveTimeCardAsyncTask.cancel(true);
        }

        saveTimeCardAsyncTask = new SaveTimeCardAsyncTask(context, errorInterface, handler);
        saveTimeCardAsyncTask.showDefaultProgress(12);
        saveTimeCardAsyncTask.setMessageWhat(TIME_CARD_SAVE_HANDLER);
        saveTimeCardAsyncTask.doExecute(timeCardInfo);
    }

    /**
     * A new approver lookup replaces any pending one, so rapid repeated calls leave only the last
     * list being queried.
     */
    public void queryApprover(List<String> wbsIdList) {
        if (queryApproversAsyncTask != null) {
            queryApproversAsyncTask.cancel(true);
        }
        queryApproversAsyncTask = new QueryApproversAsyncTask(context, errorInterface, handler);
        queryApproversAsyncTask.showDefaultProgress(12);
        queryApproversAsyncTask.setMessageWhat(TIME_CARD_QUERY_APPROVER_HANDLER);
        queryApproversAsyncTask.doExecute(wbsIdList);

    }

    public void QueryVacationData(TimeCardInfo timeCardInfo) {
        if (queryVacationAsyncTask != null) {
            queryVacationAsyncTask.cancel(true);
        }
        queryVacationAsyncTask = new QueryVacationAsyncTask(context, errorInterface, handler);
        queryVacationAsyncTask.showDefaultProgress(12);
        queryVacationAsyncTask.setMessageWhat(TIME_CARD_VACATION_QUERY_HANDLER);
        queryVacationAsyncTask.doExecute(timeCardInfo);

    }
}

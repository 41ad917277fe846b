/*
 * Starts the asynchronous server requests behind the claim screens: default claim system, claim
 * system list, claim weeks, time sheet list, delete, copy from last week, submit, recall and
 * deletion of invalid work hours. Each request method builds a task from the given claim system
 * and week dates, sets its message code on the one TimesCallback shared by all requests, and
 * passes both to TimesRequestManager. The newest task of each kind is kept in a field so that
 * cancel() can stop it. Vacation data goes through a TimeCardController instead of a task. Methods
 * given a null required argument return without sending anything.
 */
package huawei.w3.times.claim.service;

import android.content.Context;
import android.os.Handler;

import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;
import huawei.w3.times.claim.http.ClaimSystemListRequestTask;
import huawei.w3.times.claim.http.ClaimWeekListRequestTask;
import huawei.w3.times.claim.http.DefaultClaimSystemRequestTask;
import huawei.w3.times.claim.http.TimeSheetCopyFromLastWeekRequestTask;
import huawei.w3.times.claim.http.TimeSheetDeleteRequestTask;
import huawei.w3.times.claim.http.TimeSheetListRequestTask;
import huawei.w3.times.claim.http.TimeSheetRecallRequestTask;
import huawei.w3.times.claim.http.TimeSheetSubmitRequestTask;
import huawei.w3.times.claim.http.WorkHourListDeleteRequestTask;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimSystem;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.times.timecard.service.TimeCardController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ClaimRequest {
    /**
     * Distinct codes from 10001 to 10010, one per request kind, set on the shared callback before
     * each dispatch.
     */
    public static final int MESSAGE_DEFAULT_CLAIM_SYSTEM = 10001;

    public static final int MESSAGE_CLAIM_SYSTEM_LIST = 10002;

    public static final int MESSAGE_CLAIM_WEEK_LIST = 10003;

    public static final int MESSAGE_TIME_SHEET_LIST = 10004;

    public static final int MESSAGE_TIME_SHEET_DELETE = 10005;

    public static final int MESSAGE_TIME_SHEET_COPY_FROM_LAST_WEEK = 10006;

    public static final int MESSAGE_TIME_SHEET_SUBMIT = 10007;

    public static final int MESSAGE_TIME_SHEET_RECALL = 10008;

    public static final int MESSAGE_INVALIDY_WORK_HOUR_LIST_DELETE = 10009;

    public static final int MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT = 10010;

    /**
     * Each request call replaces the reference for its kind, so cancel() reaches only the newest
     * task of each kind.
     */
    private DefaultClaimSystemRequestTask defaultClaimSystemRequestTask;
    private ClaimSystemListRequestTask claimSystemListRequestTask;
    private ClaimWeekListRequestTask claimWeekListRequestTask;
    private TimeSheetListRequestTask timeSheetListRequestTask;
    /**
     * Kept apart from timeSheetListRequestTask so that both list fetches can be in flight and
     * tracked at once, each with its own message code.
     */
    private TimeSheetListRequestTask timeSheetListForSubmitRequestTask;
    private TimeSheetDeleteRequestTask timeSheetDeleteRequestTask;
    private TimeSheetCopyFromLastWeekRequestTask timeSheetCopyFromLastWeekRequestTask;
    private TimeSheetSubmitRequestTask timeSheetSubmitRequestTask;
    private TimeSheetRecallRequestTask timeSheetRecallRequestTask;
    private WorkHourListDeleteRequestTask workHourListDeleteRequestTask;

    /**
     * One callback shared by every request; each request method overwrites its message code just
     * before dispatching.
     */
    private TimesCallback timesCallback;
    private Context context;
    /**
     * Stays null until requestVacationTimeSheet runs; cancel() checks for that.
     */
    private TimeCardController timeCardController;
    private Handler handler;

    public ClaimRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Created once and reused for the life of this object, not once per request.
        timesCallback = new TimesCallback(context, handler);
    }

    /**
     * Takes no model input, so unlike most request methods here it has no null guard.
     */
    public void requestDefaultClaimSystem(boolean isShowDialog) {
        defaultClaimSystemRequestTask = new DefaultClaimSystemRequestTask();
        timesCallback.setMessageWhat(MESSAGE_DEFAULT_CLAIM_SYSTEM);
        TimesRequestManager.getManager(context).asyncRequest(
                defaultClaimSystemRequestTask, timesCallback, isShowDialog);
    }

    public void requestClaimSystemList() {
        claimSystemListRequestTask = new ClaimSystemListRequestTask();
        timesCallback.setMessageWhat(MESSAGE_CLAIM_SYSTEM_LIST);
        // Uses the overload without a dialog flag, so TimesRequestManager decides whether a dialog
        // shows.
        TimesRequestManager.getManager(context).asyncRequest(
                claimSystemListRequestTask, timesCallback);
    }

    public void requestClaimWeekList(ClaimSystem claimSystem, boolean isShowDialog) {
        // With a null claim system nothing is dispatched and no callback follows, so a caller
        // waiting for MESSAGE_CLAIM_WEEK_LIST gets no reply.
        if (null != claimSystem) {
            claimWeekListRequestTask = new ClaimWeekListRequestTask(
                    ClaimWeekListRequestTask.doExecute(claimSystem.getId()));
            timesCallback.setMessageWhat(MESSAGE_CLAIM_WEEK_LIST);
            TimesRequestManager.getManager(context).asyncRequest(
                    claimWeekListRequestTask, timesCallback, isShowDialog);
        }
    }

    public void requestTimeSheetList(ClaimWeek claimWeek, boolean isShowDialog) {
        if (null != claimWeek) {
            // Only the week's start and end dates go into the request; no claim system id is sent.
            timeSheetListRequestTask = new TimeSheetListRequestTask(
                    TimeSheetListRequestTask.doExecute(
                            claimWeek.getStartDate(), claimWeek.getEndDate()));

            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_LIST);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetListRequestTask, timesCallback, isShowDialog);
        }
    }

    public void requestTimeSheetDelete(ClaimSystem claimSystem,
                                       ClaimWeek claimWeek,
                                       TimeSheet timeSheet,
                                       Boolean isShowDialog) {

        // All three arguments are needed; if any one is null, the delete is skipped without
        // notice.
        if ((null != claimSystem) && (null != claimWeek) && (null != timeSheet)) {
            timeSheetDeleteRequestTask = new TimeSheetDeleteRequestTask(
                    TimeSheetDeleteRequestTask.doExecute(
                            claimSystem.getId(),
                            claimWeek.getStartDate(),
                            claimWeek.getEndDate(),
                            timeSheet));

            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_DELETE);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetDeleteRequestTask, timesCallback, isShowDialog);
        }
    }

    public void requestTimeSheetCopyFromLastWeek(ClaimSystem claimSystem,
                                                 ClaimWeek claimWeek,
                                                 boolean isShowDialog) {
        if ((null != claimSystem) && (null != claimWeek)) {
            // The target week is identified by the claim system id plus its start and end dates.
            timeSheetCopyFromLastWeekRequestTask = new TimeSheetCopyFromLastWeekRequestTask(
                    TimeSheetCopyFromLastWeekRequestTask.doExecute(
                            claimSystem.getId(),
                            claimWeek.getStartDate(),
                            claimWeek.getEndDate()));
            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_COPY_FROM_LAST_WEEK);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetCopyFromLastWeekRequestTask, timesCallback, isShowDialog);
        }
    }

    public void requestTimeSheetSubmit(ClaimSystem claimSystem,
                                       ClaimWeek claimWeek,
                                       List<TimeSheet> timeSheets,
                                       Boolean isShowDialog) {
        // Only a null list is rejected; an empty list passes this check and is still submitted.
        if ((null != claimSystem) && (null != claimWeek) && (null != timeSheets)) {
            timeSheetSubmitRequestTask = new TimeSheetSubmitRequestTask(
                    TimeSheetSubmitRequestTask.doExecute(
                            claimSystem.getId(),
                            claimWeek.getStartDate(),
                            claimWeek.getEndDate(),
                            timeSheets));
            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_SUBMIT);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetSubmitRequestTask, timesCallback, isShowDialog);

        }
    }

    public void requestTimeSheetRecall(ClaimWeek claimWeek,
                                       boolean isShowDialog) {
        if (null != claimWeek) {
            // Recall needs only the week's dates; no claim system id is sent.
            timeSheetRecallRequestTask = new TimeSheetRecallRequestTask(
                    TimeSheetRecallRequestTask.doExecute(
                            claimWeek.getStartDate(), claimWeek.getEndDate()));
            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_RECALL);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetRecallRequestTask, timesCallback, isShowDialog);

        }
    }

    public void requestInvalidyWorkHourListDelete(
                                       ClaimSystem claimSystem,
                                       ClaimWeek claimWeek,
                                       TimeSheet timeSheet,
                                       Boolean isShowDialog) {

        // Besides the three null checks, the time sheet's work hour list is iterated directly.
        if ((null != claimSystem) && (null != claimWeek) && (null != timeSheet)) {
            List<WorkHour> workHours = new ArrayList<>();
            // Keeps only the entries that fail the validity check. For example, an entry with
            // activity id "0", or one whose week total is 0, is queued for deletion, while one
            // with a real activity and 8.5 hours is skipped.
            for(WorkHour wh: timeSheet.getWorkHours()) {
                if (isActivityWorkHourValidy(wh)) {
                    continue;
                }
                workHours.add(wh);
            }

            // The request is sent even when every work hour is valid, in which case the list is
            // empty.
            workHourListDeleteRequestTask = new WorkHourListDeleteRequestTask(
                    WorkHourListDeleteRequestTask.doExecute(
                            claimSystem.getId(),
                            claimWeek.getStartDate(),
                            claimWeek.getEndDate(),
                            workHours));

            timesCallback.setMessageWhat(MESSAGE_INVALIDY_WORK_HOUR_LIST_DELETE);

            TimesRequestManager.getManager(context).asyncRequest(
                    workHourListDeleteRequestTask, timesCallback, isShowDialog);
        }
    }

    // A work hour is valid when it has a real activity and its week total is above zero.
    private boolean isActivityWorkHourValidy(WorkHour workHour) {
        // Starts as false, so a null work hour or null week hours count as invalid and end up in
        // the delete list.
        boolean valid = false;
        if (workHour != null && workHour.getWeekWorkHours() != null) {
            Activity activity = workHour.getActivity();
            // A null id, an empty id and the id "0" all count as no activity.
            if (activity != null && activity.getId() != null
                    && !"".equals(activity.getId()) && !"0".equals(activity.getId())) {
                // Summing in BigDecimal avoids the rounding drift that adding doubles directly
                // would build up across the week.
                BigDecimal activityWorkHours = new BigDecimal("0");
                for (Double hour : workHour.getWeekWorkHours()) {
                    // Double.toString gives the shortest decimal form, so 0.1 enters as exactly
                    // 0.1. Adding 8.0, 0.0 and 0.5 gives 8.5.
                    activityWorkHours = activityWorkHours.add(
                            new BigDecimal(Double.toString(hour)));
                }

                // The total must be strictly above zero: hours of 2.0 and -2.0 sum to 0 and mark
                // the entry invalid. compareTo ignores scale, so 0.0 counts as equal to 0.
                if (activityWorkHours.compareTo(new BigDecimal("0")) > 0) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Fetches the same dates as requestTimeSheetList, but through its own task field and under
     * MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT.
     */
    public void requestTimeSheetListForSubmit(
                                              ClaimWeek claimWeek,
                                              Boolean isShowDialog) {

        if (null != claimWeek) {
            timeSheetListForSubmitRequestTask = new TimeSheetListRequestTask(
                    TimeSheetListRequestTask.doExecute(
                            claimWeek.getStartDate(),
                            claimWeek.getEndDate()));

            timesCallback.setMessageWhat(MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT);

            TimesRequestManager.getManager(context).asyncRequest(
                    timeSheetListForSubmitRequestTask, timesCallback, isShowDialog);
        }

    }

    public void requestVacationTimeSheet(ClaimSystem claimSystem) {
        if (null != claimSystem) {
            // A new controller is made on each call and replaces any earlier one, so cancel()
            // reaches only the latest.
            timeCardController = new TimeCardController(context, handler);
            TimeCardInfo timeCardInfo = new TimeCardInfo();
            // Only the claim system id is set on the query; the other TimeCardInfo fields keep
            // their defaults.
            timeCardInfo.setClaimSystemId(claimSystem.getId());
            timeCardController.QueryVacationData(timeCardInfo);
        }
    }

    /**
     * Cancels the newest task of each kind, plus the vacation controller, and skips any kind never
     * requested. The fields are not cleared afterwards, so calling this again passes the same
     * tasks to the manager again.
     */
    public void cancel() {
        if(null != timeSheetListForSubmitRequestTask) {
            TimesRequestManager.getManager(context).cancel(timeSheetListForSubmitRequestTask);
        }

        if(null != workHourListDeleteRequestTask) {
            TimesRequestManager.getManager(context).cancel(workHourListDeleteRequestTask);
        }

        if(null != timeSheetRecallRequestTask) {
            TimesRequestManager.getManager(context).cancel(timeSheetRecallRequestTask);
        }

        if (null != timeSheetSubmitRequestTask) {
                TimesRequestManager.getManager(context).cancel(timeSheetSubmitRequestTask);
        }

        if (null != timeSheetCopyFromLastWeekRequestTask) {
            TimesRequestManager.getManager(context).cancel(timeSheetCopyFromLastWeekRequestTask);
        }

        if (null != timeSheetDeleteRequestTask) {
            TimesRequestManager.getManager(context).cancel(timeSheetDeleteRequestTask);
        }

        if (null != timeSheetListRequestTask) {
            TimesRequestManager.getManager(context).cancel(timeSheetListRequestTask);
        }

        if (null != claimWeekListRequestTask) {
            TimesRequestManager.getManager(context).cancel(claimWeekListRequestTask);
        }

        if (null != claimSystemListRequestTask) {
            TimesRequestManager.getManager(context).cancel(claimSystemListRequestTask);
        }

        if (null != defaultClaimSystemRequestTask) {
            TimesRequestManager.getManager(context).cancel(defaultClaimSystemRequestTask);
        }

        if (null != timeCardController) {
            timeCardController.cancel();
        }
    }

}

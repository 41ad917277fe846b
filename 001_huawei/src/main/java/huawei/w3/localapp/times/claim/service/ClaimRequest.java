/*
 * Starts the HTTP requests for the claim screens. Each public method builds one request task from
 * the shared context, error handler and Handler, tags it with a MESSAGE_* code through
 * setMessageWhat and calls doExecute. Results come back through the Handler, where that code shows
 * which request answered. A method whose required arguments are null returns without starting
 * anything, so no message arrives. Deleting invalid work hours first filters a time sheet locally
 * and sends only the rows with no real activity or no positive total hours.
 */
package huawei.w3.localapp.times.claim.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.localapp.times.claim.http.ClaimSystemListRequestTask;
import huawei.w3.localapp.times.claim.http.ClaimWeekListRequestTask;
import huawei.w3.localapp.times.claim.http.DefaultClaimSystemRequestTask;
import huawei.w3.localapp.times.claim.http.TimeSheetCopyFromLastWeekRequestTask;
import huawei.w3.localapp.times.claim.http.TimeSheetDeleteRequestTask;
import huawei.w3.localapp.times.claim.http.TimeSheetListRequestTask;
import huawei.w3.localapp.times.claim.http.TimeSheetRecallRequestTask;
import huawei.w3.localapp.times.claim.http.TimeSheetSubmitRequestTask;
import huawei.w3.localapp.times.claim.http.WorkHourListDeleteRequestTask;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimSystem;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.service.TimeCardController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ClaimRequest {
	
	/**
	 * Codes 10001 to 10010 are distinct, so one Handler can route every result; a new request
	 * needs its own unused code.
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
	/**
	 * Uses the same task as MESSAGE_TIME_SHEET_LIST. The separate code lets the Handler tell a
	 * list fetched by requestTimeSheetListForSubmit apart from one fetched by
	 * requestTimeSheetList.
	 */
	public static final int MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT = 10010;
	
	private Context context;
	
	private IHttpErrorHandler errorInterface;
	
	private Handler handler;
	
	/**
	 * All three references are shared by every task this class creates, so results and errors from
	 * all requests reach the same Handler and error handler.
	 */
	public ClaimRequest(Context context, IHttpErrorHandler errorInterface, Handler handler) {
		this.context = context;
		this.errorInterface = errorInterface;
		this.handler = handler;
	}
	
	public void requestDefaultClaimSystem() {
		DefaultClaimSystemRequestTask task = new DefaultClaimSystemRequestTask(
				context, errorInterface, handler);
		task.setMessageWhat(MESSAGE_DEFAULT_CLAIM_SYSTEM);
		task.doExecute();
	}
	
	public void requestClaimSystemList() {
		ClaimSystemListRequestTask task = new ClaimSystemListRequestTask(
				context, errorInterface, handler);
		task.setMessageWhat(MESSAGE_CLAIM_SYSTEM_LIST);
		task.doExecute();
	}
	
	public void requestClaimWeekList(ClaimSystem claimSystem) {
		if (claimSystem != null) {
			ClaimWeekListRequestTask task = new ClaimWeekListRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_CLAIM_WEEK_LIST);
			// Only the system id is sent, so the week list is fetched per claim system.
			task.doExecute(claimSystem.getId());
		}
	}
	
	public void requestTimeSheetList(ClaimWeek claimWeek) {
		if (claimWeek != null) {
			TimeSheetListRequestTask task = new TimeSheetListRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_LIST);
			task.doExecute(claimWeek.getStartDate(), claimWeek.getEndDate());
		}
	}
	
	public void requestTimeSheetDelete(ClaimSystem claimSystem, ClaimWeek claimWeek, TimeSheet timeSheet) {
		if (claimSystem != null && claimWeek != null && timeSheet != null) {
			TimeSheetDeleteRequestTask task = new TimeSheetDeleteRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_DELETE);
			task.doExecute(claimSystem.getId(), claimWeek.getStartDate(), claimWeek.getEndDate(), timeSheet);
		}
	}
	
	public void requestTimeSheetCopyFromLastWeek(ClaimSystem claimSystem, ClaimWeek claimWeek) {
		if (claimSystem != null && claimWeek != null) {
			TimeSheetCopyFromLastWeekRequestTask task = new TimeSheetCopyFromLastWeekRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_COPY_FROM_LAST_WEEK);
			task.doExecute(claimSystem.getId(), claimWeek.getStartDate(), claimWeek.getEndDate());
		}
	}
	
	public void requestTimeSheetSubmit(ClaimSystem claimSystem, ClaimWeek claimWeek, List<TimeSheet> timeSheets) {
		if (claimSystem != null && claimWeek != null && timeSheets != null) {
			TimeSheetSubmitRequestTask task = new TimeSheetSubmitRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_SUBMIT);
			task.doExecute(claimSystem.getId(), claimWeek.getStartDate(), claimWeek.getEndDate(), timeSheets);
		}
	}
	
	public void requestTimeSheetRecall(ClaimWeek claimWeek) {
		if (claimWeek != null) {
			TimeSheetRecallRequestTask task = new TimeSheetRecallRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_RECALL);
			task.doExecute(claimWeek.getStartDate(), claimWeek.getEndDate());
		}
	}
	
	/**
	 * Collects the rows that fail isActivityWorkHourValidy and sends only those for deletion, so
	 * valid rows stay. If every row is valid, the task still runs with an empty list.
	 */
	public void requestInvalidyWorkHourListDelete(ClaimSystem claimSystem, ClaimWeek claimWeek, TimeSheet timeSheet) {
		if (claimSystem != null && claimWeek != null && timeSheet != null) {
			List<WorkHour> workHours = new ArrayList<WorkHour>();
			for (WorkHour wh : timeSheet.getWorkHours()) {
				if (!isActivityWorkHourValidy(wh)) {
					workHours.add(wh);
				}
			}
			WorkHourListDeleteRequestTask task = new WorkHourListDeleteRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_INVALIDY_WORK_HOUR_LIST_DELETE);
			task.doExecute(claimSystem.getId(), claimWeek.getStartDate(), claimWeek.getEndDate(), workHours);
		}
	}
	
	/**
	 * A row counts as valid only when its weekly hours list and activity id are present, the id is
	 * neither empty nor "0", and the hours add up to more than zero. Summing BigDecimals built
	 * from Double.toString avoids binary rounding, so 0.1 and 0.2 add to exactly 0.3. Example: an
	 * activity with seven daily hours of 0 sums to 0, so it is invalid.
	 */
	private boolean isActivityWorkHourValidy(WorkHour workHour) {
		boolean isActivityWorkHourValidy = false;
		if (workHour != null && workHour.getWeekWorkHours() != null) {
			Activity activity = workHour.getActivity();
			if (activity != null && activity.getId() != null 
					&& !"".equals(activity.getId()) && !"0".equals(activity.getId())) {
				BigDecimal activityWorkHours = new BigDecimal("0");
				for (Double hour : workHour.getWeekWorkHours()) {
					activityWorkHours = activityWorkHours.add(new BigDecimal(Double.toString(hour)));
				}
				// A total of exactly zero, or a negative total, leaves the row invalid.
				if (activityWorkHours.compareTo(new BigDecimal("0")) > 0) {
					isActivityWorkHourValidy = true;
				}
			}
		}
		return isActivityWorkHourValidy;
	}
	public void requestTimeSheetListForSubmit(ClaimWeek claimWeek) {
		if (claimWeek != null) {
			TimeSheetListRequestTask task = new TimeSheetListRequestTask(
					context, errorInterface, handler);
			task.setMessageWhat(MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT);
			task.doExecute(claimWeek.getStartDate(), claimWeek.getEndDate());
		}
	}
	
	/**
	 * Goes through TimeCardController instead of a task, with a TimeCardInfo that carries only the
	 * claim system id. No MESSAGE_* code is set in this class, so the controller decides how the
	 * reply is tagged.
	 */
	public void requestVacationTimeSheet(ClaimSystem claimSystem){
		if(claimSystem != null){
			TimeCardController timeCardController = new TimeCardController(context,errorInterface,handler);
			TimeCardInfo timeCardInfo = new TimeCardInfo();
			timeCardInfo.setClaimSystemId(claimSystem.getId());
			timeCardController.QueryVacationData(timeCardInfo);
		}
	}
}

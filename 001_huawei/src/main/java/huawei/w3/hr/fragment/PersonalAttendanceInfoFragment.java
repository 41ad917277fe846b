/*
 * Builds an attendance summary for one person from one of two server models, and the "browse_self"
 * argument chooses which. loadingData checks MPCache first. On a miss it either starts the
 * supervisor service, which receives myHandler and mCallback, or sends an MPHttpManager request
 * whose result is posted to MyHandler. MyHandler stores and caches the model, then calls updateUI,
 * which clears the container and appends sections in a fixed order. The section builders share
 * contentStr and content as a scratch buffer, so each one calls clearData after it renders.
 * tvDataException shows status text and also works as a tap-to-retry button, which is disabled
 * while a request runs.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;

import huawei.w3.R;
import huawei.w3.chat.dao.TimeSheetErrorHelper;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalAttendanceInfoForSupervisorService;
import huawei.w3.hr.data.PersonalTimeSheetService;
import huawei.w3.hr.entity.AttendanceInfoDataModel;
import huawei.w3.hr.entity.AttendanceInfoHolidayPlanModel;
import huawei.w3.hr.entity.AttendanceInfoQuotaDataModel;
import huawei.w3.hr.entity.PersonalAttendanceInfoModel;
import huawei.w3.hr.entity.PersonalTimeSheetErrorModel;
import huawei.w3.hr.entity.PersonalTimeSheetHolidayModel;
import huawei.w3.hr.entity.PersonalTimeSheetModel;
import huawei.w3.hr.entity.TimeSheetErrorVo;
import huawei.w3.hr.ui.AttendanceInfoActivity;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;
import huawei.w3.localapp.news.utility.SpUtil;

import java.util.ArrayList;

/**
 * Shows one person's attendance in one of two modes. When supervisorMode is set it uses
 * PersonalAttendanceInfoModel from the supervisor service; otherwise it uses
 * PersonalTimeSheetModel from the timesheet service. Supervisor mode caches under the key with the
 * person's id appended, so each person's model is kept apart from the time sheet.
 */
public class PersonalAttendanceInfoFragment extends HRBaseFragment {
	/**
	 * Turns label/value arrays into rows, section headings and spacer views inside
	 * layoutContainer.
	 */
	private ContentLayoutUtils contentLayoutUtils;
	/**
	 * Static, but reassigned from the current activity on every initView. addAttendanceUnuaual
	 * uses it to inflate one item view per exception.
	 */
	private static LayoutInflater mLayoutInflater;
	/**
	 * Shows loading, empty and error messages in place of the content. A tap on it reloads the
	 * data.
	 */
	private TextView tvDataException;
	private ViewGroup layoutContainer;
	/**
	 * Set in initView, so it is null until onCreateView has run. Cache reads and writes, the
	 * language lookup and URL building all depend on it.
	 */
	private AttendanceInfoActivity activity;
	private View layoutView;
	/**
	 * Set before initView, so both the callbacks and MyHandler can post to it once loading starts.
	 */
	private Handler myHandler;
	// -- service
	private PersonalTimeSheetService timeSheetService;
	private PersonalAttendanceInfoForSupervisorService supervisorService;

	/** 是否是 主管身份 */
	private boolean supervisorMode = false;
	/**
	 * Model for the non-supervisor mode. The time-sheet builders read it, and MyHandler case 2
	 * fills it from the network result.
	 */
	private PersonalTimeSheetModel timeSheetModel;
	/**
	 * Model for supervisor mode. It is read from the cache or filled by MyHandler case 1.
	 */
	private PersonalAttendanceInfoModel attendanceInfoModel;
	/**
	 * Appended to attendanceKey to form the supervisor cache key. It stays empty when no arguments
	 * are given.
	 */
	private String personalId = "";
	/**
	 * Compared with "zh" in addAttendanceHolidayQuota to choose Chinese or English quota names.
	 */
	private String languageType = "";
	/**
	 * Scratch array that each builder passes to addContentView. clearData resets it.
	 */
	private String[] content = null;
	/**
	 * Accumulates label/value entries across one section until they are rendered. If it were not
	 * cleared, the next section would repeat earlier entries.
	 */
	private String contentStr = "";
	/**
	 * Time-sheet cache key. In supervisor mode it is suffixed with personalId.
	 */
	public static final String attendanceKey = "PersonalAttendanceInfoFragment_cache";
	/**
	 * Created lazily in MyHandler case 2, the first time a time sheet arrives.
	 */
	private TimeSheetErrorHelper timeSheetErrorHelper;
	/**
	 * Set true by mCallback.onPreExecute and false when either request path finishes.
	 */
	private boolean isLoadingData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. The view is returned to the framework, which attaches it.
		layoutView = inflater.inflate(R.layout.fragment_personal_attendance_info, null);
		myHandler = new MyHandler();
		// Must run before the language lookup, because initView assigns activity, which
		// getLanguage receives.
		initView();
		languageType = CommonUtils.getLanguage(activity);
		return layoutView;
	}

	private void initView() {
		activity = (AttendanceInfoActivity) getActivity();
		layoutContainer = (ViewGroup) layoutView.findViewById(R.id.personal_attendance_container);
		contentLayoutUtils = new ContentLayoutUtils(getActivity());
		mLayoutInflater = LayoutInflater.from(getActivity());
		tvDataException = (TextView) layoutView.findViewById(R.id.tv_no_data);
		// Retry on tap. onPreExecute makes the view unclickable while a request is in flight, so
		// repeated taps cannot start it again.
		tvDataException.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingData();
			}
		});
	}

	/**
	 * Reads the mode and the person before the first load, because both decide which service and
	 * cache key loadingData uses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves supervisorMode false, so the time-sheet path runs.
			supervisorMode = bundle.getBoolean("browse_self", false);
			personalId = bundle.getString("personal_id", "");
		}
		loadingData();
	}

	/**
	 * Reloads whenever the fragment is shown again. With a cached model this only redraws, and no
	 * request is made.
	 */
	@Override
	public void fragmentOnScreen() {
		loadingData();

	}

	/**
	 * Returns early only when a load is running and a model is already held. If both models are
	 * null it proceeds even during a load. A cache hit redraws at once; a miss starts the request
	 * for the current mode.
	 */
	public void loadingData() {
		if (!isLoadingData || (timeSheetModel == null && attendanceInfoModel == null)) {
			if (supervisorMode) {
				// The cache key includes the person's id, so each viewed person gets a separate
				// entry.
				attendanceInfoModel = (PersonalAttendanceInfoModel) MPCache.getCache(activity, attendanceKey + personalId);
				if (attendanceInfoModel == null) {
					supervisorService = new PersonalAttendanceInfoForSupervisorService(getActivity(),
							getHRHttpErrorHandler(), myHandler, personalId, languageType, supervisorMode, mCallback);
					supervisorService.execute();
				} else {
					updateUI();
				}
			} else {
				// The time sheet uses the bare key, so every load in this mode shares one cached
				// entry.
				timeSheetModel = (PersonalTimeSheetModel) MPCache.getCache(activity, attendanceKey);
				if (timeSheetModel == null) {
					timeSheetService = new PersonalTimeSheetService(
							RequestUrl.getBaseEssUrl(activity) + "/mattend/getattendinfo", null);
					// Called by hand because MPHttpManager does not use mCallback. It shows the
					// in-progress text and locks the retry view.
					mCallback.onPreExecute();
					MPHttpManager.asyncRequest(timeSheetService, new Callback() {
						@Override
						public void onResponse(final com.huawei.w3.mobile.core.http.response.MPHttpResult result) {
							// The HTTP callback may run off the UI thread, so view changes and the
							// message are posted to myHandler.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									isLoadingData = false;
									tvDataException.setClickable(true);
									// The content is shown only when there is a result with no
									// error. MyHandler then decides between rendering and the
									// empty message.
									if (result != null && result.getError() == null) {
										tvDataException.setVisibility(View.GONE);
										layoutContainer.setVisibility(View.VISIBLE);
									}
									// Message 2 carries the entity, or null when there is no
									// result. MyHandler case 2 treats a null entity as "no data".
									myHandler.obtainMessage(2, result == null ? null : result.getEntity()).sendToTarget();
								}
							});
						}

						@Override
						public void onFailure(Request<?> request, MPHttpException exception) {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									isLoadingData = false;
									tvDataException.setClickable(true);
									// Code 2 shows the request-failed text and hides the content.
									setErrorResultView(2);
								}
							});
						}
					});
				} else {
					updateUI();
				}
			}
		}
	}

	/**
	 * Removing all views first lets repeated loads (retry, fragmentOnScreen) redraw without
	 * duplicating sections. The supervisor sections read attendanceInfoModel and the others read
	 * timeSheetModel, so the matching model must be non-null.
	 */
	private void updateUI() {
		layoutContainer.removeAllViews();
		if (supervisorMode) {
			addAttendanceStatusNow();
			addHolidayPlan();
			addPersonnelQuota();
			addAttendanceData();
		} else {
			addAttendanceUnuaual();
			addAttendanceHolidayQuota();
			addAskForLeave();
			addOther();
		}
	}

	@Override
	protected void setErrorResultView(int exception) {
		switch (exception) {
		case 1:
			tvDataException.setText(R.string.exception_request_no_data);
			layoutContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvDataException.setText(R.string.exception_request_fail);
			layoutContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvDataException.setText(R.string.exception_connection_error);
			layoutContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		default:
			layoutContainer.setVisibility(View.VISIBLE);
			tvDataException.setVisibility(View.GONE);
		}
	}

	/**
	 * Drives the loading state for both paths. The supervisor service receives it, and the
	 * time-sheet path calls onPreExecute directly.
	 */
	private AyncTaskCallback mCallback = new AyncTaskCallback() {
		@Override
		public void onPreExecute() {
			isLoadingData = true;
			tvDataException.setClickable(false);
			// In either mode at least one model field is normally null, so this branch usually
			// runs and the loading text replaces the content.
			if (attendanceInfoModel == null || timeSheetModel == null) {
				tvDataException.setVisibility(View.VISIBLE);
				layoutContainer.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}
		}

		@Override
		public void onPostExecute(MPHttpResult result) {
			isLoadingData = false;
			tvDataException.setClickable(true);
			// A null result or an HTTP error leaves the current message in place, and the retry
			// view becomes clickable again.
			if (result != null) {
				if (!MPHttpErrorHandler.hasHttpError(result)) {
					tvDataException.setVisibility(View.GONE);
					layoutContainer.setVisibility(View.VISIBLE);
				}
			}

		}
	};

	/** 当前状态 */
	private void addAttendanceStatusNow() {
		// 考勤状态
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_status_now),
						attendanceInfoModel.getAttendanceStatus(), true);
		// Joins the this-month and last-month leave counts with a comma into one value.
		String str = "";
		// 请假时间
		str += String.format(getString(R.string.personal_attendance_ask_for_leave_month_count),
				HRTextUtils.getZeroIsNull(attendanceInfoModel.getLeaveTimeOfThisMonth()));
		str += "," + String.format(getString(R.string.personal_attendance_ask_for_leave_last_month_count),
				HRTextUtils.getZeroIsNull(attendanceInfoModel.getLeaveTimeOfLastMonth()));
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_ask_for_leave), str, true);
		str = "";
		// 加班时间
		str += String.format(getString(R.string.personal_attendance_work_overtime_month_count),
				(HRTextUtils.getZeroIsNull(attendanceInfoModel.getOverTimeOfThisMonth())));
		str += ","
				+ String.format(getString(R.string.personal_attendance_work_overtime_last_month_count),
						HRTextUtils.getZeroIsNull(attendanceInfoModel.getOverTimeOfLastMonth()));
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_work_overtime), str, true);

		// The three entries accumulated above are rendered as one block, then the buffer is
		// cleared for the next section.
		if (!TextUtils.isEmpty(contentStr)) {
			content = HRTextUtils.getTextWithArray(contentStr);
			contentLayoutUtils.addContentView(layoutContainer, content, false, 0);
			clearData();
			contentLayoutUtils.addSpanView(layoutContainer);
		}
	}

	/** 休假计划 */
	private void addHolidayPlan() {
		// The heading is added only when there is at least one plan. An empty or null list adds
		// nothing.
		if (attendanceInfoModel.getHolidayPlanModels() != null
				&& attendanceInfoModel.getHolidayPlanModels().size() > 0) {
			contentLayoutUtils.addContentView(layoutContainer, null, true,
					R.string.personal_attendance_holiday_plan);
			for (int i = 0; i < attendanceInfoModel.getHolidayPlanModels().size(); i++) {
				AttendanceInfoHolidayPlanModel infoHolidayPlanModel = attendanceInfoModel
						.getHolidayPlanModels().get(i);
				String str = "";
				// 休假类别
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_holiday_type),
								infoHolidayPlanModel.getHolidayCategory(), true);
				// Date text example: start "2/1" and end "2/3" give "2/1 ~ 2/3". An empty start
				// gives " ~ 2/3", and an empty end gives "2/1".
				if (!TextUtils.isEmpty(infoHolidayPlanModel.getHolidayStartTime())) {
					str = str + infoHolidayPlanModel.getHolidayStartTime();
				}
				if (!TextUtils.isEmpty(infoHolidayPlanModel.getHolidatEndTime())) {
					str = str + " ~ " + infoHolidayPlanModel.getHolidatEndTime();
				}
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_date), str, true);
				// Each plan is rendered as its own block with a spacer, and the buffer is cleared
				// before the next plan.
				if (!TextUtils.isEmpty(contentStr)) {
					content = HRTextUtils.getTextWithArray(contentStr);
					contentLayoutUtils.addContentView(layoutContainer, content, false, 0);
					clearData();
					contentLayoutUtils.addSpanView(layoutContainer);
				}
			}
		}
	}

	/** 假期额度 */
	private void addPersonnelQuota() {
		// Same shape as addHolidayPlan: a heading, then one block of type, total and remaining for
		// each quota entry.
		if (attendanceInfoModel.getQuotaDataModels() != null
				&& attendanceInfoModel.getQuotaDataModels().size() > 0) {
			contentLayoutUtils.addContentView(layoutContainer, null, true,
					R.string.personal_attendance_holiday_quota);
			for (int i = 0; i < attendanceInfoModel.getQuotaDataModels().size(); i++) {
				AttendanceInfoQuotaDataModel infoQuotaDataModel = attendanceInfoModel
						.getQuotaDataModels().get(i);
				// 假期类型
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_quota_type),
								infoQuotaDataModel.getQuotaCategory(), true);
				// 期内总额度
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_quota_totality),
								infoQuotaDataModel.getQuotaTotality(), true);
				// 期内剩余额度
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_surplus),
								infoQuotaDataModel.getQuotaSurplus(), true);

				if (!TextUtils.isEmpty(contentStr)) {
					content = HRTextUtils.getTextWithArray(contentStr);
					contentLayoutUtils.addContentView(layoutContainer, content, false, 0);
					clearData();
					contentLayoutUtils.addSpanView(layoutContainer);
				}
			}
		}
	}

	/** 考勤数据 */
	private void addAttendanceData() {
		// One block per data entry, each holding date range, type and hours.
		if (attendanceInfoModel.getDataModels() != null && attendanceInfoModel.getDataModels().size() > 0) {
			contentLayoutUtils
					.addContentView(layoutContainer, null, true, R.string.personal_attendance_data);
			for (int i = 0; i < attendanceInfoModel.getDataModels().size(); i++) {
				AttendanceInfoDataModel infoDataModel = attendanceInfoModel.getDataModels()
						.get(i);
				String str = "";
				// 考勤日期
				if (!TextUtils.isEmpty(infoDataModel.getStartTime())) {
					// The separator is attached to the start, so an empty end leaves "start ~ ".
					// An empty start gives just the end time.
					str = str + infoDataModel.getStartTime() + " ~ ";
				}
				if (!TextUtils.isEmpty(infoDataModel.getEndTime())) {
					str = str + infoDataModel.getEndTime();
				}
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_date), str, true);
				// 考勤类别
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_type),
								infoDataModel.getAttendanceType(), true);
				// 考勤工时
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_hourage),
								infoDataModel.getHourage(), true);
				if (!TextUtils.isEmpty(contentStr)) {
					content = HRTextUtils.getTextWithArray(contentStr);
					contentLayoutUtils.addContentView(layoutContainer, content, false, 0);
					clearData();
					contentLayoutUtils.addSpanView(layoutContainer);
				}
			}
		}
	}

	/** 其他项 */
	private void addOther() {
		// 当月加班时长（单位小时）
		String overtime_Total_month = String.format("%.1f", Float.parseFloat((HRTextUtils
				.getZeroIsNull(timeSheetModel.getOvertime_Total_month()))));
		// Built by hand as label, formatted value and flag, each followed by "#". For example, a
		// month total of "8" becomes "8.0" inside the units string.
		contentStr = contentStr + getString(R.string.personal_attendance_work_overtime_month) + "#"
				+ String.format(getString(R.string.personal_attendance_units), overtime_Total_month) + "#"
				+ true + "#";
		// 漏打卡次数
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_forget_brush_card_count),
						timeSheetModel.getExpCount(), true);
		// 班次
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_classes),
						timeSheetModel.getShift(), false);

		// Unlike the per-item sections, the heading is added only here, and addContentView is
		// called with true for the whole group.
		if (!TextUtils.isEmpty(contentStr)) {
			contentLayoutUtils.addContentView(layoutContainer, null, true,
					R.string.personal_attendance_other);
			content = HRTextUtils.getTextWithArray(contentStr);
			contentLayoutUtils.addContentView(layoutContainer, content, true, 0);
			clearData();
			contentLayoutUtils.addSpanView(layoutContainer);
		}
	}

	/** 请假 */
	private void addAskForLeave() {
		// The value from getZeroIsNull is parsed as a float and formatted to one decimal. A
		// non-numeric string makes Float.parseFloat throw NumberFormatException.
		String Leave_Total_year = String.format("%.1f", Float.parseFloat((HRTextUtils
				.getZeroIsNull(timeSheetModel.getLeave_Total_year()))));
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_ask_for_leave_year),
						String.format(getString(R.string.personal_attendance_units), Leave_Total_year), true);
		String Leave_Total_month = String.format("%.1f", Float.parseFloat((HRTextUtils
				.getZeroIsNull(timeSheetModel.getLeave_Total_month()))));
		contentStr = contentStr
				+ CommonUtils.joinString(getString(R.string.personal_attendance_ask_for_leave_month),
						String.format(getString(R.string.personal_attendance_units), Leave_Total_month), true);

		// Renders yearly and monthly leave under one heading, then clears the buffer.
		if (!TextUtils.isEmpty(contentStr)) {
			contentLayoutUtils.addContentView(layoutContainer, null, true,
					R.string.personal_attendance_ask_for_leave);
			content = HRTextUtils.getTextWithArray(contentStr);
			contentLayoutUtils.addContentView(layoutContainer, content, true, 0);
			clearData();
			contentLayoutUtils.addSpanView(layoutContainer);
		}
	}

	/** 考勤 该员工类型相关假期 */
	private void addAttendanceHolidayQuota() {
		// Quota entries for the time sheet. Units come from each entry and are appended directly
		// to the number.
		ArrayList<PersonalTimeSheetHolidayModel> tHolidayModel = timeSheetModel.getLeavequotaList();

		if (tHolidayModel != null && tHolidayModel.size() > 0) {
			contentLayoutUtils.addContentView(layoutContainer, null, true,
					R.string.personal_attendance_holiday_quota);
			// Only the exact language code "zh" selects the Chinese quota names. Every other value
			// uses the English names.
			boolean flag = ("zh".equals(languageType) ? true : false);
			for (int i = 0; i < tHolidayModel.size(); i++) {
				PersonalTimeSheetHolidayModel holidayModel = tHolidayModel.get(i);
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_quota_type), (flag ? holidayModel.getQuota_abs_name_cn() : holidayModel.getQuota_abs_name_en()), true);
				String units = HRTextUtils.getTextIsNull(holidayModel.getUnits());
				// Example: entitlement "10" with units "d" shows as "10.0d". A null unit goes
				// through getTextIsNull first.
				String entitlement_qty=String.format("%.1f", 
						Float.parseFloat((HRTextUtils.getZeroIsNull(holidayModel.getEntitlement_qty()))));
				contentStr = contentStr
						+ CommonUtils
								.joinString(getString(R.string.personal_attendance_quota_totality),
										entitlement_qty + units, true);
				String remaining_qty=String.format("%.1f", 
						Float.parseFloat((HRTextUtils.getZeroIsNull(holidayModel.getRemaining_qty()))));
				contentStr = contentStr
						+ CommonUtils.joinString(getString(R.string.personal_attendance_surplus),
								remaining_qty + units, true);
				if (!TextUtils.isEmpty(contentStr)) {
					content = HRTextUtils.getTextWithArray(contentStr);
					contentLayoutUtils.addContentView(layoutContainer, content, false, 0);
					clearData();
					contentLayoutUtils.addSpanView(layoutContainer);
				}
			}
		}
	}

	/** 考勤异常 */
	private void addAttendanceUnuaual() {
		// The section appears when there is at least one exception or a non-empty not-enough-time
		// value. Either condition alone is enough.
		if (timeSheetModel != null) {
			ArrayList<PersonalTimeSheetErrorModel> errorList = timeSheetModel.getExceptionList();
			if ((errorList != null && !errorList.isEmpty())
					|| !TextUtils.isEmpty(timeSheetModel.getNotenoughTime())) {
				contentLayoutUtils.addContentView(layoutContainer, null, true,
						R.string.personal_attendance_abnormal);

				// The null check is inside the loop condition, so a null list skips the loop and
				// the owing-time row is still added.
				for (int i = 0; errorList != null && i < errorList.size(); i++) {
					// Each exception gets its own inflated item view with day, reason, clock-out
					// time and clock-in time.
					View contentView = mLayoutInflater.inflate(R.layout.fragment_personal_attendance_unusual_item,
							null);
					PersonalTimeSheetErrorModel errorModel = errorList.get(i);

					// 考勤日期
					TextView tvDate = (TextView) contentView
							.findViewById(R.id.tv_personal_attendance_date);
					tvDate.setText(HRTextUtils.getTextIsNull(errorModel.getAttendance_day()));
					// 异常原因
					TextView tvReason = (TextView) contentView
							.findViewById(R.id.tv_personal_attendance_reason);
					tvReason.setText(HRTextUtils.getTextIsNull(errorModel.getDescription()));
					// 下班时间
					TextView tvAfferWorkTime = (TextView) contentView
							.findViewById(R.id.tv_personal_attendance_affer_work_time);
					tvAfferWorkTime.setText(HRTextUtils.getTextIsNull(errorModel.getTime_out()));
					// 上班时间
					TextView tvWorkTime = (TextView) contentView
							.findViewById(R.id.tv_personal_attendance_work_time);
					tvWorkTime.setText(HRTextUtils.getTextIsNull(errorModel.getTime_in()));

					layoutContainer.addView(contentView);
					contentLayoutUtils.addSpanView(layoutContainer);
				}
				// This row is passed as a ready-made array, so it does not use contentStr and
				// needs no clearData.
				contentLayoutUtils.addContentView(layoutContainer, new String[] {
						getString(R.string.personal_attendance_owing_work_time),
						String.format(getString(R.string.personal_attendance_units), 
								HRTextUtils.getZeroIsNull(timeSheetModel.getNotenoughTime())),
						 "true"}, false, 0);
				contentLayoutUtils.addSpanView(layoutContainer);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops whichever request was started so that no result arrives after the view is gone.
		Commons.cancelAsyncTask(supervisorService);
		MPHttpManager.cancel(timeSheetService);
		super.onDestroy();
	}

	/**
	 * Resets the shared buffer. Each builder calls it right after addContentView so that entries
	 * do not carry into the next block.
	 */
	private void clearData() {
		content = null;
		contentStr = "";
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Ignores messages once the fragment is detached, because the cache and views need the
			// activity.
			if (msg == null || "".equals(msg) || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Time-sheet result: null shows the no-data text and nothing is cached. Otherwise it
			// caches the model, sets "errorTimeSheetKey" to false, and records each exception's
			// day and description.
			case 2:
				timeSheetModel = (PersonalTimeSheetModel) msg.obj;
				if (timeSheetModel == null) {
					setErrorResultView(1);
					return;
				}
				MPCache.saveCache(activity, attendanceKey, msg.obj);
				SpUtil.get(activity).sava("errorTimeSheetKey", false);
				if (timeSheetErrorHelper == null) {
					timeSheetErrorHelper = new TimeSheetErrorHelper(activity);
				}
				if (timeSheetModel.getExceptionList() != null
						&& timeSheetModel.getExceptionList().size() > 0) {
					for (PersonalTimeSheetErrorModel errorModel : timeSheetModel.getExceptionList()) {
						timeSheetErrorHelper.insertAttendanceDate(new TimeSheetErrorVo(
								errorModel.getAttendance_day(), errorModel.getDescription()));
					}
				}
				break;
			// Supervisor result: same null handling, cached under the per-person key.
			case 1:
				attendanceInfoModel = (PersonalAttendanceInfoModel) msg.obj;
				if (attendanceInfoModel == null) {
					setErrorResultView(1);
					return;
				}
				MPCache.saveCache(activity, attendanceKey + personalId, attendanceInfoModel);
				break;
			}
			// Reached only when a model arrived, or when msg.what matched neither case. The latter
			// redraws with whatever models are already held.
			updateUI();
		}
	}
}

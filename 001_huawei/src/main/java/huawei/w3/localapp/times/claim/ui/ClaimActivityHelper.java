/*
 * Gathers the UI helpers used by the time-claim screens. It launches the time-card page by turning
 * a TimeCard and its TimeSheets into a TimeCardInfo, along with per-day and weekly hour totals. It
 * checks a card's time sheets before submission and turns the first problem it finds into a
 * localized message. It also provides shared dialogs, toasts, a drop-down popup, week shifting and
 * serialization-based deep copies. Every method relies on the Context given to the constructor,
 * which must also implement IDialogContext before any dialog is shown, and one Toast is reused so
 * new messages replace the visible one.
 */
package huawei.w3.localapp.times.claim.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.R;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.claim.model.TimeCard;
import huawei.w3.localapp.times.claim.model.TimeCardInvalidType;
import huawei.w3.localapp.times.claim.model.TimeCardInvalidity;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.ui.TimeCardActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClaimActivityHelper {

	/**
	 * Used for resources, preferences and starting activities, and cast to IDialogContext in
	 * getBaseDialog, so it must support all of these for the methods that need them.
	 */
	private Context context;
	/**
	 * Read only by getDropDownPopupWindow, to measure the screen width.
	 */
	private WindowManager windowManager;
	/**
	 * Created on the first showToast call and afterwards only given new text, so this helper never
	 * stacks several toasts.
	 */
	private Toast toast;

	public ClaimActivityHelper(Context context, WindowManager windowManager) {
		super();
		this.context = context;
		this.windowManager = windowManager;
	}

	/**
	 * 如果是第一次进入用户模块，则显示引导页面
	 */
	public void startGuidanceActivity() {
		// The guidance page is shown only while the stored flag is missing or true; the flag is
		// written back as false before launching, so later calls do nothing.
		SharedPreferences preferences = context.getSharedPreferences(
				"claimSharedPreferences", Context.MODE_PRIVATE);
		boolean isFirst = preferences.getBoolean("isFirstInClaimPreference", true);
		if (isFirst) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstInClaimPreference", false);
			// commit writes synchronously, so the flag is already saved when the guidance activity
			// starts.
			editor.commit();
			Intent intent = new Intent(context, GuidanceActivity.class);
			// GuidanceActivity receives the drawable id to use as its background.
			intent.putExtra("backgroundResourceIdParameter", R.drawable.times_claim_guidance);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动处理工时单时的【时间卡】页面
	 * 
	 * @param timeCard
	 * @param index TimeSheet的下标
	 */
	public void startTimeSheetDetailActivity(TimeCard timeCard, int index) {
		// A null card does nothing.
		if (timeCard != null) {
			Intent intent = new Intent(context, TimeCardActivity.class);
			// index picks the TimeSheet whose project, approver, status and hours fill the
			// TimeCardInfo; an out-of-range index leaves those fields unset.
			intent.putExtra("timeCardInfo", getTimeCardInfoByTimeCard(timeCard, index));
			// Map from project id to sheet status, so the next page knows which projects are
			// already on this card.
			intent.putExtra("selectedProjects", (Serializable) getTimeCardProjectIds(timeCard.getTimeSheets()));
			intent.putExtra("dayTotalWorkHours", (Serializable) getDayTotalWorkHours(timeCard
					.getTimeSheets()));
			// Only this launcher adds the weekly total; the add-project and vacation launchers
			// leave it out.
			intent.putExtra("weekTotalWorkHours", getWeekTotalWorkHours(timeCard.getTimeSheets()));
			context.startActivity(intent);
		}
	}

	/**
	 * 启动处理工时单时的【添加项目】页面
	 * 
	 * @param timeCard
	 */
	public void startAddProjectActivity(TimeCard timeCard) {
		if (timeCard != null) {
			Intent intent = new Intent(context, TimeCardActivity.class);
			// Index -1 selects no sheet, so the TimeCardInfo carries only card and week data.
			intent.putExtra("timeCardInfo", getTimeCardInfoByTimeCard(timeCard, -1));
			intent.putExtra("selectedProjects", (Serializable) getTimeCardProjectIds(timeCard.getTimeSheets()));
			intent.putExtra("dayTotalWorkHours", (Serializable) getDayTotalWorkHours(timeCard
					.getTimeSheets()));
			context.startActivity(intent);
		}
	}

	/**
	 * 启动请假登记时，选择请假项目(调休，年休假等)的【时间卡】页面
	 * 
	 * @param timeCard
	 * @param timeCardInfo
	 *            选择的请假项目的信息
	 */
	public void startAddVacationActivity(TimeCard timeCard, TimeCardInfo timeCardInfo) {
		// Both arguments are required; if either is null, nothing is launched.
		if (timeCard != null && timeCardInfo != null) {
			Intent intent = new Intent(context, TimeCardActivity.class);
			// Marks this launch as coming from vacation registration.
			intent.putExtra("requestFrom", "vacation");
			intent.putExtra("dayTotalWorkHours", (Serializable) getDayTotalWorkHours(timeCard
					.getTimeSheets()));
			List<TimeSheet> timeSheets = timeCard.getTimeSheets();
			// 判断选择的请假项目，有没有处理中和已通过的
			if (timeSheets != null) {
				// Stays -1 when the chosen vacation project is not yet on the card.
				int index = -1;
				for (int i = 0; i < timeSheets.size(); i++) {
					TimeSheet timeSheet = timeSheets.get(i);
					// Matches sheets by project id against the chosen sub-project id; sheets with
					// no project or no id are skipped.
					if (timeSheet.getProject() != null && timeSheet.getProject().getId() != null
							&& timeSheet.getProject().getId().equals(timeCardInfo.getSubProjectID())) {
						// A matching sheet in status 1 or 2 shows a toast and returns without
						// opening the page; any other status records that index, and the first
						// match ends the search.
						if (timeSheet.getStatus() == 1 || timeSheet.getStatus() == 2) {
							showToast(R.string.times_claim_vacation_submitted_warning_text);
							return;
						} else {
							index = i;
							break;
						}
					}
				}
				// With index -1 this yields card-level data only; with a found index it also
				// copies the sheet's project, approver, status and hours.
				TimeCardInfo vacationTimeCardInfo = getTimeCardInfoByTimeCard(timeCard, index);
				if (-1 != index) {
					// 如果时间卡中已有选择的假期项目的数据，则将记录的工时信息赋给选择的假期项目
					vacationTimeCardInfo.setTimeCardWbsList(timeCardInfo.getTimeCardWbsList());
				}
				intent.putExtra("timeCardInfo", vacationTimeCardInfo);
				context.startActivity(intent);
			} else {
				// A card with a null sheet list opens the page with card-level data only.
				intent.putExtra("timeCardInfo", getTimeCardInfoByTimeCard(timeCard, -1));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 用时间卡中选择的TimeSheet来拼装成时间卡列表需要的TimeCardInfo
	 * 
	 * @param timeCard
	 * @param index
	 *            选择的日报信息在timeCard中的下标
	 * @return TimeCardInfo
	 */
	private TimeCardInfo getTimeCardInfoByTimeCard(huawei.w3.localapp.times.claim.model.TimeCard timeCard, int index) {
		// Stays null when the card or its sheet list is null, so callers then put a null extra
		// into their intent.
		TimeCardInfo timeCardInfo = null;
		if (timeCard != null && timeCard.getTimeSheets() != null) {
			TimeSheet timeSheets = null;
			// The bounds check lets -1 or any out-of-range index mean "no sheet" instead of
			// throwing.
			if (index >= 0 && index < timeCard.getTimeSheets().size()) {
				timeSheets = timeCard.getTimeSheets().get(index);
			}
			timeCardInfo = new TimeCardInfo();
			timeCardInfo.setTimeCardId(timeCard.getId());
			timeCardInfo.setClaimSystemId(timeCard.getClaimSystemId());
			timeCardInfo.setLastUpdateDate(timeCard.getLastUpdateTime());
			ClaimWeek claimWeek = timeCard.getClaimWeek();
			if (claimWeek != null) {
				timeCardInfo.setStartDate(claimWeek.getStartDate());
				timeCardInfo.setEndDate(claimWeek.getEndDate());
				// The week fields stay unset when the card has no ClaimWeek.
				timeCardInfo.setClaimAvailable(claimWeek.getIsClaimAvailable());
			}
			if (timeSheets != null) {
				// The chosen sheet's project and that project's parent must be non-null here, or a
				// NullPointerException is thrown; the parent fills the project fields and the
				// sheet's own project fills the sub-project fields.
				timeCardInfo.setSubProjectID(timeSheets.getProject().getId());
				timeCardInfo.setSubProjectCode(timeSheets.getProject().getCode());
				timeCardInfo.setSubProjectName(timeSheets.getProject().getName());
				timeCardInfo.setProjectID(timeSheets.getProject().getParent().getId());
				timeCardInfo.setProjectCode(timeSheets.getProject().getParent().getCode());
				timeCardInfo.setProjectName(timeSheets.getProject().getParent().getName());

				timeCardInfo.setApproverID(timeSheets.getApproverId());
				timeCardInfo.setTimeCardItemState(timeSheets.getStatus());
				timeCardInfo.setSubProjectHours(timeSheets.getTotalWorkHour());
			}
		}
		return timeCardInfo;
	}

	/**
	 * 
	 * @param timeSheets
	 *            一周的所有工时单(日报)
	 * @return 返回一周中每天的工时总和，索引0,1,2,3,4,5,6对应的是周一到周日
	 */
	private double[] getDayTotalWorkHours(List<TimeSheet> timeSheets) {
		double[] dayWorkHours = null;
		// A null or empty list yields seven zeros.
		if (timeSheets != null && timeSheets.size() != 0) {
			// Sums in BigDecimal so decimal hours add exactly: for example 0.1 plus 0.2 gives 0.3
			// here, where double arithmetic gives 0.30000000000000004.
			BigDecimal daySums[] = new BigDecimal[] {
					new BigDecimal("0"),
					new BigDecimal("0"),
					new BigDecimal("0"),
					new BigDecimal("0"),
					new BigDecimal("0"),
					new BigDecimal("0"),
					new BigDecimal("0") };
			for (TimeSheet timeSheet : timeSheets) {
				List<WorkHour> workHours = timeSheet.getWorkHours();
				// Each sheet must have a non-null work-hour list, and each week array must have at
				// most seven non-null entries; otherwise this loop throws.
				for (WorkHour workHour : workHours) {
					Double[] weekWorkHours = workHour.getWeekWorkHours();
					for (int index = 0; index < weekWorkHours.length; index++) {
						// Double.toString keeps the short decimal form, so 7.5 becomes exactly 7.5
						// rather than the full binary expansion that new BigDecimal(double) would
						// produce.
						daySums[index] = daySums[index].add(new BigDecimal(Double.toString(weekWorkHours[index].doubleValue())));
					}
				}
			}
			dayWorkHours = new double[7];
			for (int index = 0; index < dayWorkHours.length; index++) {
				dayWorkHours[index] = daySums[index].doubleValue();
			}
		} else {
			dayWorkHours = new double[] { 0d, 0d, 0d, 0d, 0d, 0d, 0d };
		}
		return dayWorkHours;
	}

	/**
	 * 统计时间卡中所有工时单的总工时
	 * 
	 * @param timeSheets
	 * @return
	 */
	private double getWeekTotalWorkHours(List<TimeSheet> timeSheets) {
		double weekTotalWorkHours = 0d;
		// Adds each sheet's own total as a plain double, unlike the per-day sums; a null or empty
		// list gives 0.
		if (timeSheets != null && timeSheets.size() >= 1) {
			for (int i = 0; i < timeSheets.size(); i++) {
				weekTotalWorkHours += timeSheets.get(i).getTotalWorkHour();
			}
		}
		return weekTotalWorkHours;
	}

	// 按照Class类型过滤泛型源数据列表，将相同类型的数据存入新的过滤列表中
	public <T> List<T> convertObjectListByClass(List<?> objectList, Class<T> clazz) {
		// Builds a new list and drops elements whose runtime class differs from clazz.
		List<T> tList = new ArrayList<T>();
		for (Object object : objectList) {
			T t = convertObjectByClass(object, clazz);
			if (t != null) {
				tList.add(t);
			}
		}
		return tList;
	}

	public <T> T convertObjectByClass(Object object, Class<T> clazz) {
		// Compares classes exactly, so instances of subclasses of clazz yield null; a null object
		// throws.
		if (object.getClass() == clazz) {
			return clazz.cast(object);
		}
		return null;
	}

	/**
	 * 显示模式对话框
	 * 
	 * @param message
	 *            消息
	 * @param listner
	 *            点击确定之后的回调接口
	 */
	public void showConfirmDialog(String message, final ConfirmDialogListener listner) {
		// The left button only closes the dialog; the right button confirms.
		IDialog dialog = getBaseDialog(message);

		String leftText = context.getResources().getString(R.string.times_common_dialog_cancel);
		dialog.setLeftButton(leftText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		String rightText = context.getResources().getString(R.string.times_common_dialog_ok);
		dialog.setRightButton(rightText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is optional; with null, confirming just closes the dialog.
				if (listner != null) {
					listner.onConfirm();
				}
				// Dismissal happens after the callback, so the listener runs while the dialog is
				// still showing.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Resolves the string resource and then uses the String overload.
	 */
	public void showConfirmDialog(int messageId, ConfirmDialogListener listener) {
		String message = context.getResources().getString(messageId);
		showConfirmDialog(message, listener);
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param message
	 *            消息
	 */
	public void showWarningDialog(String message) {
		IDialog dialog = getBaseDialog(message);
		String rightText = context.getResources().getString(R.string.times_common_dialog_ok);
		// A single middle button that only dismisses; no callback is attached.
		dialog.setMiddleButton(rightText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public void showWarningDialog(int messageId) {
		String message = context.getResources().getString(messageId);
		showWarningDialog(message);
	}

	/**
	 * 提示对话框或确认对话框的基础样式
	 * 
	 * @param message
	 * @return
	 */
	private IDialog getBaseDialog(String message) {
		// Throws ClassCastException if the context does not implement IDialogContext.
		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleVisibility(View.GONE);
		dialog.setBodyText(message);
		dialog.setBottomVisibility(View.VISIBLE);
		// The back key and taps outside both close the dialog without calling any confirm
		// listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public PopupWindow getDropDownPopupWindow(ListAdapter listAdapter, AdapterView.OnItemClickListener listOnItemClickListener) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent because the layout becomes the popup's content view.
		LinearLayout dropDownView = (LinearLayout) layoutInflater.inflate(R.layout.times_claim_drop_down, null);
		ListView listView = (ListView) dropDownView.findViewById(R.id.drop_down_list_View);
		// A null adapter or listener is simply not set on the list.
		if (listAdapter != null) {
			listView.setAdapter(listAdapter);
		}
		if (listOnItemClickListener != null) {
			listView.setOnItemClickListener(listOnItemClickListener);
		}
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The value is in pixels; the popup takes two thirds of it, for example 1080 becomes 720.
		int screenWidthDip = dm.widthPixels;

		PopupWindow popupWindow = new PopupWindow(dropDownView, screenWidthDip * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background drawable, together with outside-touchable, lets a tap outside the
		// popup dismiss it.
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bitmapDrawable);
		popupWindow.setOutsideTouchable(true);
		// Focusable so the list receives key events and the back key closes the popup.
		popupWindow.setFocusable(true);
		popupWindow.update();
		return popupWindow;

	}

	/**
	 * 根据周类型偏移周数返回周对象
	 * 
	 * @param baseClaimWeek
	 *            周类型偏移基数
	 * @param addWeekCount
	 *            偏移周数
	 * @param claimAvailableWeeks
	 *            后台返回的可登记周列表
	 * @return
	 */
	public ClaimWeek addClaimWeek(ClaimWeek baseClaimWeek, int addWeekCount, List<ClaimWeek> claimAvailableWeeks) {
		ClaimWeek claimWeek = null;
		// A null base week gives null.
		if (baseClaimWeek == null) {
			return claimWeek;
		}
		claimWeek = new ClaimWeek();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(baseClaimWeek.getStartDate());
		// Moves the week by whole weeks: an addWeekCount of 2 moves the date 14 days later, and -1
		// moves it 7 days earlier.
		calendar.add(Calendar.DATE, addWeekCount * 7);
		claimWeek.setStartDate(calendar.getTime());

		// The end date is shifted the same way, reusing the same calendar.
		calendar.setTime(baseClaimWeek.getEndDate());
		calendar.add(Calendar.DATE, addWeekCount * 7);

		claimWeek.setEndDate(calendar.getTime());

		// claimAvailableWeeks must be non-null; the new week is marked available only if its start
		// Date equals an available week's start exactly, down to the millisecond.
		for (ClaimWeek availableWeek : claimAvailableWeeks) {
			if (claimWeek.getStartDate().compareTo(availableWeek.getStartDate()) == 0) {
				claimWeek.setIsClaimAvailable(true);
			}
		}

		return claimWeek;
	}

	/**
	 * 返回当前工时单选中的项目的ID列表
	 * 
	 * @param timeSheets
	 * @return
	 */
	public Map<String, Integer> getTimeCardProjectIds(List<TimeSheet> timeSheets) {
		// Duplicate project ids keep the status of the last sheet; each sheet must have a non-null
		// project.
		Map<String, Integer> projectIds = new HashMap<String, Integer>();
		if (timeSheets != null) {
			for (TimeSheet timeSheet : timeSheets) {
				projectIds.put(timeSheet.getProject().getId(), timeSheet.getStatus());
			}
		}
		return projectIds;
	}

	/**
	 * 复制序列化集合
	 * 
	 * @param <T>
	 * @param objectList
	 * @param clazz
	 * @return
	 */
	public <T extends Serializable> List<T> copySerializableObjectListByClass(List<T> objectList, Class<T> clazz) {
		// Copies each element separately; elements that fail to copy are left out, so the result
		// can be shorter than the input.
		List<T> tList = new ArrayList<T>();
		for (T object : objectList) {
			T t = copySerializableObject(object, clazz);
			if (t != null) {
				tList.add(t);
			}
		}
		return tList;
	}

	/**
	 * 深度复制序列化对象
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @return
	 */
	private <T extends Serializable> T copySerializableObject(T object, Class<T> clazz) {
		// Writes the object to an in-memory byte stream and reads it back, producing a new object
		// graph in which nested serializable fields are duplicated as well.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			bis = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bis);
			Object obj = ois.readObject();
			// Uses the same exact-class check as convertObjectByClass.
			if (obj.getClass() == clazz) {
				return clazz.cast(obj);
			}
			return null;
		} catch (IOException e) {
			LogTools.e(e);
		} catch (ClassNotFoundException e) {
			LogTools.e(e);
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (oos != null) {
					oos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				LogTools.e(e);
			}
		}

		return null;

	}

	/**
	 * 判断提交时间卡的数据有没有非法的数据
	 * 
	 * @param timeSheets
	 * @return
	 */
	public TimeCardInvalidity getTimeCardInvalidType(List<huawei.w3.localapp.times.claim.model.TimeSheet> timeSheets) {
		// Returns the invalidity only for the four handled types; a null result means the sheets
		// passed every check.
		String message = null;
		TimeCardInvalidity timeCardInvalidity = checkTimeCardValidity(timeSheets);
		if (timeCardInvalidity != null) {
			TimeCardInvalidType invalidType = timeCardInvalidity.getInvalidType();
			switch (invalidType) {
				// A zero-hour record only has its message stored for the caller to show; the other
				// three cases show a warning dialog here.
				case WITH_ZERO_WORK_HOUR_RECORD:// 工时为0的日报
					Project project = timeCardInvalidity.getInvalidTimeSheet().getProject();
					message = formatString(R.string.times_claim_submit_record_with_zero_work_hour_delete_confirm_text,
							getProjectCodeAndName(project));
					timeCardInvalidity.setInvalidMessage(message);
					return timeCardInvalidity;
				case NO_ACTIVITY:// 没有选择活动
					project = timeCardInvalidity.getInvalidTimeSheet().getProject();
					message = formatString(R.string.times_claim_submit_no_activity_warning_text,
							getProjectCodeAndName(project));
					showWarningDialog(message);
					return timeCardInvalidity;
				case NO_APPROVER:// 没选择审批人
					project = timeCardInvalidity.getInvalidTimeSheet().getProject();
					message = formatString(R.string.times_claim_submit_no_approver_warning_text,
							getProjectCodeAndName(project));
					showWarningDialog(message);
					return timeCardInvalidity;
				case WORK_HOUR_MORE_THAN_MAX:// 某天工时超过24小时
					String day = timeCardInvalidity.getInvalidDay();
					// Builds the resource name from the weekday key, for example "friday" becomes
					// "times_common_friday"; getIdentifier returns 0 when no such string exists,
					// and getString then throws.
					String dayFormName = "times_common_" + day;
					int dayNameId = context.getResources().getIdentifier(dayFormName, "string",
							context.getPackageName());
					String dayName = context.getResources().getString(dayNameId);
					message = formatString(R.string.times_claim_submit_work_hour_more_than_max_warning_text, dayName);
					showWarningDialog(message);
					return timeCardInvalidity;
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 提交时间卡时的数据有效性检查
	 * 
	 * @param timeSheets
	 * @return
	 */
	public TimeCardInvalidity checkTimeCardValidity(List<TimeSheet> timeSheets) {
		// The list must be non-null. For each sheet it checks the approver first, then activities
		// and hours, and the first failing sheet wins; the per-day limit is checked only after
		// every sheet passes.
		TimeCardInvalidity timeCardInvalidity = new TimeCardInvalidity();
		BigDecimal[] dayWorkHours = new BigDecimal[] {
				new BigDecimal("0"),
				new BigDecimal("0"),
				new BigDecimal("0"),
				new BigDecimal("0"),
				new BigDecimal("0"),
				new BigDecimal("0"),
				new BigDecimal("0") };
		for (TimeSheet timeSheet : timeSheets) {
			int status = timeSheet.getStatus();
			// Only sheets in status 0 or 3 need an approver; a null or empty approver id fails.
			if ((status == 0 || status == 3)
					&& (timeSheet.getApproverId() == null || "".equals(timeSheet.getApproverId()))) {
				timeCardInvalidity.setInvalidType(TimeCardInvalidType.NO_APPROVER);
				timeCardInvalidity.setInvalidTimeSheet(timeSheet);
				return timeCardInvalidity;
			}
			List<WorkHour> workHours = timeSheet.getWorkHours();
			TimeCardInvalidity invalidity = checkActivityWorkHourValidity(workHours);
			if (invalidity != null) {
				invalidity.setInvalidTimeSheet(timeSheet);
				// The invalidity returned by the activity check has no sheet attached, so the
				// current sheet is added here.
				timeCardInvalidity = invalidity;
				return timeCardInvalidity;
			}

			// Hours from all sheets add up per weekday, index 0 being Monday.
			for (WorkHour workHour : workHours) {
				Double[] weekWorkHours = workHour.getWeekWorkHours();
				for (int index = 0; index < weekWorkHours.length; index++) {
					dayWorkHours[index] = dayWorkHours[index].add(new BigDecimal(Double.toString(weekWorkHours[index].doubleValue())));
				}
			}
		}
		String[] weekday = new String[] { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
		for (int i = 0; i < dayWorkHours.length; i++) {
			// Exactly 24 hours passes and 24.5 fails; only the first day over the limit is
			// reported.
			if (dayWorkHours[i].compareTo(new BigDecimal("24")) > 0) {
				timeCardInvalidity.setInvalidDay(weekday[i]);
				break;
			}
		}

		// The invalid type is set only here, so a card with no day over 24 hours returns null.
		if (timeCardInvalidity.getInvalidDay() != null) {
			timeCardInvalidity.setInvalidType(TimeCardInvalidType.WORK_HOUR_MORE_THAN_MAX);
			return timeCardInvalidity;
		}
		return null;
	}

	/**
	 * 检查工时单中活动和活动工时
	 * 
	 * @param workHours
	 * @return
	 */
	private TimeCardInvalidity checkActivityWorkHourValidity(List<WorkHour> workHours) {
		TimeCardInvalidity invalidity = new TimeCardInvalidity();
		// A null or empty list counts as having no activity; no sheet is attached yet.
		if (workHours == null || workHours.size() == 0) {
			invalidity.setInvalidType(TimeCardInvalidType.NO_ACTIVITY);
			return invalidity;
		}
		for (WorkHour workHour : workHours) {
			Activity activity = workHour.getActivity();
			// An activity id of "0" counts as missing, just like a null or empty id.
			if (activity == null || activity.getId() == null || "".equals(activity.getId())
					|| "0".equals(activity.getId())) {
				invalidity.setInvalidType(TimeCardInvalidType.NO_ACTIVITY);
				return invalidity;
			}
			BigDecimal activityWorkHours = new BigDecimal("0");
			Double weekWorkHours[] = workHour.getWeekWorkHours();
			for (Double dayWorkHour : weekWorkHours) {
				activityWorkHours = activityWorkHours.add(new BigDecimal(Double.toString(dayWorkHour.doubleValue())));
			}
			// A total of zero or less flags the row: for example, seven entries of 0.0 sum to 0
			// and give WITH_ZERO_WORK_HOUR_RECORD.
			if (activityWorkHours.compareTo(new BigDecimal("0")) <= 0) {
				invalidity.setInvalidType(TimeCardInvalidType.WITH_ZERO_WORK_HOUR_RECORD);
				return invalidity;
			}
		}
		return null;
	}

	/**
	 * 使用参数对指定的字符串进行格式化
	 * 
	 * @param id
	 * @param objects
	 * @return
	 */
	public String formatString(int id, Object... objects) {
		String message = context.getResources().getString(id);
		// The resource text holds format specifiers such as %s; a missing or mismatched argument
		// makes String.format throw.
		return String.format(message, objects);
	}

	/**
	 * 返回项目的名称和编码
	 * 
	 * @param project
	 * @return
	 */
	private String getProjectCodeAndName(Project project) {
		StringBuffer stringBuffer = new StringBuffer();
		// A null project gives an empty string; otherwise the result is "code/name".
		if (project != null) {
			stringBuffer.append(project.getCode());
			stringBuffer.append("/");
			stringBuffer.append(project.getName());
		}
		return stringBuffer.toString();

	}

	public void showToast(int messageId) {
		showToast(context.getResources().getString(messageId));
	}

	public void showToast(int[] messageArray) {
		StringBuffer stringBuffer = new StringBuffer();
		// Joins the messages with no separator between them.
		for (int messageId : messageArray) {
			stringBuffer.append(context.getResources().getString(messageId));
		}
		showToast(stringBuffer.toString());
	}

	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		// Re-applied on each call: centered, then shifted upward by 86dp converted to pixels.
		toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dip2px(context, -86.0F));
		toast.show();
	}
}

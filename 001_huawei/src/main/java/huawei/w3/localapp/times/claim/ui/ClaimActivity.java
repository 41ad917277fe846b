/*
 * Runs the weekly time-card screen for a chosen claim system. It loads the default system, the
 * system list, vacation data and the claimable weeks, then shows one week's time sheets with their
 * total hours and the copy, submit and recall buttons their statuses allow. Requests go through
 * one ClaimRequest, and results come back as messages to a single Handler whose cases update the
 * screen or issue the next request, so startup runs as a chain: default system, system list,
 * vacation time sheet, week list, current week's time card. currentClaimSystem, currentClaimWeek
 * and currentTimeCard are the shared state these steps read and replace. Week arrows, the week
 * picker result and a new intent all end in loadCurrentClaimWeekTimeSheet, which resets the
 * buttons before reloading.
 */
package huawei.w3.localapp.times.claim.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.claim.adapter.ClaimSystemListAdapter;
import huawei.w3.localapp.times.claim.adapter.TimeSheetListAdapter;
import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimSystem;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.TimeCard;
import huawei.w3.localapp.times.claim.model.TimeCardInvalidType;
import huawei.w3.localapp.times.claim.model.TimeCardInvalidity;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.localapp.times.claim.service.ClaimRequest;
import huawei.w3.localapp.times.project.ui.FeedbackActivity;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClaimActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the week picker started in startWeekPickerActivity and checked again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 10001;
	/**
	 * Intent extra key under which onActivityResult reads the week chosen in the picker.
	 */
	public static final String PARAMETER_CLAIM_WEEK = "claimWeekParameter";
	private MPNavigationBar navigationBar;
	private MPImageButton moreMenuButton;
	private TextView claimSystemTextView;
	private PopupWindow moreMenuDropDownPopupWindow;
	private LinearLayout timeSheetLayout;
	private LinearLayout timeSheetListLayout;
	private ListView timeSheetListView;
	private TextView currentWeekStartDateTextView;
	private TextView currentweekEndDateTextView;
	private TextView totalWorkHoursTextView;
	private LinearLayout operationLayout;
	private Button copyFromLastWeekButton;
	private Button submitButton;
	private Button recallButton;
	private PopupWindow systemDropDownPopupWindow;
	/**
	 * Set from the default-system message, then replaced by the matching entry of the system list
	 * or by the user's pick; stays null when no default system arrives.
	 */
	private ClaimSystem currentClaimSystem;
	private Handler handler;
	private ClaimRequest claimRequest;
	private TextView warningTextView;
	private ClaimWeek currentClaimWeek;
	/**
	 * Filled by loadClaimWeeks in the order received; loadNextWeekTimeSheet takes its last
	 * element's start date as the latest reachable week.
	 */
	private List<ClaimWeek> claimAvailableWeeks;
	private ClaimWeek defaultClaimWeek;
	private TimeSheetListAdapter timeSheetListAdapter;
	private ClaimActivityHelper helper;
	private LinearLayout addNewProjectLayout;
	/**
	 * Null until the first time card arrives; the add-project, detail and add-vacation screens are
	 * handed this object, so it may still be null when they are opened early.
	 */
	private TimeCard currentTimeCard;
	/**
	 * Passed on unchanged to the add-vacation screen from the more menu.
	 */
	private TimeCardInfo vacationTimeCardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_claim);
		init();
	}

	private void init() {
		MPUtils.changeSystemLanguage(this, Commons.getLanguage(this));
		// The helper is created first because the view listeners set up next call into it.
		helper = new ClaimActivityHelper(this, getWindowManager());
		initViews();
		// The handler must exist before ClaimRequest is built, since the request object is given
		// the handler to post its results to.
		initHandler();
		claimRequest = new ClaimRequest(this, getHttpErrorHandler(), handler);
		// Called directly here, so loading starts as soon as the activity is created.
		loginSucceed();
	}

	@Override
	public void loginSucceed() {
		// First link of the loading chain; the handler case for the default system then asks for
		// the system list.
		claimRequest.requestDefaultClaimSystem();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// initNavigationBar must run before the claim-system text view and more button are set up,
		// because both read the navigationBar field it assigns.
		initTimeSheetLayout();
		initNavigationBar();
		initClaimSystemTextView();
		initMoreMenuButton();
		initWeekViews();
		warningTextView = (TextView) findViewById(R.id.warning_text_view);
		initOperationLayoutAndButtons();
	}

	/**
	 * 初始化TimeSheet相关布局和控件
	 */
	private void initTimeSheetLayout() {
		timeSheetLayout = (LinearLayout) findViewById(R.id.time_sheet_layout);
		timeSheetListLayout = (LinearLayout) findViewById(R.id.time_sheet_list_layout);
		addNewProjectLayout = (LinearLayout) findViewById(R.id.add_new_project_layout);
		addNewProjectLayout.setOnClickListener(this);
		timeSheetListView = (ListView) findViewById(R.id.time_sheet_list_View);
		// Starts with an empty list; updateData later swaps in each week's time sheets.
		timeSheetListAdapter = new TimeSheetListAdapter(this, new ArrayList<TimeSheet>());
		timeSheetListView.setAdapter(timeSheetListAdapter);
		timeSheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's list, which is the same list taken from
				// currentTimeCard when a card is loaded.
				helper.startTimeSheetDetailActivity(currentTimeCard, position);

			}
		});
		timeSheetListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final TimeSheet timeSheet = (TimeSheet) timeSheetListAdapter.getItem(position);
				// Ends as 1 if any work hour's activity has flag 1, otherwise as the last work
				// hour's flag; with no work hours it stays 0. Example: flags 0, 1, 0 stop the loop
				// at the second entry with 1.
				int isIcareFlag = 0;
				List<WorkHour> workHourList = timeSheet.getWorkHours();
				for (WorkHour workHour : workHourList) {
					isIcareFlag = workHour.getActivity().getIsIcareFlag();
					if (isIcareFlag == 1) {
						break;
					}
				}

				// Only sheets in status 0 or 3 can be deleted; for any other status the long press
				// does nothing but is still consumed.
				int status = timeSheet.getStatus();
				// 0: editable, 3: rejected
				if (status == 0 || status == 3) {
					if (isIcareFlag == 0) {
						// Deletion happens only after the user confirms; the delete result is
						// handled by the delete case of the handler, which reloads the week.
						helper.showConfirmDialog(R.string.times_claim_delete_confirm_text, new ConfirmDialogListener() {

							@Override
							public void onConfirm() {
								claimRequest.requestTimeSheetDelete(currentClaimSystem, currentClaimWeek, timeSheet);
							}
						});
					} else if (status == 0 || status == 3){
						// Sheets carrying the flag cannot be deleted here, so the user gets a
						// short toast instead of the dialog.
						Toast.makeText(ClaimActivity.this, R.string.times_claim_isicare_text, Toast.LENGTH_SHORT).show();
					}

				} 
				// Returning true marks the long press as consumed, so the item click that opens
				// the detail screen does not also fire.
				return true;
			}
		});
	}

	/**
	 * 初始化WeekView相关控件
	 */
	private void initWeekViews() {
		currentWeekStartDateTextView = (TextView) findViewById(R.id.week_start_date_text_view);
		currentweekEndDateTextView = (TextView) findViewById(R.id.week_end_date_text_view);
		totalWorkHoursTextView = (TextView) findViewById(R.id.total_work_hours_text_view);
		findViewById(R.id.last_week_button).setOnClickListener(this);
		findViewById(R.id.next_week_button).setOnClickListener(this);
		LinearLayout weekSelectorLayout = (LinearLayout) findViewById(R.id.week_selector_layout);
		weekSelectorLayout.setOnClickListener(this);
	}

	/**
	 * 初始化上部分按钮和部分按钮布局
	 */
	private void initOperationLayoutAndButtons() {
		operationLayout = (LinearLayout) findViewById(R.id.operation_layout);
		copyFromLastWeekButton = (Button) findViewById(R.id.copy_from_last_week_button);
		copyFromLastWeekButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		recallButton = (Button) findViewById(R.id.recall_button);
		recallButton.setOnClickListener(this);
	}

	/**
	 * 初始化导航条信息
	 */
	private void initNavigationBar() {
		navigationBar = getNavigationBar();
		LinearLayout middleNavigationBarLayout = navigationBar.getMiddleNaviLayout();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) middleNavigationBarLayout.getLayoutParams();
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		middleNavigationBarLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		middleNavigationBarLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
		middleNavigationBarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup is null until the system list has loaded, so taps before that are
				// ignored.
				if (systemDropDownPopupWindow != null) {
					// Switches the arrow to the open state; the popup's dismiss listener switches
					// it back.
					Drawable upDrawable = getResources().getDrawable(R.drawable.times_approve_selector_open);
					claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
					// Centers the popup under the bar: a 720-pixel bar and a 400-pixel popup give
					// an x offset of (720 - 400) / 2 = 160.
					systemDropDownPopupWindow.showAsDropDown(navigationBar, (navigationBar.getWidth() - systemDropDownPopupWindow.getWidth()) / 2, 0);
				}
			}
		});
	}

	/**
	 * 初始化休假系统TextView
	 */
	private void initClaimSystemTextView() {
		claimSystemTextView = navigationBar.getMiddleTextView();
		// The cast requires the text view's parent to be a LinearLayout; otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) claimSystemTextView.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
	}

	/**
	 * 初始化更多按钮
	 */
	private void initMoreMenuButton() {
		moreMenuButton = navigationBar.getRightNaviButton();
		moreMenuButton.setVisibility(View.VISIBLE);
		moreMenuButton.setBackgroundResource(R.drawable.times_claim_more_menu_button_selector);
		moreMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreMenuDropDownPopupWindow != null) {
					// Aligns the popup's right edge with the bar's right edge by offsetting it by
					// the width difference.
					moreMenuDropDownPopupWindow.showAsDropDown(navigationBar, navigationBar.getWidth() - moreMenuDropDownPopupWindow.getWidth(), 0);
				}
			}
		});
	}

	/**
	 * 加载更多菜单下拉列表
	 */
	private void loadMoreMenuDropDownPopupWindow() {
		// Entry 0 opens the add-vacation screen and entry 1 opens feedback, as the click handler
		// below shows.
		final String[] moreMenuStrings = getResources().getStringArray(R.array.times_more_menu_string_array);
		String[] moreMenuTexts;
		// When the week is not claimable or the system does not allow vacation claims, entry 0 is
		// dropped, so a three-entry array becomes a two-entry menu starting at the old entry 1.
		if (!currentClaimWeek.getIsClaimAvailable() || !currentClaimSystem.getIsVacationClaimAvailable()) {
			moreMenuTexts = new String[moreMenuStrings.length - 1];
			System.arraycopy(moreMenuStrings, 1, moreMenuTexts, 0, moreMenuStrings.length - 1);
		} else {
			moreMenuTexts = moreMenuStrings;
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.times_claim_drop_down_item, R.id.option_text_view, moreMenuTexts);
		moreMenuDropDownPopupWindow = helper.getDropDownPopupWindow(adapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.option_text_view);
				// Items are matched by their displayed text, not by position, because dropping
				// entry 0 shifts every position down by one.
				if (textView.getText().equals(moreMenuStrings[0]) && currentClaimWeek.getIsClaimAvailable()) {
					helper.startAddVacationActivity(currentTimeCard, vacationTimeCardInfo);
				} else if (textView.getText().equals(moreMenuStrings[1])) {
					startActivity(new Intent(ClaimActivity.this, FeedbackActivity.class));
				}
				// The popup is closed after any tap, including one that matches neither entry.
				moreMenuDropDownPopupWindow.dismiss();
			}
		});
		View contentView = moreMenuDropDownPopupWindow.getContentView();
		contentView.setBackgroundResource(R.drawable.times_claim_drop_down_layout_background_right);
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Built on the thread running onCreate, so every result message is handled on the UI
		// thread and may touch views directly.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case 10001: // default claim system loaded
					currentClaimSystem = (ClaimSystem) message.obj;
					// Without a default system the title is left as it was, but the list is still
					// requested; checkCurrentSystemClaimAvailability then shows the warning.
					if (currentClaimSystem != null) {
						claimSystemTextView.setText(currentClaimSystem.getName());
					}
					claimRequest.requestClaimSystemList();
					break;
				case 10002: // claim system list loaded
					// The dropdown is built before the availability check, so the user can pick
					// another system even when the default one is unavailable.
					loadSystemDropDownPopupWindow((List<?>) message.obj);
					checkCurrentSystemClaimAvailability((List<?>) message.obj);
					break;
				case 10003: // claim week list loaded
					loadClaimWeeks((List<?>) message.obj);
					break;
				case 10004: // time card of current week loaded
					loadCurrentWeekTimeCard((TimeCard) message.obj);
					// Recomputed after every reload because the list length and the visibility of
					// the button rows may have changed.
					updateTimeSheetListLayoutHeight();
					// The helper is asked to start the guidance screen after each time-card load,
					// not only on first start.
					helper.startGuidanceActivity();
					break;
				case 10006: // copy from last week
					if (message.obj != null && "success".equals(message.obj.toString())) {
						loadCurrentClaimWeekTimeSheet();
					} else {
						helper.showToast(R.string.times_claim_copy_from_last_week_failure_text);
					}
					break;
				case 10007: // submit
					if (message.obj != null && "success".equals(message.obj.toString())) {
						helper.showToast(R.string.times_claim_submit_success_text);
						loadCurrentClaimWeekTimeSheet();
					} else {
						helper.showToast(R.string.times_claim_submit_failure_text);
					}
					break;
				case 10008: // recall
					if (message.obj != null && "success".equals(message.obj.toString())) {
						helper.showToast(R.string.times_claim_recall_success_text);
						loadCurrentClaimWeekTimeSheet();
					} else {
						helper.showToast(R.string.times_claim_recall_failure_text);
					}
					break;
				case 10005: // delete
					if (message.obj != null && "success".equals(message.obj.toString())) {
						loadCurrentClaimWeekTimeSheet();
						// The reload starts at once and the success toast appears 600 milliseconds
						// later.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								helper.showToast(R.string.times_claim_delete_success_text);
							}
						}, 600);
					} else {
						helper.showToast(R.string.times_claim_delete_failure_text);
					}
					break;
				case 10009: // delete invalid records before submit
					if (message.obj != null && "success".equals(message.obj.toString())) {
						// After the invalid records are gone, the week is reloaded through the
						// submit path, whose result case submits again.
						loadCurrentClaimWeekTimeSheetForSubmit();
					} else {
						helper.showToast(R.string.times_claim_delete_failure_text);
					}
					break;
				case 10010: // time card reloaded for submit
					loadCurrentWeekTimeCard((TimeCard) message.obj);
					updateTimeSheetListLayoutHeight();
					// Resubmits only when the reloaded sheets still made the submit button
					// visible, which needs a claimable week and at least one sheet in status 0 or
					// 3.
					if (submitButton.getVisibility() == View.VISIBLE) {
						submitTimeCard();
					}
					break;
				case 261: // vacation time sheet loaded
					vacationTimeCardInfo = (TimeCardInfo) message.obj;
					claimRequest.requestClaimWeekList(currentClaimSystem);	// 获取可休假周
					break;
				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run too, which does nothing
				// for a plain Handler.
				return false;
			}
		});
	}

	/**
	 * 更新工时列表布局总高度
	 */
	private void updateTimeSheetListLayoutHeight() {
		// Both heights are read before posting; the posted code reads the list's height after it
		// has been laid out with its new data.
		final int timeSheetLayoutHeight = timeSheetLayout.getHeight();
		final int addNewProjectLayoutHeight = addNewProjectLayout.getHeight();

		timeSheetListView.post(new Runnable() {

			@Override
			public void run() {
				android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeSheetListLayout.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				int operationLayoutHeight = 0;
				// The operation row's height is counted only when that row is visible.
				if (operationLayout.getVisibility() == View.VISIBLE) {
					operationLayoutHeight = operationLayout.getHeight();
				}
				if (addNewProjectLayout.getVisibility() == View.VISIBLE) {
					// Caps the list when it would overflow. Example: a 1000-pixel layout,
					// 200-pixel operation row, 700-pixel list and 150-pixel add row give 800 <=
					// 850, so the list gets 1000 - 150 - 200 = 650; otherwise it stays
					// WRAP_CONTENT.
					if (timeSheetLayoutHeight - operationLayout.getHeight() <= timeSheetListView.getHeight() + addNewProjectLayoutHeight) {
						params.height = timeSheetLayoutHeight - addNewProjectLayoutHeight - operationLayoutHeight;
					}
				}
				timeSheetListLayout.setLayoutParams(params);
			}
		});
	}

	/**
	 * 检查当前默认系统是否在可选休假系统列表中
	 */
	private void checkCurrentSystemClaimAvailability(List<?> claimSystems) {
		// Cleared first so a warning from an earlier system does not linger.
		warningTextView.setVisibility(View.GONE);
		if (currentClaimSystem == null) {
			// With no default system the chain stops here: no vacation sheet or week list is
			// requested.
			helper.showWarningDialog(R.string.times_claim_system_null_warning_text);
			helper.startGuidanceActivity();
		} else if (claimSystems != null && claimSystems.size() != 0) {
			for (Object claimSystemObject : claimSystems) {
				ClaimSystem claimSystem = (ClaimSystem) claimSystemObject;
				if (currentClaimSystem.getId().equals(claimSystem.getId())) {
					// The list entry replaces the default object, so later steps use the list's
					// copy of the same system.
					currentClaimSystem = claimSystem;	// 更新currentClaimSystem为回调里的结果
					// Continues the chain; the vacation-sheet case then requests the week list.
					claimRequest.requestVacationTimeSheet(currentClaimSystem);  //请求休假时间表
					return;
				}
			}
			// No entry with the same id: the warning names the system, the more menu is disabled
			// and the chain stops, so no weeks load.
			warningTextView.setText(helper.formatString(R.string.times_claim_system_unavailable_warning_text, currentClaimSystem.getName()));
			warningTextView.setVisibility(View.VISIBLE);
			moreMenuButtonControl(false);
		}
	}

	/**
	 * moreMenuButton控制
	 * 
	 * @param isAvailable
	 */
	private void moreMenuButtonControl(boolean isAvailable) {
		if (moreMenuButton != null) {
			// Only clickability changes; the button stays visible.
			moreMenuButton.setClickable(isAvailable);
		}
	}

	/**
	 * 加载目前周星期卡
	 */
	private void loadCurrentWeekTimeCard(TimeCard timeCard) {
		// A null card is stored as null but the list on screen keeps its previous sheets.
		currentTimeCard = timeCard;
		if (currentTimeCard != null) {
			// The card is stamped with the current system id and week because the screens it is
			// later handed to need both.
			currentTimeCard.setClaimSystemId(currentClaimSystem.getId());
			currentTimeCard.setClaimWeek(currentClaimWeek);
			loadCurrentWeekTimeSheetListView(currentTimeCard.getTimeSheets());
		}
	}

	/**
	 * 加载当前周TimeSheetListView
	 * 
	 * @param timeSheets
	 */
	private void loadCurrentWeekTimeSheetListView(List<TimeSheet> timeSheets) {
		// An empty week shows 0h; the button row appears only for a claimable week, and the copy
		// button is hidden when the card's copy flag is non-zero.
		if (timeSheets == null || timeSheets.size() == 0) {
			timeSheetListAdapter.updateData(new ArrayList<TimeSheet>());
			totalWorkHoursTextView.setText("0" + "h");
			if (currentClaimWeek.getIsClaimAvailable()) {
				operationLayout.setVisibility(View.VISIBLE);
				if (currentTimeCard.getHasIcareCopy() != 0) {
					copyFromLastWeekButton.setVisibility(View.GONE);
				}
			}
		} else {
			// Adding through BigDecimal built from Double.toString avoids binary rounding: 0.1
			// plus 0.2 as doubles gives 0.30000000000000004, while the BigDecimal sum gives 0.3.
			BigDecimal weekTotalWorkHours = new BigDecimal("0");
			for (TimeSheet timeSheet : timeSheets) {
				weekTotalWorkHours = weekTotalWorkHours.add(new BigDecimal(Double.toString(timeSheet.getTotalWorkHour().doubleValue())));
				// Visibility only accumulates across sheets after the reset in
				// loadCurrentClaimWeekTimeSheet: sheets in status 0 and 1 together hide copy and
				// show both recall and submit.
				if (!currentClaimWeek.getIsClaimAvailable()) {
					copyFromLastWeekButton.setVisibility(View.GONE);
				} else {
					int status = timeSheet.getStatus();
					// 1: waiting for approval, 2: approved
					if (status == 1
							|| status == 2 || currentTimeCard.getHasIcareCopy() == 1) {
						copyFromLastWeekButton.setVisibility(View.GONE);
					}
					if (status == 1) {
						recallButton.setVisibility(View.VISIBLE);
					}
					// 0: editable, 3: rejected
					if (status == 0
							|| status == 3) {
						submitButton.setVisibility(View.VISIBLE);
					}
				}
			}
			// The button row is shown when at least one of its three buttons is visible and hidden
			// otherwise.
			if (copyFromLastWeekButton.getVisibility() == View.VISIBLE
					|| submitButton.getVisibility() == View.VISIBLE
					|| recallButton.getVisibility() == View.VISIBLE) {
				operationLayout.setVisibility(View.VISIBLE);
			}else{
				operationLayout.setVisibility(View.GONE);
			}
			totalWorkHoursTextView.setText(Double.toString(weekTotalWorkHours.doubleValue()) + "h");
			timeSheetListAdapter.updateData(timeSheets);
		}
	}

	/**
	 * 加载可选周列表
	 * 
	 * @param claimWeeks
	 */
	private void loadClaimWeeks(List<?> claimWeeks) {
		// A null or empty list keeps the weeks and current week loaded before.
		if (claimWeeks == null || claimWeeks.size() == 0) {
			return;
		}
		claimAvailableWeeks = new ArrayList<ClaimWeek>();
		for (Object claimWeekObject : claimWeeks) {
			ClaimWeek claimWeek = (ClaimWeek) claimWeekObject;
			claimAvailableWeeks.add(claimWeek);
			// Each week flagged as default becomes current and starts a load, so with several the
			// last one stays current; with none, no week loads and the arrows and picker do
			// nothing.
			if (claimWeek.getIsDefault()) {
				defaultClaimWeek = claimWeek;
				setCurrentClaimWeek(defaultClaimWeek);
				loadCurrentClaimWeekTimeSheet();
			}
		}
	}

	/**
	 * 加载当前周TimeSheet列表（提交时调用）
	 */
	private void loadCurrentClaimWeekTimeSheetForSubmit() {
		// Same reset as loadCurrentClaimWeekTimeSheet but asks for the list through
		// requestTimeSheetListForSubmit, so the result comes back to the resubmit path.
		if (currentClaimWeek != null) {
			warningTextView.setVisibility(View.GONE);
			// The add-project row is offered only for weeks that can still be claimed.
			addNewProjectLayout.setVisibility(currentClaimWeek.getIsClaimAvailable() ? View.VISIBLE : View.GONE);
			recallButton.setVisibility(View.GONE);
			// Copy is reset to visible and the other buttons to gone, so
			// loadCurrentWeekTimeSheetListView can then hide or show each one from the new sheets'
			// statuses.
			copyFromLastWeekButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
			// The menu is rebuilt on every reload because its entries depend on the current week
			// and system.
			loadMoreMenuDropDownPopupWindow();
			claimRequest.requestTimeSheetListForSubmit(currentClaimWeek);
		}
	}

	/**
	 * 加载当前周TimeSheet列表
	 */
	private void loadCurrentClaimWeekTimeSheet() {
		if (currentClaimWeek != null) {
			warningTextView.setVisibility(View.GONE);
			addNewProjectLayout.setVisibility(currentClaimWeek.getIsClaimAvailable() ? View.VISIBLE : View.GONE);
			recallButton.setVisibility(View.GONE);
			copyFromLastWeekButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
			loadMoreMenuDropDownPopupWindow();
			claimRequest.requestTimeSheetList(currentClaimWeek);
		}
	}

	/**
	 * 加载休假系统下拉列表
	 * 
	 * @param claimSystems
	 */
	private void loadSystemDropDownPopupWindow(List<?> claimSystems) {
		if (claimSystems == null || claimSystems.size() == 0) {
			return;
		}

		final ClaimSystemListAdapter adapter = new ClaimSystemListAdapter(this, helper.convertObjectListByClass(claimSystems, ClaimSystem.class));
		systemDropDownPopupWindow = helper.getDropDownPopupWindow(adapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				warningTextView.setVisibility(View.GONE);
				moreMenuButtonControl(true);
				// Picking a system updates the title and the loaded card, then requests the
				// vacation sheet, which in turn reloads the week list through the handler.
				currentClaimSystem = (ClaimSystem) adapter.getItem(position);
				claimSystemTextView.setText(currentClaimSystem.getName());
				if (currentTimeCard != null) {
					currentTimeCard.setClaimSystemId(currentClaimSystem.getId());
				}
				systemDropDownPopupWindow.dismiss();
				claimRequest.requestVacationTimeSheet(currentClaimSystem);
			}
		});
		// The arrow is set to closed now and again on every dismiss, undoing the open arrow set
		// when the popup is shown.
		final Drawable downDrawable = getResources().getDrawable(R.drawable.times_approve_selector_close);
		claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
		systemDropDownPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
			}
		});
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.last_week_button) {
			loadLastWeekTimeSheet();
		} else if (viewId == R.id.next_week_button) {
			loadNextWeekTimeSheet();
		} else if (viewId == R.id.week_selector_layout) {
			startWeekPickerActivity();
		} else if (viewId == R.id.add_new_project_layout) {
			// Opens the add-project screen with whatever card is loaded, which may still be null.
			helper.startAddProjectActivity(currentTimeCard);
		} else if (viewId == R.id.copy_from_last_week_button) {
			helper.showConfirmDialog(R.string.times_claim_copy_from_last_week_confirm_text, new ConfirmDialogListener() {

				@Override
				public void onConfirm() {
					// The copy result case reloads the week on success or shows a failure toast.
					claimRequest.requestTimeSheetCopyFromLastWeek(currentClaimSystem, currentClaimWeek);
				}
			});
		} else if (viewId == R.id.submit_button) {
			helper.showConfirmDialog(R.string.times_claim_submit_confirm_text, new ConfirmDialogListener() {

				@Override
				public void onConfirm() {
					submitTimeCard();
				}
			});
		} else if (viewId == R.id.recall_button) {
			helper.showConfirmDialog(R.string.times_claim_recall_confirm_text, new ConfirmDialogListener() {

				@Override
				public void onConfirm() {
					claimRequest.requestTimeSheetRecall(currentClaimWeek);
				}
			});
		}
	}

	/**
	 * 开启周选择器Activity
	 */
	private void startWeekPickerActivity() {
		if (currentClaimWeek != null) {
			Intent intent = new Intent(this, ClaimWeekPickerActivity.class);
			// The picker receives the current week's start date and the full list of claimable
			// weeks.
			intent.putExtra("currentDateParameter", currentClaimWeek.getStartDate());
			intent.putExtra("claimAvailableWeekListParameter", (Serializable) claimAvailableWeeks);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	/**
	 * 提交当前周星期卡
	 */
	private void submitTimeCard() {
		// With no invalidity, the adapter's sheets are submitted directly; a zero-hour record
		// first asks to delete it; any other invalid type ends here with nothing sent.
		final TimeCardInvalidity invalidity = helper.getTimeCardInvalidType(timeSheetListAdapter.getData());
		if(invalidity==null || invalidity.getInvalidType() == null){
			claimRequest.requestTimeSheetSubmit(currentClaimSystem, currentClaimWeek, timeSheetListAdapter.getData());
		}else if (invalidity.getInvalidType() == TimeCardInvalidType.WITH_ZERO_WORK_HOUR_RECORD) {
			ConfirmDialogListener listener = new ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					// Deletes the invalid records; the handler then reloads the week for submit
					// and submits again if allowed.
					claimRequest.requestInvalidyWorkHourListDelete(currentClaimSystem, currentClaimWeek, invalidity.getInvalidTimeSheet());
				}
			};
			helper.showConfirmDialog(invalidity.getInvalidMessage(), listener);
		}
	}

	/**
	 * 加载上一周TimeSheet
	 */
	private void loadLastWeekTimeSheet() {
		if (currentClaimWeek != null) {
			// Weeks starting on or before the configured minimum date have no earlier week to move
			// to.
			if (currentClaimWeek.getStartDate().compareTo(Configuration.getMinDate()) <= 0) {
				helper.showToast(R.string.times_claim_no_last_week_text);
			} else {
				// The helper steps one week back using the list of claimable weeks.
				setCurrentClaimWeek(helper.addClaimWeek(currentClaimWeek, -1, claimAvailableWeeks));
				loadCurrentClaimWeekTimeSheet();
			}
		}
	}

	/**
	 * 加载下一周timeSheet
	 */
	private void loadNextWeekTimeSheet() {
		if (currentClaimWeek != null) {
			// The last week in the list is the upper bound; moving further forward only shows a
			// toast.
			Date maxWeekStartDate = claimAvailableWeeks.get(claimAvailableWeeks.size() - 1).getStartDate();
			if (currentClaimWeek.getStartDate().compareTo(maxWeekStartDate) >= 0) {
				helper.showToast(R.string.times_claim_no_next_week_text);
			} else {
				setCurrentClaimWeek(helper.addClaimWeek(currentClaimWeek, 1, claimAvailableWeeks));
				loadCurrentClaimWeekTimeSheet();
			}
		}
	}

	/**
	 * 设置目前周
	 * 
	 * @param claimWeek
	 */
	private void setCurrentClaimWeek(ClaimWeek claimWeek) {
		currentClaimWeek = claimWeek;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Both dates are shown as year-month-day in the default locale.
		currentWeekStartDateTextView.setText(dateFormat.format(currentClaimWeek.getStartDate()));
		currentweekEndDateTextView.setText(dateFormat.format(currentClaimWeek.getEndDate()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked week is accepted only with RESULT_CANCELED and a non-null week extra; any other
		// result leaves the current week unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CANCELED) {
			if (data != null) {
				ClaimWeek claimWeek = (ClaimWeek) data.getSerializableExtra(PARAMETER_CLAIM_WEEK);
				if (data.getSerializableExtra(PARAMETER_CLAIM_WEEK) != null) {
					setCurrentClaimWeek(claimWeek);
					loadCurrentClaimWeekTimeSheet();
				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the current week when the activity receives a new intent; the intent's contents
		// are not read.
		loadCurrentClaimWeekTimeSheet();
	}
}

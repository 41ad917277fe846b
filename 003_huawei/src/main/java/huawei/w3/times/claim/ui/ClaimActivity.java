/*
 * Shows one week's time sheets for a selected claim system and lets the user page between weeks,
 * switch systems, and submit, recall, copy or delete entries. Startup reads a system list cached
 * in shared preferences, or asks ClaimRequest for a default system when nothing usable is cached.
 * Every network result comes back to one Handler, which moves the flow on in order: system, then
 * week list, then that week's time card. The flags isEnable, isDialogShow, isFirstOrNoData,
 * isFirstHitOrTimeOut and isFromOther carry state across these asynchronous steps. Each week
 * reload first resets the operation buttons, so the handler only has to show the ones the loaded
 * sheets allow.
 */
package huawei.w3.times.claim.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.huawei.w3.mobile.core.widget.MPNavigationBar;
import com.huawei.w3.osgi.HostAppUtils;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.times.R;
import huawei.w3.times.base.BaseFragmentActivity;
import huawei.w3.times.claim.adapter.ClaimSystemListAdapter;
import huawei.w3.times.claim.adapter.TimeSheetListAdapter;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimSystem;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.times.claim.model.TimeCard;
import huawei.w3.times.claim.model.TimeCardInvalidType;
import huawei.w3.times.claim.model.TimeCardInvalidity;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.times.claim.service.ClaimRequest;
import huawei.w3.times.project.ui.FeedbackActivity;
import huawei.w3.times.timecard.model.TimeCardInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the week arrows, week selector, add-project row and the
 * three operation buttons; onClick tells them apart by view id.
 */
public class ClaimActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Request code for every activity started for a result here; onActivityResult acts only on
	 * this code, where result 101 reloads the week and 200 carries a chosen week.
	 */
	public static final int REQUEST_CODE = 10001;
	/**
	 * Extra key under which a returned Intent holds the chosen ClaimWeek; it is read when the
	 * result code is 200.
	 */
	public static final String PARAMETER_CLAIM_WEEK = "claimWeekParameter";
	private ClaimWeek defaultClaimWeek;
	private List<ClaimWeek> claimAvailableWeeks;
	/**
	 * Systems parsed from the "|"-separated preference string; it stays null when nothing is
	 * cached, and startup then fetches the default system instead.
	 */
	private List<ClaimSystem> claimSystems_cache;
	private ClaimActivityHelper helper;
	private TextView lastweekbutton;
	private TextView nextweekbutton;
	private LinearLayout operationLayout;
	private Button copyFromLastWeekButton;
	private Button submitButton;
	private Button recallButton;
	private ClaimSystem currentClaimSystem;
	private ClaimWeek currentClaimWeek;
	private LinearLayout weekSelectorLayout;
	private LinearLayout timeSheetLayout;
	private LinearLayout timeSheetListLayout;
	private MPNavigationBar navigationBar;
	private TextView currentWeekStartDateTextView;
	private TextView currentweekEndDateTextView;
	private TextView totalWorkHoursTextView;
	private TextView claimSystemTextView;
	private LinearLayout addNewProjectLayout;
	private MPImageButton moreMenuButton;
	private PopupWindow systemDropDownPopupWindow;
	private PopupWindow moreMenuDropDownPopupWindow;
	private ListView timeSheetListView;
	private TimeSheetListAdapter timeSheetListAdapter;
	/**
	 * Time card of the week on screen, replaced by each time sheet list result and handed to the
	 * add-project, detail and vacation screens.
	 */
	private TimeCard currentTimeCard;
	private TimeCardInfo vacationTimeCardInfo;
	private ClaimRequest claimRequest;
	private Handler handler;
	private IW3Dialog loadDialog;
	/**
	 * Gates the back key and the left navigation button; init sets it false until the first time
	 * sheet list arrives or the user cancels the loading dialog.
	 */
	private boolean isEnable = true;
	private TextView warningTextView;
	private boolean isFirstOrNoData = true; // 判断是否是数据库没有保存数据的第一次
	/**
	 * Week parsed from the external argument; loadClaimWeeks makes it current only when its start
	 * and end equal a week in the server list.
	 */
	private ClaimWeek otherClaimWeek;
	private boolean isFirstHitOrTimeOut = false; // 判断是点击还是进行是否需要网络刷新
	private boolean isDialogShow; //控制弹出框的显示
	private boolean isFromOther = false; // 是否由外部传入的参数打开

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.times_claim);

		init();
	}

	private void init() {

		// Applies the app's language setting before the helper and views are set up.
		MPUtils.changeSystemLanguage(this, Commons.getLanguage());
		
		helper = new ClaimActivityHelper(this, getWindowManager());		
		isDialogShow = true;
		// Views must exist before initCacheData runs, since that method writes the saved system
		// name into claimSystemTextView.
		initViews();
		initHandler();
		// ClaimRequest is given the handler, so it has to be created after initHandler.
		claimRequest = new ClaimRequest(this, handler);
		// Back navigation stays blocked from here until the first week's time sheets load or the
		// loading dialog is cancelled.
		isEnable = false;
		//判断是否是首次进入应用
		initCacheData();
		// With no usable cache, the default system is fetched; its reply,
		// MESSAGE_DEFAULT_CLAIM_SYSTEM, continues on to the week list.
		if(isFirstOrNoData)
		{
			if(isDialogShow)
				showLoadDialog();
			claimRequest.requestDefaultClaimSystem(isDialogShow);
		}else{
			Bundle bundle = this.getIntent().getExtras();
			// External launch arguments arrive as a HashMap under "w3_bundle_args". If the bundle
			// exists but lacks the "isFromOther" key, isFromOther simply keeps its initial false.
			if(null != bundle && bundle.containsKey("w3_bundle_args")){
				HashMap<String,String> dataMap = (HashMap<String, String>) bundle.get("w3_bundle_args");
				if(dataMap != null && dataMap.size()>0 && dataMap.containsKey("isFromOther"))
				{
					String opStr = dataMap.get("isFromOther");
					// The value is Base64 text decoded with NO_WRAP into a JSON string; new
					// String(byte[]) uses the platform default charset.
					String jsonStr = new String(Base64.decode(opStr, Base64.NO_WRAP));
					handlerOtherFromData(jsonStr);
				}
			}else{
				isFromOther = false;
			}
			//非首次进入应用加载成功读到缓存数据
			loadSystemDropDownPopupWindow(claimSystems_cache);
			checkCurrentSystemClaimAvailability(claimSystems_cache);
		}
	}
	
	/**
	 * 处理外部传过来的参数并进行页面初始化
	 * @param json Base64解码后的JSON字符串
	 */
	private void handlerOtherFromData(String json)
	{
		try {
			JSONObject jsonObj = new JSONObject(json);
			// All four keys are required; if any one is missing nothing changes, and startup
			// continues with the cached selection.
			if(jsonObj.has("systemID") && jsonObj.has("systemName")
				&& jsonObj.has("startTime") && jsonObj.has("endTime"))
			{
				ClaimSystem claimSystem_other = new ClaimSystem();
				claimSystem_other.setId(jsonObj.getString(("systemID")));
				claimSystem_other.setName(jsonObj.getString("systemName"));
				claimSystem_other.setIsVacationClaimAvailable(false);
				// External dates put underscores between year, month and day, unlike the
				// hyphenated display format in setCurrentClaimWeek.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
				if(otherClaimWeek == null)
					otherClaimWeek = new ClaimWeek();
				otherClaimWeek.setStartDate(dateFormat.parse(jsonObj.getString("startTime")));
				otherClaimWeek.setEndDate(dateFormat.parse(jsonObj.getString("endTime")));
				otherClaimWeek.setIsClaimAvailable(false);
				otherClaimWeek.setIsDefault(false);
				// The external system takes effect only when both id and name match a cached
				// entry. The cached object is used, so its vacation flag is kept, and isFromOther
				// tells loadClaimWeeks to look for otherClaimWeek.
				if(claimSystems_cache != null && claimSystems_cache.size()>0)
				{
					for(ClaimSystem cls : claimSystems_cache)
					{
						if(cls.getId().equals(claimSystem_other.getId())
								&& cls.getName().equals(claimSystem_other.getName()))
						{
							claimSystemTextView.setText(claimSystem_other.getName());
							currentClaimSystem = cls;
							isFromOther = true;
						}
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断缓存时间距当前是否已超过超时周期
	 * @param timeOutBegin 判断的开始时间 毫秒
	 * @param timeOutPeriod 超时周期（天）
	 */
	private boolean compareCacheTime(long timeOutBegin, int timeOutPeriod){
		long currentTimeMillis = System.currentTimeMillis();
		// Counts whole days, truncated by integer division: 29 days and 23 hours gives 29, which
		// is below a 30-day period and returns false. A start time in the future gives a negative
		// count and also false.
		int day=(int) ((currentTimeMillis-timeOutBegin)/(1000*60*60*24));
		if(day >= timeOutPeriod)
			return true;
		else
			return false;
	}
	/**
	 * 判断本地缓存是否是第一次进入，如果是，设置isFirstOrNoData标识，显示数据库无数据默认提醒
	 */
	private void initCacheData(){
		SharedPreferences preferences = getSharedPreferences("claimSharedPreferences", Context.MODE_PRIVATE);
		// A missing key counts as a first entry.
		boolean isFirstInClaimPreference = preferences.getBoolean("isFirstInClaimPreference", true);
		if(isFirstInClaimPreference )
			isFirstOrNoData = true;
		else
		{
			String cacheData = preferences.getString("claimSystemsCacheDataPreference", "");
			// The saved selected name is shown before parsing, because cacheTolist compares each
			// entry's name against this text to pick currentClaimSystem.
			claimSystemTextView.setText(preferences.getString("claimSystemSelected", ""));
			if(!"".equals(cacheData))				
				claimSystems_cache = cacheTolist(cacheData);
			// An empty or unparsable cache is treated the same as a first entry, so the default
			// system is requested.
			if(claimSystems_cache != null && claimSystems_cache.size() > 0)
				isFirstOrNoData = false;
			else
				isFirstOrNoData = true;
		}
		// The next title tap must fetch the list from the network when the drop-down was never
		// refreshed, the cache is 30 or more days old, or the cache is empty. A missing timestamp
		// defaults to now, so on its own it never counts as expired.
		if(preferences.getBoolean("isFirstHitClaimDropDown", true) 
				|| compareCacheTime(preferences.getLong("claimCacheDateTime", System.currentTimeMillis()), 30) 
				|| claimSystems_cache==null || claimSystems_cache.size()<=0)
			isFirstHitOrTimeOut = true;
	}
	
	/**
	 * 把缓存字符串转换成对象数据使用(分割"|"号，分割"_")
	 * @param cacheData 缓存字符串
	 */
	private List<ClaimSystem> cacheTolist(String cacheData){
		List<ClaimSystem> list = new ArrayList<ClaimSystem>();
		// The stored string ends with "END", which holds no "_" and is skipped. For example,
		// "a_X_true|b_Y_false|END" yields two systems, with X allowing vacation claims.
		String[] item = cacheData.split("\\|");
		if (item != null) {
			for (String s : item) {
				ClaimSystem claimSystem = new ClaimSystem();
				if (s.contains("_")) {
					String[] tmp = s.split("_");
					claimSystem.setId(tmp[0]);
					claimSystem.setName(tmp[1]);
					// Only the exact text "true" sets the vacation flag.
					claimSystem.setIsVacationClaimAvailable(tmp[2].equals("true") ? true:false);
					list.add(claimSystem);
					// The entry whose name equals the shown title becomes current; if two share
					// that name, the later one wins.
					if(tmp[1].equals(claimSystemTextView.getText()))
						currentClaimSystem = claimSystem;
				}
			}
		}
		return list;
	}
	
	/**
	 * 项目列表缓存，是用SharePreference方式进行缓存
	 * @param cacheData 缓存数据对象
	 * @param defSys  缓存的默认取项目名称
	 */
	private void updateCache(List<?> cacheData,String defSys) {
		// A null or empty list leaves the stored cache untouched.
		if(cacheData != null && cacheData.size()>0){
			List<ClaimSystem> cacheDataList = helper.convertObjectListByClass(cacheData, ClaimSystem.class);
			SharedPreferences preferences = getSharedPreferences("claimSharedPreferences", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			StringBuffer cacheString = new StringBuffer();
			for (ClaimSystem c : cacheDataList) {
				// Each entry is written as id, name and vacation flag joined by "_", followed by
				// "|", and "END" is appended at the end; cacheTolist reverses this format.
				cacheString.append(c.getId()).append("_").append(c.getName()).append("_").append(c.getIsVacationClaimAvailable());
				cacheString.append("|");
			}
			editor.putString("claimSystemsCacheDataPreference", cacheString.append("END").toString());
			// Every write restarts the 30-day expiry that compareCacheTime measures.
			editor.putLong("claimCacheDateTime", System.currentTimeMillis());
			editor.putString("claimSystemSelected", defSys);
			// Stores the current isFirstHitOrTimeOut. The list handler clears that flag before
			// calling here, so a network refresh records false and later taps use the cache.
			editor.putBoolean("isFirstHitClaimDropDown", isFirstHitOrTimeOut);
			// commit writes synchronously, so the next startup sees these values.
			editor.commit();
		}
	}

	/**
	 * 该方法主要是对页面的所有控件进行初始化
	 */
	private void initViews() {
		
		// initNavigationBar must run before initClaimSystemTextView and initMoreMenuButton, which
		// read their views from navigationBar.
		initTimeSheetLayout();
		initNavigationBar();
		initClaimSystemTextView();
		initMoreMenuButton();
		initWeekViews();
		warningTextView = (TextView) findViewById(R.id.warning_text_view);
		initOperationLayoutAndButtons();
	}
	/**
	 * 显示loading
	 */
	private void showLoadDialog(){
		// The dialog is built lazily and rebuilt after each dismiss, because dismissLoadDialog
		// nulls it.
		if (loadDialog == null) {
			loadDialog = W3DialogFactory.getInstance().createProgressDialog(this, 12);
			// Cancelling the dialog aborts the pending request and re-enables back navigation, so
			// the screen can still be left.
			loadDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					claimRequest.cancel();
					isEnable = true;
				}
			});
		}
		if(!loadDialog.isShowing()){
			loadDialog.show();
		}
		// False means a loader is up. Callers show the dialog only while this is true, then pass
		// the flag on, so a request started right after this call receives false.
		isDialogShow = false;
	}
	
	/***
	 * 取消loading
	 */
	private void dismissLoadDialog(){
		// isDialogShow returns to true only when a dialog actually existed.
		if (loadDialog != null) {
			loadDialog.dismiss();
			loadDialog = null;
			isDialogShow = true;
		}
	}

	private void initTimeSheetLayout() {
		timeSheetLayout = (LinearLayout) findViewById(R.id.time_sheet_layout);
		timeSheetListLayout = (LinearLayout) findViewById(R.id.time_sheet_list_layout);
		addNewProjectLayout = (LinearLayout) findViewById(R.id.add_new_project_layout);
		addNewProjectLayout.setOnClickListener(this);
		timeSheetListView = (ListView) findViewById(R.id.time_sheet_list_View);
		timeSheetListAdapter = new TimeSheetListAdapter(this,
				new ArrayList<TimeSheet>());
		timeSheetListView.setAdapter(timeSheetListAdapter);
		timeSheetListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position selects the sheet inside currentTimeCard for the detail
				// screen; its result comes back under REQUEST_CODE.
				Intent intent = helper.startTimeSheetDetailActivity(
						currentTimeCard, position);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		timeSheetListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TimeSheet timeSheet = (TimeSheet)timeSheetListAdapter.getItem(position);
				// The scan stops at the first work hour whose activity flag is 1; with no work
				// hours the flag stays 0.
				int isIcareFlag = 0;
				List<WorkHour> workHourList = timeSheet.getWorkHours();
				for(WorkHour workHour : workHourList){
					isIcareFlag = workHour.getActivity().getIsIcareFlag();
					if(isIcareFlag == 1)
						break;
				}
				int status = timeSheet.getStatus();
				// Deletion is offered only for status 0 or 3 with no flagged work hour. Status 0
				// or 3 with a flag shows a toast instead, and other statuses do nothing. A
				// confirmed delete replies with MESSAGE_TIME_SHEET_DELETE.
				if((status == 0 || status == 3) && isIcareFlag == 0)
					helper.showConfirmDialog(R.string.times_claim_delete_confirm_text, new ConfirmDialogListener() {
						@Override
						public void onConfirm() {
							if(isDialogShow)
								showLoadDialog();
							claimRequest.requestTimeSheetDelete(currentClaimSystem, currentClaimWeek, timeSheet, isDialogShow);
						}
					});
				else if(status == 0 || status == 3)
					Toast.makeText(ClaimActivity.this, R.string.times_claim_isicare_text, 0).show();
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}

	private void initWeekViews() {
		currentWeekStartDateTextView = (TextView) findViewById(R.id.week_start_date_text_view);
		currentweekEndDateTextView = (TextView) findViewById(R.id.week_end_date_text_view);
		totalWorkHoursTextView = (TextView) findViewById(R.id.total_work_hours_text_view);
		lastweekbutton = (TextView) findViewById(R.id.last_week_button);
		nextweekbutton = (TextView) findViewById(R.id.next_week_button);
		lastweekbutton.setOnClickListener(this);
		nextweekbutton.setOnClickListener(this);

		weekSelectorLayout = (LinearLayout) findViewById(R.id.week_selector_layout);
		weekSelectorLayout.setOnClickListener(this);
	}

	private void initOperationLayoutAndButtons() {

		operationLayout = (LinearLayout) findViewById(R.id.operation_layout);

		copyFromLastWeekButton = (Button) findViewById(R.id.copy_from_last_week_button);
		copyFromLastWeekButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);

		recallButton = (Button) findViewById(R.id.recall_button);
		recallButton.setOnClickListener(this);
	}

	private void initNavigationBar() {
		navigationBar = this.getNavigationBar();
		LinearLayout middleNavigationBarLayout = navigationBar
				.getMiddleNaviLayout();

		// Stretching the middle layout over the whole bar makes the entire middle area the tap
		// target for the system selector.
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) middleNavigationBarLayout
				.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;

		middleNavigationBarLayout
				.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		middleNavigationBarLayout
				.setVerticalGravity(Gravity.CENTER_VERTICAL);

		navigationBar.getLeftNaviButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button always cancels the pending request, but it closes the screen
				// only when isEnable is true.
				if(claimRequest!=null){
					claimRequest.cancel();
					if(isEnable)
						finish();
				}
			}
		});
		
		middleNavigationBarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Fetches from the network when the cache is stale or was never refreshed; the
				// reply, MESSAGE_CLAIM_SYSTEM_LIST, rebuilds and shows the popup.
				if(isFirstHitOrTimeOut)
					//通过网络异步请求数据
					claimRequest.requestClaimSystemList();
				else
					//采用缓存文件显示项目弹出框
					showDropDownPopupWindow();
			}
		});
	}

	private void showDropDownPopupWindow() {
		// Nothing is shown until loadSystemDropDownPopupWindow has built the popup.
		if (systemDropDownPopupWindow != null) {
			Drawable upDrawable = getResources().getDrawable(
					R.drawable.times_approve_selector_open);

			claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					null, upDrawable, null);

			// The x offset centers the popup under the bar: a bar width of 1080 and a popup width
			// of 600 give (1080 - 600) / 2 = 240.
			systemDropDownPopupWindow.showAsDropDown(navigationBar,
					(navigationBar.getWidth() - systemDropDownPopupWindow
							.getWidth()) / 2, 0);
		}
	}
	
	@Override
	public void onBackPressed() {		
		if(isEnable)
		 finish();
	}
	
	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	@Override
	protected void onDestroy() {
		// Cancels any pending request before the activity is torn down.
		claimRequest.cancel();
		super.onDestroy();
	}

	private void initClaimSystemTextView() {
		// The navigation bar's title text doubles as the claim-system label and its open/close
		// indicator.
		claimSystemTextView = navigationBar.getMiddleTextView();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) claimSystemTextView
				.getLayoutParams();
		// WRAP_CONTENT keeps the indicator drawable next to the text rather than at the far edge.
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.MATCH_PARENT;
	}

	private void initMoreMenuButton() {
		moreMenuButton = navigationBar.getRightNaviButton();
		moreMenuButton.setVisibility(View.VISIBLE);
		moreMenuButton
				.setBackgroundResource(R.drawable.times_claim_more_menu_button_selector);
		
		moreMenuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The menu is null until the first week load builds it. The offset right-aligns
				// it: a bar of 1080 and a menu of 400 give 680.
				if (moreMenuDropDownPopupWindow != null) {
					moreMenuDropDownPopupWindow
							.showAsDropDown(
									navigationBar,
									navigationBar.getWidth()
											- moreMenuDropDownPopupWindow
													.getWidth(), 0);
				}
			}
		});

	}

	private void loadMoreMenuDropDownPopupWindow() {
		final String[] moreMenuStrings = getResources().getStringArray(
				R.array.times_more_menu_string_array);

		String[] moreMenuTexts = null;

		// The first entry, which opens the vacation screen, is kept only when the week is
		// claimable and the system allows vacation claims; otherwise the array is copied without
		// it, so three strings become the last two.
		if (currentClaimWeek.getIsClaimAvailable()
				&& currentClaimSystem.getIsVacationClaimAvailable()) {
			moreMenuTexts = moreMenuStrings;
		} else {
			moreMenuTexts = new String[moreMenuStrings.length - 1];
			System.arraycopy(moreMenuStrings, 1, moreMenuTexts, 0,
					moreMenuStrings.length - 1);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.times_claim_drop_down_item, R.id.option_text_view,
				moreMenuTexts);
		moreMenuDropDownPopupWindow = helper.getDropDownPopupWindow(adapter,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView textView = (TextView) view
								.findViewById(R.id.option_text_view);
						// Clicks are matched by text, not position, so one handler serves both the
						// full and the trimmed list; the week check repeats the rule used to build
						// the list.
						if (textView.getText().equals(moreMenuStrings[0])
								&& currentClaimWeek.getIsClaimAvailable()) {
							
							Intent intent = helper.startAddVacationActivity(
									currentTimeCard, vacationTimeCardInfo);
							startActivityForResult(intent, REQUEST_CODE);
							// Add Vacation
						} else if (textView.getText().equals(moreMenuStrings[1])) {
							Intent btnintent = new Intent(ClaimActivity.this, FeedbackActivity.class);
							startActivity(btnintent);
							// Feedback

						}
						// The menu closes after any item, including one that matches neither
						// branch.
						moreMenuDropDownPopupWindow.dismiss();
					}
				});

		moreMenuDropDownPopupWindow
				.getContentView()
				.setBackgroundResource(
						R.drawable.times_claim_drop_down_layout_background_right);
	}

	private void initHandler() {
		// Created on the main thread during onCreate, so every ClaimRequest result is handled on
		// the UI thread.
		handler = new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				case ClaimRequest.MESSAGE_DEFAULT_CLAIM_SYSTEM: // 默认项目
					// A null obj means no default system. The else branch then passes null as the
					// list, and checkCurrentSystemClaimAvailability shows the null-system warning.
					currentClaimSystem = (ClaimSystem) msg.obj;
					List<ClaimSystem> defClaim = new ArrayList<ClaimSystem>();
					defClaim.add(currentClaimSystem);
					if (currentClaimSystem != null) {
						claimSystemTextView.setText(currentClaimSystem.getName());
						// A new default is cached as a one-item list and also saved as the
						// selected name.
						updateCache(defClaim,currentClaimSystem.getName());
						// The title, week arrows and week selector stay disabled until
						// MESSAGE_CLAIM_WEEK_LIST re-enables them.
						navigationBar.getMiddleNaviLayout().setClickable(false);
						nextweekbutton.setClickable(false);
						lastweekbutton.setClickable(false);
						weekSelectorLayout.setClickable(false);
						claimRequest.requestClaimWeekList(
								currentClaimSystem, isDialogShow);
					} else {						
						checkCurrentSystemClaimAvailability((List<ClaimSystem>) msg.obj);
					}

					Drawable downDrawable = getResources().getDrawable(
							R.drawable.times_approve_selector_close);
					claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null, downDrawable, null);
					break;
				case ClaimRequest.MESSAGE_CLAIM_SYSTEM_LIST: // 项目列表
					//网络异步请求数据后进行的数据集更新
					if(isFirstHitOrTimeOut)
					{
						//首次点击或者超时后更新本地缓存
						isFirstHitOrTimeOut = false;
						updateCache((List<ClaimSystem>) msg.obj,claimSystemTextView.getText().toString());
					}					
					loadSystemDropDownPopupWindow((List<ClaimSystem>) msg.obj);
					showDropDownPopupWindow();
					break;
				case ClaimRequest.MESSAGE_CLAIM_WEEK_LIST: // 可报工周列表
					navigationBar.getMiddleNaviLayout().setClickable(true);
					
					// loadClaimWeeks picks the external or default week and starts that week's
					// time sheet request.
					loadClaimWeeks((List<ClaimWeek>) msg.obj);				
					
					
					lastweekbutton.setClickable(true);
					nextweekbutton.setClickable(true);
					weekSelectorLayout.setClickable(true);
					break;
				case ClaimRequest.MESSAGE_TIME_SHEET_LIST: // 当前周工时列表
					loadCurrentWeekTimeCard((TimeCard) msg.obj);
					updateTimeSheetListLayoutHeight();
					// The first complete load allows back navigation, closes the loader and starts
					// the guidance screen.
					isEnable = true;
					navigationBar.getLeftNaviButton().setClickable(true);
					//更新引导标示
					dismissLoadDialog();
					helper.startGuidanceActivity();
					break;
				case ClaimRequest.MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT: // 提交前重新加载的工时列表
					loadCurrentWeekTimeCard((TimeCard) msg.obj);
					updateTimeSheetListLayoutHeight();
					// Submission goes on only if the reloaded sheets still show the submit button,
					// meaning at least one sheet has status 0 or 3 in a claimable week.
					if (submitButton.getVisibility() == View.VISIBLE) {
						submitTimeCard();
					}
					break;
				case ClaimRequest.MESSAGE_TIME_SHEET_DELETE: // 删除工时
					// Delete, copy, recall and submit replies report success as the string
					// "success"; anything else, including null, counts as failure.
					if(msg.obj != null && "success".equals(msg.obj.toString()))
					{		
						//删除工时后，延迟提示
						loadCurrentClaimWeekTimeSheet();
						// The reload starts first, and the success toast is posted 600 ms later on
						// a new Handler.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								helper.showToast(R.string.times_claim_delete_success_text);
							}
						}, 600);
					}
					else
						helper.showToast(R.string.times_claim_delete_failure_text);					
					break;
				case ClaimRequest.MESSAGE_TIME_SHEET_COPY_FROM_LAST_WEEK: // 复制上周工时
					if(msg.obj != null && "success".equals(msg.obj.toString()))
						loadCurrentClaimWeekTimeSheet();
					else
						helper.showToast(R.string.times_claim_copy_from_last_week_failure_text);					
					break;
				case ClaimRequest.MESSAGE_TIME_SHEET_RECALL: // 撤回
					if(msg.obj != null && "success".equals(msg.obj.toString()))
					{
						helper.showToast(R.string.times_claim_recall_success_text);
						loadCurrentClaimWeekTimeSheet();
					}
					else
						helper.showToast(R.string.times_claim_recall_failure_text);					
					break;
				
				case ClaimRequest.MESSAGE_TIME_SHEET_SUBMIT: // 提交
					if(msg.obj != null && "success".equals(msg.obj.toString()))
					{
						helper.showToast(R.string.times_claim_submit_success_text);
						loadCurrentClaimWeekTimeSheet();
					}
					else
						helper.showToast(R.string.times_claim_submit_failure_text);					
					break;
				case ClaimRequest.MESSAGE_INVALIDY_WORK_HOUR_LIST_DELETE: // 删除无效工时
					// Once the zero-hour entries are removed, the week is reloaded for submit, and
					// its MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT reply submits again.
					if(msg.obj != null && "success".equals(msg.obj.toString()))
						loadCurrentClaimWeekTimeSheetForSubmit();
					else
						helper.showToast(R.string.times_claim_delete_failure_text);					
					break;			
				default:
					break;
				}				

				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});

	}

	private void updateTimeSheetListLayoutHeight() {

		// The outer heights are read now, while the list's own height is read inside the posted
		// runnable after the next layout pass.
		final int timeSheetLayoutHeight = timeSheetLayout.getHeight();

		final int addNewProjectLayoutHeight = addNewProjectLayout.getHeight();

		timeSheetListView.post(new Runnable() {

			@Override
			public void run() {
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeSheetListLayout.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.WRAP_CONTENT;

				int operationHeight = operationLayout.getVisibility() == View.VISIBLE ? operationLayout.getHeight() : 0;

				// Caps the list so the add-project row and operation bar stay on screen. With an
				// outer height of 1000, add row 100, a visible bar of 150 and a list of 800: 1000
				// - 150 = 850 ≤ 900, so the height becomes 1000 - 100 - 150 = 750. A shorter list
				// keeps WRAP_CONTENT.
				if (addNewProjectLayout.getVisibility() == View.VISIBLE
						&& (timeSheetLayoutHeight - operationLayout.getHeight() <= timeSheetListView.getHeight()
								+ addNewProjectLayoutHeight)
						) {
					params.height = timeSheetLayoutHeight - addNewProjectLayoutHeight - operationHeight;
				}
				
				timeSheetListLayout.setLayoutParams(params);
			}
		});
	}

	private void checkCurrentSystemClaimAvailability(
			List<?> claimSystems) {
		warningTextView.setVisibility(View.GONE);
		// With no current system the screen warns, opens guidance and drops the loader, and no
		// week request is made.
		if (currentClaimSystem == null) {		
			helper.showWarningDialog(R.string.times_claim_system_null_warning_text);
			helper.startGuidanceActivity();
			dismissLoadDialog();//如果项目为空的话，取消显示加载条
		} else if (claimSystems != null && claimSystems.size() != 0) {
			for (ClaimSystem claimSystem : (List<ClaimSystem>)claimSystems) {
				// Matching is by id only. The list entry replaces the current one, so its name and
				// vacation flag are used from then on.
				if (currentClaimSystem.getId().equals(claimSystem.getId())) {
					currentClaimSystem = claimSystem;
					navigationBar.getMiddleNaviLayout().setClickable(false);
					lastweekbutton.setClickable(false);
					nextweekbutton.setClickable(false);
					weekSelectorLayout.setClickable(false);
					if(isDialogShow)
						showLoadDialog();
					claimRequest.requestClaimWeekList(currentClaimSystem,
							isDialogShow);
					return;
				}
			}

			// If no entry matches, the warning names the system, the more menu is disabled and
			// weeks are not requested. A null or empty list only hides the warning.
			warningTextView
					.setText(helper
							.formatString(
									R.string.times_claim_system_unavailable_warning_text,
									currentClaimSystem.getName()));
			warningTextView.setVisibility(View.VISIBLE);

			moreMenuButtonControl(false);
		}
	}

	private void moreMenuButtonControl(boolean flag) {
		if (moreMenuButton != null) {
			moreMenuButton.setClickable(flag);
		}
	}

	private void loadCurrentWeekTimeCard(TimeCard timeCard) {

		currentTimeCard = timeCard;

		if (currentTimeCard != null) {
			// The system id and week are stamped on the card because the add-project, detail and
			// vacation screens receive this card.
			currentTimeCard.setClaimSystemId(currentClaimSystem.getId());
			currentTimeCard.setClaimWeek(currentClaimWeek);
			loadCurrentWeekTimeSheetListView(currentTimeCard.getTimeSheets());
		}
	}

	private void loadCurrentWeekTimeSheetListView(List<TimeSheet> timeSheets) {

		if (timeSheets != null && timeSheets.size() != 0) {

			// Hours are summed as BigDecimal built from Double.toString, so 0.1 and 0.2 total
			// exactly 0.3, where plain double addition would give 0.30000000000000004.
			BigDecimal weekTotalWorkHours = new BigDecimal("0");

			for (TimeSheet timeSheet : timeSheets) {
				weekTotalWorkHours = weekTotalWorkHours
						.add(new BigDecimal(Double.toString(timeSheet
								.getTotalWorkHour().doubleValue())));
				// This relies on loadCurrentClaimWeekTimeSheet having reset the buttons, because
				// here copy can only be hidden and submit or recall only shown. Any sheet with
				// status 1 or 2, or a card copy flag of 1, hides copy; status 1 shows recall;
				// status 0 or 3 shows submit.
				if (currentClaimWeek.getIsClaimAvailable()) {
					int status = timeSheet.getStatus();
					if (status == 1 || status == 2||currentTimeCard.getHasIcareCopy() == 1) {

						copyFromLastWeekButton.setVisibility(View.GONE);
					}

					if (status == 1) {

						recallButton.setVisibility(View.VISIBLE);
					}

					if (status == 0 || status == 3 )
					{
						submitButton.setVisibility(View.VISIBLE);

					}

				} else {
					copyFromLastWeekButton.setVisibility(View.GONE);
				}
			}
			//当“last week timesheet”按钮“copy last week timesheet”不显示时，操作栏不显示，即GONE
			if (copyFromLastWeekButton.getVisibility() == View.VISIBLE
					|| submitButton.getVisibility() == View.VISIBLE
					|| recallButton.getVisibility() == View.VISIBLE) {
				operationLayout.setVisibility(View.VISIBLE);
			} else {
				operationLayout.setVisibility(View.GONE);
			}

			totalWorkHoursTextView.setText(Double.toString(weekTotalWorkHours
					.doubleValue()) + "h");
			timeSheetListAdapter.updateData(timeSheets);

		} else {
			
			// An empty week clears the list and shows "0h". For a claimable week the bar is shown
			// with copy, unless the card's copy flag is nonzero. currentTimeCard is non-null here
			// because loadCurrentWeekTimeCard checks it first.
			timeSheetListAdapter.updateData(new ArrayList<TimeSheet>());
			totalWorkHoursTextView.setText("0h");
			if (currentClaimWeek.getIsClaimAvailable()) {
				operationLayout.setVisibility(View.VISIBLE);
				if (currentTimeCard.getHasIcareCopy() != 0) {
					copyFromLastWeekButton.setVisibility(View.GONE);
				}
			}
		}
	}

	private void loadClaimWeeks(List<?> claimWeeks) {

		// A null or empty reply keeps the previous week list and current week.
		if (claimWeeks != null && claimWeeks.size() != 0) {
			claimAvailableWeeks = new ArrayList<ClaimWeek>();
			for (Object object : claimWeeks) {
				ClaimWeek claimWeek = (ClaimWeek)object;
				claimAvailableWeeks.add(claimWeek);
				// The external week wins and clears isFromOther, so it is used once; otherwise
				// each week marked default becomes current. Every match starts its own time sheet
				// request, and the last match stays current.
				if(isFromOther && otherClaimWeek != null
						&& otherClaimWeek.getStartDate().compareTo(claimWeek.getStartDate()) == 0
						&& otherClaimWeek.getEndDate().compareTo(claimWeek.getEndDate()) == 0
						)
				{
					defaultClaimWeek = otherClaimWeek;
					setCurrentClaimWeek(defaultClaimWeek);
					loadCurrentClaimWeekTimeSheet();
					isFromOther = false;
				}else if(claimWeek.getIsDefault()){
					defaultClaimWeek = claimWeek;
					setCurrentClaimWeek(defaultClaimWeek);
					loadCurrentClaimWeekTimeSheet();
				}
			}
		}
	}

	private void loadSystemDropDownPopupWindow(
			List<?> claimSystems) {
		
		// A null or empty list leaves any existing popup in place.
		if (claimSystems != null && claimSystems.size() != 0) {
			
			List<ClaimSystem> claimSystemsList = helper.convertObjectListByClass(claimSystems, ClaimSystem.class);
			//第一次获取项目列表时同步更新缓存			
			if(isFirstOrNoData)
				updateCache(claimSystemsList, claimSystemTextView.getText().toString());			
			final ClaimSystemListAdapter adapter = new ClaimSystemListAdapter(this,
					claimSystemsList);
			systemDropDownPopupWindow = helper.getDropDownPopupWindow(adapter,
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Picking a system clears the warning, re-enables the menu, saves the
							// name and updates the card. It then cancels any pending request
							// before asking for the new system's weeks.
							warningTextView.setVisibility(View.GONE);
							moreMenuButtonControl(true);

							currentClaimSystem = 
												(ClaimSystem)adapter.getItem(position);
							claimSystemTextView.setText(currentClaimSystem
									.getName());
							SharedPreferences preferences = getSharedPreferences("claimSharedPreferences", Context.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("claimSystemSelected", currentClaimSystem.getName());
							editor.commit();
							if(currentTimeCard != null)
								currentTimeCard.setClaimSystemId(currentClaimSystem.getId());
							systemDropDownPopupWindow.dismiss();
							claimRequest.cancel();
							navigationBar.getMiddleNaviLayout().setClickable(
									false);
							lastweekbutton.setClickable(false);
							nextweekbutton.setClickable(false);
							weekSelectorLayout.setClickable(false);
							if(isDialogShow)
								showLoadDialog();
							claimRequest.requestClaimWeekList(
									currentClaimSystem, isDialogShow);
						}
					});
			final Drawable downDrawable = getResources().getDrawable(
					R.drawable.times_approve_selector_close);
			claimSystemTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					null, downDrawable, null);

			systemDropDownPopupWindow
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							claimSystemTextView
									.setCompoundDrawablesWithIntrinsicBounds(
											null, null, downDrawable, null);
						}
					});
		}
	}

	@Override
	public void onClick(View view) {

		final int viewId = view.getId();

		if (viewId == R.id.last_week_button) {
			loadLastWeekTimeSheet();
		} else if (viewId == R.id.next_week_button) {
			loadNextWeekTimeSheet();
		} else if (viewId == R.id.week_selector_layout) {
			startWeekPickerActivity();
		} else if (viewId == R.id.add_new_project_layout) {
			// Adding a project needs a loaded time card; before one loads the tap does nothing.
			if (currentTimeCard != null) {

				Intent intent = helper.startAddProjectActivity(currentTimeCard);
				startActivityForResult(intent, REQUEST_CODE);
			}

		} else if (viewId == R.id.copy_from_last_week_button) {

			helper.showConfirmDialog(
					R.string.times_claim_copy_from_last_week_confirm_text,
					new ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							// Copy passes true directly instead of isDialogShow and opens no
							// loader here.
							claimRequest.requestTimeSheetCopyFromLastWeek(
									currentClaimSystem, currentClaimWeek, true);
						}
					});
		} else if (viewId == R.id.submit_button) {

			helper.showConfirmDialog(
					R.string.times_claim_submit_confirm_text,
					new ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							submitTimeCard();
						}
					});
		} else if (viewId == R.id.recall_button) {

			helper.showConfirmDialog(
					R.string.times_claim_recall_confirm_text,
					new ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							if(isDialogShow)
								showLoadDialog();
							claimRequest.requestTimeSheetRecall(
									currentClaimWeek, isDialogShow);
						}
					});
		}
	}

	private void startWeekPickerActivity() {

		if (currentClaimWeek != null) {
			// The selector stays disabled until onActivityResult re-enables it, which blocks a
			// second launch while the picker is open.
			weekSelectorLayout.setClickable(false);

			Intent intent = new Intent(this, ClaimWeekPickerActivity.class);

			intent.putExtra("currentDateParameter",
					currentClaimWeek.getStartDate());
			// The cast holds because claimAvailableWeeks is always the ArrayList built in
			// loadClaimWeeks.
			intent.putExtra(
					"claimAvailableWeekListParameter",
					(Serializable) claimAvailableWeeks);
			intent = HostAppUtils.getTransparentThemeIntent(intent);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	private void submitTimeCard() {

		final TimeCardInvalidity invalidity = helper
				.getTimeCardInvalidType(timeSheetListAdapter.getData());

		// With no invalidity found, the rows currently in the adapter are submitted.
		if (invalidity == null || invalidity.getInvalidType() == null) {
			if(isDialogShow)
				showLoadDialog();
			claimRequest.requestTimeSheetSubmit(currentClaimSystem, currentClaimWeek, timeSheetListAdapter.getData(), 
							isDialogShow);
		} else {

			// Only the zero-work-hour type is handled: after confirmation those sheets are
			// deleted, which starts the reload-and-resubmit chain. Other invalid types do nothing.
			if (invalidity.getInvalidType() == TimeCardInvalidType.WITH_ZERO_WORK_HOUR_RECORD) {

				ConfirmDialogListener listener = new ConfirmDialogListener() {

					@Override
					public void onConfirm() {
						if(isDialogShow)
							showLoadDialog();
						claimRequest.requestInvalidyWorkHourListDelete(
								currentClaimSystem, currentClaimWeek,
								invalidity.getInvalidTimeSheet(), isDialogShow);
					}
				};

				helper.showConfirmDialog(invalidity.getInvalidMessage(),
						listener);
			}
		}
	}

	private void loadLastWeekTimeSheet() {

		if (currentClaimWeek != null) {

			// Weeks starting on or before Configuration.getMinDate have no earlier week, and a
			// toast is shown instead.
			if (currentClaimWeek.getStartDate().compareTo(Configuration.getMinDate()) <= 0) {

				helper.showToast(R.string.times_claim_no_last_week_text);

			} else {

				setCurrentClaimWeek(helper.addClaimWeek(currentClaimWeek, -1,
						claimAvailableWeeks));
				loadCurrentClaimWeekTimeSheet();
			}
		}
	}

	private void loadNextWeekTimeSheet() {

		if (currentClaimWeek != null) {

			// Takes the last list entry as the latest week; the list is non-empty once
			// loadClaimWeeks has set a current week from it.
			Date maxWeekStartDate = claimAvailableWeeks.get(
					claimAvailableWeeks.size() - 1).getStartDate();

			if (currentClaimWeek.getStartDate().compareTo(maxWeekStartDate) >= 0) {

				helper.showToast(R.string.times_claim_no_next_week_text);

			} else {

				setCurrentClaimWeek(helper.addClaimWeek(currentClaimWeek, 1,
						claimAvailableWeeks));
				loadCurrentClaimWeekTimeSheet();
			}
		}

	}

	private void setCurrentClaimWeek(ClaimWeek claimWeek) {
		currentClaimWeek = claimWeek;

		// Dates are shown as yyyy-MM-dd in the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		currentWeekStartDateTextView.setText(dateFormat
				.format(currentClaimWeek.getStartDate()));
		currentweekEndDateTextView.setText(dateFormat
				.format(currentClaimWeek.getEndDate()));

	}
	
	/**
	 * Same reset and request as loadCurrentClaimWeekTimeSheet, but the reply arrives as
	 * MESSAGE_TIME_SHEET_LIST_FOR_SUBMIT, which submits again.
	 */
	private void loadCurrentClaimWeekTimeSheetForSubmit() {

		if (currentClaimWeek != null) {

			warningTextView.setVisibility(View.GONE);
			addNewProjectLayout.setVisibility(currentClaimWeek
					.getIsClaimAvailable() ? View.VISIBLE : View.GONE);

			recallButton.setVisibility(View.GONE);
			copyFromLastWeekButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
			// The more menu is rebuilt on every reload because its entries depend on the current
			// week and system.
			loadMoreMenuDropDownPopupWindow();
			if(isDialogShow)
				showLoadDialog();
			claimRequest.requestTimeSheetListForSubmit(currentClaimWeek, isDialogShow);
		}
	}

	private void loadCurrentClaimWeekTimeSheet() {

		if (currentClaimWeek != null) {

			warningTextView.setVisibility(View.GONE);
			addNewProjectLayout.setVisibility(currentClaimWeek
					.getIsClaimAvailable() ? View.VISIBLE : View.GONE);

			recallButton.setVisibility(View.GONE);
			copyFromLastWeekButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
			loadMoreMenuDropDownPopupWindow();
			if(isDialogShow)
				showLoadDialog();
			claimRequest.requestTimeSheetList(currentClaimWeek, isDialogShow);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE) {

			switch (resultCode) {

			// 101 asks for the current week to be reloaded after a child screen changed data.
			case 101: // 重新加载数据

				loadCurrentClaimWeekTimeSheet();

				break;
			case 200: { // 选择了周
				if (data != null) {
					ClaimWeek claimWeek = (ClaimWeek) data.getSerializableExtra(PARAMETER_CLAIM_WEEK);
					// The week is applied only when the returned Intent carries one; otherwise the
					// current week stays.
					if (data.getSerializableExtra(PARAMETER_CLAIM_WEEK) != null) {
						setCurrentClaimWeek(claimWeek);
						loadCurrentClaimWeekTimeSheet();
					}
				}
			}

				break;
			default:
				break;
			}
		}
		
		// Always re-enabled here, including when the picker returns without a week, because
		// startWeekPickerActivity disabled it.
		weekSelectorLayout.setClickable(true);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new launch intent reloads the current week; nothing happens if no week is set yet.
		loadCurrentClaimWeekTimeSheet();
	}
}

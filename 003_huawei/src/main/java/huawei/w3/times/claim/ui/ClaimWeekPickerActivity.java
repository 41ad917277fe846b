/*
 * Lets the user pick one claim week using linked wheels: a month wheel running from a configured
 * minimum date to the last claimable week, a wheel of the weeks in the chosen month, and two
 * wheels that each show a single label (a week-of-year number and a blank). The launching intent
 * supplies the current date and the claimable weeks. onCreate builds the wheels, fills them for
 * the current date's month, and shows a guidance screen on first entry. Dragging the month wheel
 * rebuilds weekPickerInfo and the week labels for that month, and moving the week wheel refreshes
 * the title and week-of-year label. Submit returns the selected ClaimWeek with RESULT_CODE.
 */
package huawei.w3.times.claim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;
import com.w3.ui.widget.wheelview.OnWheelChangedListener;
import com.w3.ui.widget.wheelview.OnWheelScrollListener;
import com.w3.ui.widget.wheelview.WheelView;
import com.w3.ui.widget.wheelview.adapters.ArrayWheelAdapter;

import huawei.w3.times.R;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.times.claim.model.WeekPickerInfo;
import huawei.w3.times.util.DateUtil;
import huawei.w3.localapp.times.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 选周界面
 */
public class ClaimWeekPickerActivity extends Activity {

	/**
	 * 结果码
	 */
	public static final int RESULT_CODE = 200;

	/**
	 * 当前时间参数
	 */
	public static final String PARAMETER_CURRENT_DATE = "currentDateParameter";

	/**
	 * 可报销的周数据列表参数
	 */
	public static final String PARAMETER_CLAIM_AVAILABLE_WEEK_LIST = "claimAvailableWeekListParameter";

	/**
	 * Month labels indexed like Calendar.MONTH (0 = January); month wheel labels are copied from
	 * here and mapped back with indexOf.
	 */
	private static final String[] monthStr = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
			"Nov", "Dec" };

	/**
	 * Every adapter starts at this size; the highlighted row keeps it, other rows drop to 16, and
	 * week-of-year rows are set to 14.
	 */
	private static final int defaultTextSize = 20;
	private static final int text_padding_value = 3;
	/**
	 * Type codes handed to WeekPickerArrayAdapter; only WEEKS_IN_YEAR_TYPE changes the styling.
	 */
	private static final int WEEK_PICKER_TYPE = 1;
	private static final int MONTH_TYP = 0;
	private static final int WEEKS_IN_YEAR_TYPE = 2;

	/**
	 * Holds the weeks shown on the week wheel and the index to select; submit reads the chosen
	 * week from this list, so it has to be replaced together with weeksAdapterStr.
	 */
	private WeekPickerInfo weekPickerInfo;
	private WheelView weeksPickerWheel;
	private WheelView monthPickerWheel;
	private WheelView weeksInYearWheel;
	private WheelView nullWheel;
	private ClaimActivityHelper helper;

	/**
	 * Label arrays behind the week, week-of-year and month wheels, rebuilt when the month or week
	 * changes.
	 */
	private String[] weeksAdapterStr;
	private String[] weekInYearApapterStr;
	private String[] monthAdapterStr;
	/**
	 * minYear comes from Configuration.getMinDate(), maxYear from the last claimable week's end
	 * date, and currentYear from the passed-in current date.
	 */
	private int minYear;
	private int maxYear;
	private int currentYear;
	/**
	 * Month-wheel entry count per year starting at minYear, e.g. {3, 12, 5} for October of one
	 * year through May two years later; turns a month-wheel index into a year and back.
	 */
	private int[] yearLen;
	private Date currentDate;
	/**
	 * End date of the last claimable week; week rows for a month are generated no later than the
	 * week containing it.
	 */
	private Date maxDate;

	/**
	 * A generated week is marked claimable when its start date equals the start date of one of
	 * these.
	 */
	private List<ClaimWeek> claimAvailableWeeks;

	private TextView weekPickerTitleTextView;
	/**
	 * True only while the month wheel is being scrolled, so its change listener rebuilds the weeks
	 * for scrolling and not for the setCurrentItem calls made while filling the wheels.
	 */
	private boolean isMonthScroll = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.times_claim_week_picker_new);
		init();
		// Runs after init, so the picker is already filled beneath the guidance screen.
		startGuidanceActivity();
	}

	/**
	 * 启动向导页
	 */
	private void startGuidanceActivity() {
		// The flag defaults to true and is set to false before launching, so the guidance screen
		// appears only on the first visit with this preferences store.
		SharedPreferences preference = getSharedPreferences("claimSharedPreferences", MODE_PRIVATE);
		boolean isFirstInWeekPicker = preference.getBoolean("isFirstInWeekPickerPreference", true);
		if (isFirstInWeekPicker) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("isFirstInWeekPickerPreference", false);
			editor.apply();
			Intent intent = new Intent(this, GuidanceActivity.class);
			intent.putExtra("backgroundResourceIdParameter", R.drawable.times_claim_week_picker_guidance);
			HostAppUtils.startActivity(this, intent);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		helper = new ClaimActivityHelper(this, getWindowManager());
		weekPickerInfo = new WeekPickerInfo();
		// Views are looked up before initWeekPicker sets adapters and the title text on them.
		initViews();
		initWeekPicker();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		weekPickerTitleTextView = (TextView) findViewById(R.id.week_picker_title_text_view);
		TextView weekPickerSubmit = (TextView) findViewById(R.id.week_pick_submit);
		weekPickerSubmit.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the launching intent as the result, so its extras travel back with the
				// chosen week.
				Intent intent = getIntent();
				// The week wheel index doubles as the index into weekPickerInfo's list, since the
				// wheel labels are generated from that same list.
				ClaimWeek claimWeek = weekPickerInfo.getClaimWeeks().get( weeksPickerWheel.getCurrentItem());
				intent.putExtra( "claimWeekParameter", claimWeek );
				setResult( RESULT_CODE, intent );
				finish();
			}
		} );

		TextView weekPickerCancel = (TextView) findViewById(R.id.week_pick_cancel);
		weekPickerCancel.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller the default canceled result.
				finish();
			}
		} );

		nullWheel = (WheelView) findViewById(R.id.null_picker_view);
		monthPickerWheel = (WheelView) findViewById(R.id.month_picker_view);
		weeksPickerWheel = (WheelView) findViewById(R.id.weeks_picker_view);
		weeksInYearWheel = (WheelView) findViewById(R.id.week_in_year_view);

		// All four wheels share one look: five visible rows, the same background and selection
		// background, and no wrap-around.
		nullWheel.setVisibleItems(5);
		monthPickerWheel.setVisibleItems(5);
		weeksPickerWheel.setVisibleItems(5);
		weeksInYearWheel.setVisibleItems(5);

		nullWheel.setBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_bg_new));
		monthPickerWheel.setBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_bg_new));
		weeksPickerWheel.setBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_bg_new));
		weeksInYearWheel.setBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_bg_new));

		nullWheel.setFocusBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_selected));
		monthPickerWheel.setFocusBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_selected));
		weeksPickerWheel.setFocusBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_selected));
		weeksInYearWheel.setFocusBackgroundDrawable(getResources().getDrawable(R.drawable.timescard_date_scroll_selected));

		monthPickerWheel.setCyclic(false);
		weeksPickerWheel.setCyclic(false);
		weeksInYearWheel.setCyclic(false);
		nullWheel.setCyclic(false);

		// Turned off for the two wheels that only ever show a single label.
		weeksInYearWheel.setWheelScroll(false);
		nullWheel.setWheelScroll(false);

		monthPickerWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isMonthScroll) {
					Calendar calendar = new GregorianCalendar();
					int yTmp = 0, tmpInt = newValue;
					// Subtracts each year's month count until the index goes negative, leaving
					// yTmp one past the year that holds the index. E.g. with yearLen {3, 12, 5}
					// and index 1: 1 - 3 = -2 after one step, so the year is minYear.
					while (tmpInt >= 0) {
						tmpInt = tmpInt - yearLen[yTmp];
						yTmp++;
					}
					int selectYear = minYear + yTmp - 1;
					// Within the first year the label's position in monthStr gives the calendar
					// month, e.g. labels Oct, Nov, Dec at index 1 give Nov = 10.
					int selectMonth = Arrays.asList(monthStr).indexOf(monthAdapterStr[newValue]);
					// Indexes past the first year's run are counted from January after it, e.g. (4
					// - 3) % 12 = 1, February. Inside the first year the month is taken from the
					// label shown at the index.
					if (newValue > yearLen[0] - 1) {
						selectMonth = (newValue - yearLen[0]) % 12;
					}
					calendar.set(Calendar.YEAR, selectYear);
					calendar.set(Calendar.MONTH, selectMonth);
					// Day 15 keeps the date inside the chosen month before it is handed on to
					// build that month's weeks.
					calendar.set(Calendar.DATE, 15);

					weekPickerInfo = getWeekPickerInfo(DateUtil.getMondayByDate(calendar.getTime()), maxDate);
					List<ClaimWeek> claimWeekList = weekPickerInfo.getClaimWeeks();
					// Selects the week whose start formats the same as currentDate, so the current
					// week stays selected when its month is shown; otherwise the first week. The
					// last match wins.
					int weekPosition = 0;
					for (int i = 0; i < claimWeekList.size(); i++) {
						if (StringUtil.format(currentDate).equals(StringUtil.format(claimWeekList.get(i).getStartDate()))) {
							weekPosition = i;
						}
					}
					if (claimWeekList.size() > 0) {
						weeksAdapterStr = getWeeksAdapterAry(claimWeekList);
						weekInYearApapterStr = getWeekInYearAdapterAry(claimWeekList, weekPosition);
						// 改变Title
						String pickerTitle = getPickerTitle(claimWeekList, weekPosition);
						weekPickerTitleTextView.setText(pickerTitle);

					}
					// Adapters are created again rather than updated because each adapter fixes
					// its highlighted row in its constructor.
					monthPickerWheel.setViewAdapter(new WeekPickerArrayAdapter(ClaimWeekPickerActivity.this,
							monthAdapterStr, newValue, MONTH_TYP));
					monthPickerWheel.setCurrentItem(newValue);

					weeksPickerWheel.setViewAdapter(new WeekPickerArrayAdapter(ClaimWeekPickerActivity.this,
							weeksAdapterStr, weekPosition, WEEK_PICKER_TYPE));
					weeksPickerWheel.setCurrentItem(weekPosition);

					weeksInYearWheel.setViewAdapter(new WeekPickerArrayAdapter(ClaimWeekPickerActivity.this,
							weekInYearApapterStr, 0, WEEKS_IN_YEAR_TYPE));
					weeksInYearWheel.setCurrentItem(0);

				}

			}
		});
		weeksPickerWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new adapter built with newValue moves the highlight to the new row; the
				// week-of-year wheel has a single label and is reset to it.
				if (oldValue != newValue) {
					List<ClaimWeek> list = weekPickerInfo.getClaimWeeks();
					weekInYearApapterStr = getWeekInYearAdapterAry(list, newValue);
					weeksInYearWheel.setViewAdapter(new WeekPickerArrayAdapter(ClaimWeekPickerActivity.this,
							weekInYearApapterStr, 0, WEEKS_IN_YEAR_TYPE));
					weeksInYearWheel.setCurrentItem(0);

					weeksPickerWheel.setViewAdapter(new WeekPickerArrayAdapter(ClaimWeekPickerActivity.this,
							weeksAdapterStr, newValue, WEEK_PICKER_TYPE));
					weeksPickerWheel.setCurrentItem(newValue);

					String pickerTitle = getPickerTitle(list, newValue);
					weekPickerTitleTextView.setText(pickerTitle);
				}
			}
		});
		monthPickerWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// These two callbacks bracket a scroll, limiting the month change listener to
				// scroll-driven changes.
				isMonthScroll = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				isMonthScroll = false;
			}
		});
		weeksPickerWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

	}
	/**
	 * 初始化周选择
	 */
	@SuppressWarnings("unchecked")
	private void initWeekPicker() {
		Intent intent = getIntent();
		// currentDate may be replaced below when it falls before the minimum year.
		currentDate = (Date) intent.getSerializableExtra(PARAMETER_CURRENT_DATE);
		List<?> datas = (List<?>) intent.getSerializableExtra(PARAMETER_CLAIM_AVAILABLE_WEEK_LIST);
		// With no claimable weeks, the wheels get no adapters and the title stays unchanged.
		if (datas == null || datas.size() == 0) {
			return;
		}
		claimAvailableWeeks = new ArrayList<>();
		// Only ClaimWeek entries are kept; other objects in the extra are dropped.
		for (Object object : datas) {
			if (object instanceof ClaimWeek) {
				claimAvailableWeeks.add((ClaimWeek) object);
			}
		}
		// The last entry is treated as the latest claimable week.
		maxDate = claimAvailableWeeks.get(claimAvailableWeeks.size() - 1).getEndDate();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentDate);
		currentYear = calendar.get(Calendar.YEAR);
		calendar.setTime(maxDate);
		maxYear = calendar.get(Calendar.YEAR);
		calendar.setTime(Configuration.getMinDate());
		minYear = calendar.get(Calendar.YEAR);

		// When the current date is before the minimum year, the picker opens on 7 January of that
		// year.
		if (currentYear < minYear) {
			calendar.clear();
			calendar.set(Calendar.YEAR, minYear);
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			calendar.set(Calendar.DATE, 7);
			currentDate = calendar.getTime();
		}

		// calendar now holds the minimum date, or 7 January of minYear if currentDate was moved.
		// The month wheel therefore spans from that month to the last week's start month. A false
		// result (inverted year range) skips loading entirely.
		if (initDataForMonthAdapter(calendar.getTime(),
				claimAvailableWeeks.get(claimAvailableWeeks.size() - 1).getStartDate())) {
			loadDataForAdapter(currentDate, maxDate);
		}
	}
	/**
	 * 初始化月份适配器数据
	 * 
	 * @param date1
	 * @param date2
	 */
	private boolean initDataForMonthAdapter(Date date1, Date date2) {

		boolean result = true;
		Calendar calendar1 = new GregorianCalendar();
		calendar1.setTime(date1);
		// Months left in the first year counted from its start month, e.g. October (9) gives 3;
		// the last year counts January through date2's month, e.g. May (4) gives 5.
		int minYearLen = 12 - calendar1.get(Calendar.MONTH);
		calendar1.clear();
		calendar1.setTime(date2);
		int maxYearLen = calendar1.get(Calendar.MONTH) + 1;
		int sumLen = 0;
		if (maxYear > minYear) {
			int len = maxYear - minYear + 1;
			yearLen = new int[len];
			for (int i = 0; i <= len - 1; i++) {
				if (i == 0) {
					yearLen[i] = minYearLen;
					sumLen = sumLen + minYearLen;
				} else if (i == len - 1) {
					yearLen[i] = maxYearLen;
					sumLen = sumLen + maxYearLen;
				} else {
					yearLen[i] = 12;
					sumLen = sumLen + 12;
				}
			}
			monthAdapterStr = new String[sumLen];
			for (int i = 0; i <= sumLen - 1; i++) {
				if (i < minYearLen) {
					// First-year labels come from the end of monthStr, e.g. minYearLen 3 gives
					// indexes 9, 10, 11 (Oct, Nov, Dec); later labels cycle from January.
					monthAdapterStr[i] = monthStr[12 - minYearLen + i];
				} else {
					monthAdapterStr[i] = monthStr[(i - minYearLen) % 12];
				}
			}
		} else if (maxYear == minYear) {
			// Within a single year the labels start at January and run through date2's month.
			monthAdapterStr = new String[maxYearLen];
			System.arraycopy(monthStr, 0, monthAdapterStr, 0, maxYearLen);
			yearLen = new int[] { maxYearLen };
		} else {
			// All 12 labels are kept so the adapter array is not null, and false tells the caller
			// not to load weeks.
			monthAdapterStr = monthStr;
			LogTools.d("数据异常：最小年份大于最大年份！");
			result = false;
		}
		return result;
	}

	/**
	 * 获取周数据列表，年份、周数
	 * 
	 * @param currentDate
	 */
	private void loadDataForAdapter(Date currentDate, Date maxDate) {
		weekPickerInfo = getWeekPickerInfo(currentDate, maxDate);
		List<ClaimWeek> claimWeekList = weekPickerInfo.getClaimWeeks();
		int weekPosition = weekPickerInfo.getPosition();
		if (claimWeekList.size() > 0) {
			weeksAdapterStr = getWeeksAdapterAry(claimWeekList);
			weekInYearApapterStr = getWeekInYearAdapterAry(claimWeekList, weekPosition);
			// 改变Title
			String pickerTitle = getPickerTitle(claimWeekList, weekPosition);
			weekPickerTitleTextView.setText(pickerTitle);
		} else {
			// An empty week list leaves the month and week wheels without adapters.
			helper.showToast("数据异常!");
			return;
		}
		int nMonthPosition = getCurrentMonth(claimWeekList, weekPosition);
		monthPickerWheel.setViewAdapter(new WeekPickerArrayAdapter(this, monthAdapterStr, nMonthPosition, MONTH_TYP));
		monthPickerWheel.setCurrentItem(nMonthPosition);

		// When the date was moved to 7 January, the selection steps back one week unless it is
		// already the first.
		if (currentYear < minYear && weekPosition > 0) {
			weekInYearApapterStr = getWeekInYearAdapterAry(claimWeekList, weekPosition - 1);
			// 改变Title
			String pickerTitle = getPickerTitle(claimWeekList, weekPosition - 1);
			weekPickerTitleTextView.setText(pickerTitle);
			weekPosition = weekPosition - 1;
		}

		weeksPickerWheel.setViewAdapter(new WeekPickerArrayAdapter(this, weeksAdapterStr, weekPosition,
				WEEK_PICKER_TYPE));
		weeksPickerWheel.setCurrentItem(weekPosition);

		weeksInYearWheel.setViewAdapter(new WeekPickerArrayAdapter(this, weekInYearApapterStr, 0, WEEKS_IN_YEAR_TYPE));
		weeksInYearWheel.setCurrentItem(0);

		String[] nullStr = { "" };
		// A single blank label for the spacer wheel.
		nullWheel.setViewAdapter(new WeekPickerArrayAdapter(this, nullStr, 0, WEEKS_IN_YEAR_TYPE));
		nullWheel.setCurrentItem(0);

	}
	/**
	 * 将日期-年-月-日，去掉时间,date2string转换为string2date
	 * 
	 * @param date
	 * @return
	 */
	private Date formatDate(Date date) {
		// Round-tripping through yyyy-MM-dd drops the time of day, so compareTo against generated
		// week starts can match exactly; if parsing fails, the original date with its time is
		// returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String s = sdf.format(date);
		try {
			date = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 获取周数据列表，年份、月份、周数
	 * 
	 * @param date
	 * @return
	 */

	private WeekPickerInfo getWeekPickerInfo(Date date, Date maxDate) {
		WeekPickerInfo tmpweekPickerInfo = new WeekPickerInfo();
		date = formatDate(date);
		Date maxST = formatDate(maxDate);

		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date startDate = c.getTime();
		// roll keeps the month fixed, so from 1 March, -1 wraps to 31 March rather than 28
		// February.
		c.roll(Calendar.DAY_OF_MONTH, -1);
		Date endDate = c.getTime();

		// 取月末与最后可报销日期中较早的一个
		if (endDate.compareTo(maxST) < 0) {
			maxST = endDate;
		}
		
		List<ClaimWeek> claimWeekList = getWeekPickerArray(startDate, maxST);
		int weekPosition = 0;
		if (claimWeekList != null && claimWeekList.size() > 0) {
			for (int i = 0; i < claimWeekList.size(); i++) {
				// Exact match against the time-stripped date; with no match, position 0 is used.
				if (claimWeekList.get(i).getStartDate().compareTo(date) == 0) {
					weekPosition = i;
				}
			}
		}
		tmpweekPickerInfo.setClaimWeeks(claimWeekList);
		tmpweekPickerInfo.setPosition(weekPosition);
		return tmpweekPickerInfo;

	}

	/**
	 * 月选择定位到上一个周选择的月份
	 * 
	 * @param claimWeekList
	 * @param weekPosition
	 * @return
	 */
	private int getCurrentMonth(List<ClaimWeek> claimWeekList, int weekPosition) {
		// Adds the month-wheel lengths of every year before the week's year to its calendar month,
		// e.g. with yearLen {3, 12, 5}, March of minYear + 1 gives 2 + 3 = 5, where that year's
		// January sits at index 3.
		int nMonthPosition = 0;
		if (weekPosition <= claimWeekList.size()) {
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(claimWeekList.get(weekPosition).getStartDate());
			nMonthPosition = calendar.get(Calendar.MONTH);
			int yTmp = calendar.get(Calendar.YEAR) - minYear - 1;
			while (yTmp >= 0) {
				nMonthPosition = nMonthPosition + yearLen[yTmp];
				yTmp--;
			}
		}
		return nMonthPosition;

	}

	/**
	 * 获取startDate - endDate的周数
	 * 
	 * @param claimWeekList
	 * @param weekPosition
	 * @return
	 */

	private String[] getWeekInYearAdapterAry(List<ClaimWeek> claimWeekList, int weekPosition) {
		// Default is a single blank label.
		String[] tmpStr = { "" };
		if (claimWeekList.size() >= weekPosition) {
			StringBuilder tmpSb = new StringBuilder("week");
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(claimWeekList.get(weekPosition).getEndDate());
			int endYear = calendar.get(Calendar.YEAR);
			calendar.clear();
			calendar.setTime(claimWeekList.get(weekPosition).getStartDate());
			int startYear = calendar.get(Calendar.YEAR);
			// For a week that crosses into a new year, the label is one more than the previous
			// week's number, because the calendar can report the start date's week-of-year as 1.
			if (endYear > startYear && weekPosition > 1) {

				calendar.clear();
				calendar.setTime(claimWeekList.get(weekPosition - 1).getStartDate());
				tmpStr[0] = tmpSb.append(calendar.get(Calendar.WEEK_OF_YEAR) + 1).toString();
			} else {

				tmpStr[0] = tmpSb.append(calendar.get(Calendar.WEEK_OF_YEAR)).toString();
			}
		}
		return tmpStr;
	}

	/**
	 * 组织Title
	 * 
	 * @param claimWeekList
	 * @param weekPosition
	 * @return
	 */
	private String getPickerTitle(List<ClaimWeek> claimWeekList, int weekPosition) {
		StringBuilder tempSb = new StringBuilder();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
		String pickerTitle;
		// Otherwise builds "MM/dd - MM/dd  yyyy". The year comes from the end date for the first
		// row, e.g. a January list whose first week is 26 Dec 2022 to 1 Jan 2023 gives "12/26 -
		// 01/01  2023".
		if (claimWeekList.size() < weekPosition) {
			pickerTitle = "数据异常";
		} else {
			tempSb.append(monthFormat.format(claimWeekList.get(weekPosition).getStartDate())).append("/")
					.append(dayFormat.format(claimWeekList.get(weekPosition).getStartDate())).append(" - ")
					.append(monthFormat.format(claimWeekList.get(weekPosition).getEndDate())).append("/")
					.append(dayFormat.format(claimWeekList.get(weekPosition).getEndDate())).append("  ");
			if (weekPosition == 0) {
				tempSb.append(yearFormat.format(claimWeekList.get(weekPosition).getEndDate()));
			} else {
				tempSb.append(yearFormat.format(claimWeekList.get(weekPosition).getStartDate()));
			}
			pickerTitle = tempSb.toString();
		}
		return pickerTitle;
	}

	/**
	 * 生成月的周数据列表
	 * 
	 * @param startDate
	 * @param endDate
	 * @return List<ClaimWeek>
	 */
	private List<ClaimWeek> getWeekPickerArray(Date startDate, Date endDate) {
		List<ClaimWeek> claimWeeks = new ArrayList<>();
		// Walks backwards one week at a time from endDate and stops once the previous Sunday falls
		// before startDate, so the week containing startDate is included even if its Monday is in
		// the previous month.
		Date tempDate = endDate;

		while (tempDate.compareTo(startDate) >= 0) {
			ClaimWeek claimWeek = new ClaimWeek();
			Calendar tempCalendar = new GregorianCalendar();
			// With Monday as the first day, Sunday is the last day of tempDate's week and Monday
			// its first.
			tempCalendar.setFirstDayOfWeek(Calendar.MONDAY);
			tempCalendar.setTime(tempDate);
			tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			claimWeek.setEndDate(tempCalendar.getTime());
			tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			claimWeek.setStartDate(tempCalendar.getTime());
			// One day before Monday is the previous week's Sunday, which drives the next pass.
			tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
			tempDate = tempCalendar.getTime();
			for (ClaimWeek cw : claimAvailableWeeks) {
				if (claimWeek.getStartDate().compareTo(cw.getStartDate()) == 0) {
					claimWeek.setIsClaimAvailable(true);
				}
			}
			claimWeeks.add(claimWeek);
		}

		// Reversed into ascending order. E.g. March 2023 (1 March is a Wednesday, limit 31 March)
		// gives five weeks, 27 Feb–5 Mar through 27 Mar–2 Apr.
		Collections.reverse(claimWeeks);
		return claimWeeks;
	}

	/**
	 * 生成startDate - endDate的周数
	 * 
	 * @param claimWeekList
	 * @return
	 */
	private String[] getWeeksAdapterAry(List<ClaimWeek> claimWeekList) {
		// One "dd - dd" label per week, e.g. "27 - 02" for a week that crosses a month.
		int len = claimWeekList.size();
		String[] tmpStr = new String[len];
		SimpleDateFormat date = new SimpleDateFormat("dd", Locale.getDefault());
		for (int i = 0; i < len; i++) {
			tmpStr[i] = date.format(claimWeekList.get(i).getStartDate()) + " - "
					+ date.format(claimWeekList.get(i).getEndDate());
		}
		return tmpStr;
	}

	/**
	 * 数组轮子适配器实现类
	 *
	 */
	private class WeekPickerArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * currentItem is the index of the row being built; currentValue is the row to highlight.
		 */
		int currentItem;
		int currentValue;
		int type;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param items
		 *            the items
		 */
		public WeekPickerArrayAdapter(Context context, String[] items, int current, int type) {
			super(context, items);
			this.currentValue = current;
			this.type = type;
			setTextSize(defaultTextSize);
			setTextColor(Color.parseColor("#666666"));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setHeight(DisplayUtils.dip2px(context, 40));
			view.setPadding(0, DisplayUtils.dip2px(context, text_padding_value), 0,
					DisplayUtils.dip2px(context, text_padding_value));
			// The highlighted row gets the darker color at the default size; every other row
			// shrinks to 16.
			if (currentItem == currentValue) {
				view.setTextColor(Color.parseColor("#333333"));
			} else {
				view.setTextSize(16f);
			}
			switch (type) {

			case WEEK_PICKER_TYPE:
				break;
			// Week-of-year text is set to 14 after the highlight step, so this size applies even
			// on the highlighted row.
			case WEEKS_IN_YEAR_TYPE:
				view.setTextSize(14F);
				break;
			default:
				break;
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index before delegating, so configureTextView, called while the row view
			// is built, can tell whether this is the highlighted row.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

}

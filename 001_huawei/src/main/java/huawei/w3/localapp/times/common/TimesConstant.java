/*
 * Shared constants for the time-card feature: integer codes for time-card states and labor-cost
 * collection, -1 placeholders for unset approver and project ids, result-map and shared-preference
 * key names, date-format patterns and small display strings.
 */
package huawei.w3.localapp.times.common;

/**
 * 用于存放  TimeCard 常理相关的数据
 *
 */
public class TimesConstant {

	public static final int COLLECT_LABOR_COST_ALLOW = 0;
	public static final int COLLECT_LABOR_COST_UNALLOW = 1;

	/**
	 * Time-card state codes run 0 to 3 in the order draft, submitted, approved, rejected; the last
	 * two are declared further down.
	 */
	public static final int TIMECARD_STATE_DRAFT = 0;
	
	public static final int TIMECARD_STATE_SUBMITTED = 1;
	
	public static final int DEFAULT_APPROVER_ID = -1;
	
	public static final String TIMECARD_BRACKET = "(";
	
	public static final String TIMECARD_REVERSE_BRACKET = ")";
	
	public static final int TIMECARD_STATE_APPROVED = 2;
	
	public static final int TIMECARD_STATE_REJECTED = 3;
	
	public static final int DEFAULT_IPRJ_CATALOG = 1;
	
	public static final String COMMON_RESULT_ERROR_INFO = "errorInfo";

	public static final String COMMON_RESULT_MSG = "returnMsg";

	public static final String COMMON_RESULT_SUCCESS = "success";
	
	public static final int DEFAULT_TIME_CARD_PROJECT_ID = -1;
	
	public static final int DEFAULT_TIME_CARD_ITEM_STATE = 0;
	
	public static final String IS_FIRST_IN_CLAIM_PREFERENCE = "isFirstInClaimPreference";
	
	public static final String IS_FIRST_IN_WEEK_PICKER_PREFERENCE = "isFirstInWeekPickerPreference";
	
	public static final String CLAIM_SHARED_PREFERENCES = "claimSharedPreferences";

	public static final String DATA_FORMAT = "yyyy-MM-dd";
	
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	 
	/**
	 * Pattern with no zero padding, so month 3 and day 7 format as "3.7".
	 */
	public static final String TIMECARD_WORKINGHOUR_DATA_FORMAT = "M.d";
	 
	public static final int WEEK_DAYS = 7;
	 
	public static final String COMMON_EMPTY = "";
	 
	public final static String TIME_CARD_POINT = "\u2022";
	
	public static final String COMMON_SOLIDUS = "/";
	
	public static final int PAGESIZE = 10;
}

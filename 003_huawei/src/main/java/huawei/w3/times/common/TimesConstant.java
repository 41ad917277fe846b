package huawei.w3.times.common;

/**
 * 
 * 常量
 * 
 */
public class TimesConstant {

    /**
     * 常规结果处理--空字符串
     */
    public static final String COMMON_EMPTY = "";

    /**
     * 常规结果处理--正斜杠
     */
    public static final String COMMON_SOLIDUS = "/";

    /**
     * 常规结果处理--成功
     */
    public static final String COMMON_RESULT_SUCCESS = "success";

    /**
     * 常规结果处理--错误信息头
     */
    public static final String COMMON_RESULT_ERROR_INFO = "errorInfo";

    /**
     * 常规结果处理--返回消息头
     */
    public static final String COMMON_RESULT_MSG = "returnMsg";

    /**
     * TimeCard update 服务 - 工作项状态常量：Draft
     */
    public static final int TIMECARD_STATE_DRAFT = 0;

    /**
     * TimeCard update 服务 - 工作项状态常量：Submitted
     */
    public static final int TIMECARD_STATE_SUBMITTED = 1;

    /**
     * TimeCard update 服务 - 工作项状态常量：Approved
     */
    public static final int TIMECARD_STATE_APPROVED = 2;

    /**
     * TimeCard update 服务 - 工作项状态常量：Rejected
     */
    public static final int TIMECARD_STATE_REJECTED = 3;

    /**
     * TimeCard update 服务 - 项目ID：默认值
     */
    public static final int DEFAULT_TIME_CARD_PROJECT_ID = -1;

    /**
     * TimeCard update 服务 - 默认IPrjCataLog
     */
    public static final int DEFAULT_IPRJ_CATALOG = 1;

    /**
     * TimeCard update 服务 - 工作项状态：默认值
     */
    public static final int DEFAULT_TIME_CARD_ITEM_STATE = 0;

    /**
     * TimeCard update 服务 - ApproverID：默认值
     */
    public static final int DEFAULT_APPROVER_ID = -1;

    /**
     * 圆点符号
     */
    public static final String TIME_CARD_POINT = "•";

    /**
     * Claim 工时卡采集 服务 - 可采集标识：可采集
     */
    public static final int COLLECT_LABOR_COST_ALLOW = 0;

    /**
     * Claim 工时卡采集 服务 - 可采集标识：不可采集
     */
    public static final int COLLECT_LABOR_COST_UNALLOW = 1;

    /**
     * 时间格式
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 首次进入提示页面的偏好设置名称
     */
    public static final String CLAIM_SHARED_PREFERENCES = "claimSharedPreferences";

    /**
     * 首次进入提示页面的偏好设置key
     */
    public static final String IS_FIRST_IN_CLAIM_PREFERENCE = "isFirstInClaimPreference";

    /**
     * 缓存页面的偏好设置key
     */
    public static final String CLAIM_SYSTEMS_CACHE_DATA_PREFERENCES = "claimSystemsCacheDataPreference";

    /**
     * 首次进入周选择页面的偏好设置key
     */
    public static final String IS_FIRST_IN_WEEK_PICKER_PREFERENCE = "isFirstInWeekPickerPreference";

    /**
     * 系统列表选中项缓存
     */
    public static final String CLAIM_SYSTEM_SELECTED = "claimSystemSelected";

    /**
     * 判断首页引导层只显示一次
     */
    public static final String IS_FIRST_HIT_CLAIM_DROPDOWN = "isFirstHitClaimDropDown";

    /**
     * 缓存首页缓存的时间
     */
    public static final String CLAIM_CACHE_DATE_TIME = "claimCacheDateTime";

    /**
     * 缓存超时时间
     */
    public static final int CACHE_TIME_OUT = 30;

    /**
     * 数据格式
     */
    public static final String DATA_FORMAT = "yyyy-MM-dd";

    /**
     * 填报工时卡 时间格式
     */
    public static final String TIMECARD_WORKINGHOUR_DATA_FORMAT = "M.d";

    /**
     * 填报工时卡 左括号
     */
    public static final String TIMECARD_BRACKET = "(";

    /**
     * 填报工时卡 右括号
     */
    public static final String TIMECARD_REVERSE_BRACKET = ")";

    /**
     * 每页项目个数
     */
    public static final int PAGESIZE = 10;

    /**
     * 一周天数
     */
    public static final int WEEK_DAYS = 7;

}

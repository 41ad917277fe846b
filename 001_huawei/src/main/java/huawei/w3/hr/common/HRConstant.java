/*
 * Holds shared keys for intent extras and bundles, integer request and message codes, and paging
 * sizes for the HR screens. Every member is a public static final value. The request codes 0x65,
 * 0x66 and 0x67 are 101, 102 and 103, which are distinct from the 104, 115 and 116 used by other
 * int constants. AFFAIR_SELECT_VIEW_TITLE and INTENT_EXTRA_TITLE are both "title", so in one
 * bundle they name the same entry.
 */
package huawei.w3.hr.common;

public class HRConstant {
    /* 员工资料信息Key */
    public static final String POST_SEARCH_JOBFAMILY_KEY = "jobFamily";

    /**
     * More post search filter keys, alongside POST_SEARCH_JOBFAMILY_KEY; the sender and the reader
     * must use the same constant for a value to be found.
     */
    public static final String POST_SEARCH_JOBCLASS_KEY = "jobClass";

    public static final String POST_SEARCH_JOBSUBCATEGORY_KEY = "jobSubcategory";

    public static final String POST_SEARCH_JOBLEVEL_KEY = "jobLevel";

    public static final String POST_SEARCH_CAN_APPLICATION_KEY = "canApplication";

    // 请求webview，用以指定webview的类型
    public static final String POST_SEARCH_TYPE = "postType";

    // 版本号
    public static final String POST_TYPE_VERSION = "postTypeVersion";

    /* Post修改结果的Key */
    public static final String POST_ACTIVITY_RESULT = "postActivityResult";

    /**
     * Value stored under POST_ACTIVITY_RESULT when a post change succeeds.
     */
    public static final int POST_RESULT_SUCCESS_VALUE = 200;

    /**
     * Value stored under POST_ACTIVITY_RESULT when a post change fails; it differs from 200, so a
     * reader can test for either.
     */
    public static final int POST_RESULT_ERROR_VALUE = -1;

    /**
     * Key under which a post job model travels between screens.
     */
    public static final String POST_JOB_MODEL = "postJobModel";

    /** 全局每次请求列表数量 */
    public static final int PAGE_SIZE = 10;

    /** 首页常用菜单每次请求列表数量 */
    public static final int MENU_PAGE_SIZE = 30;

    /* 数据库名称 */
    public static final String DB_NAME = "HRPortalDb";

    /* intent跳转跳转时所带的title */
    public static final String INTENT_EXTRA_TITLE = "title";

    /* 员工搜索关键字 */
    public static final String INTENT_EXTRA_SEARCH_KEY = "search_key";

    /**
     * The stored key text differs from the constant's name, so senders and readers should both use
     * this constant rather than retyping the string.
     */
    public static final String INTENT_EXTRA_IS_SUBLIST_DEPART = "is_sublist_employee_of_top_depart";

    /**
     * Key for the employee id used in a search.
     */
    public static final String INTENT_EXTRA_SEARCH_EMPLOYEEID = "search_employee_id";

    /**
     * Key for the department name used to filter a search.
     */
    public static final String INTENT_EXTRA_FILTER_DEPTNAME = "filter_depart_name";

    /**
     * Generic key for passing a details payload in an intent or bundle.
     */
    public static final String DETAILS_DATA_KEY = "details_data_key";

    // 目录ID
    public static final String CATALOG_ID = "catalogId";

    /**
     * Pairs with CATALOG_ID so that both a catalog's id and its display name can be passed.
     */
    public static final String CATALOG_NAME = "catalogName";

    /**
     * The stored key is "browse_self", which is the text that appears in any bundle dump.
     */
    public static final String IS_SUPERVISOR_MODE = "browse_self";

    /* 员工的部门任职资格描述考评 */
    public static final String IS_EXAMINE_INFO = "examine_info";

    // 快速浏览界面entity传递接口时所用的key
    public static final String APPLY_DETAILS_UPLOAD_ENTITY = "entity";

    // 语言类型

    public static final String LANGUAGE_TYPE = "language_type";

    /**
     * Keys for the organization id and name, the person id and the icon URL passed between
     * screens.
     */
    public static final String ORGANIZATION_ID = "organization_id";

    public static final String ORGANIZATION_NAME = "organization_name";

    public static final String PERSONAL_ID = "personal_id";

    public static final String ICON_URL = "icon_url";

    /* 待办模块，信息单据页面再次进入标记 开始 */

    // 信息单据主页面进入的标记
    public static final String INFO_CTIVITY_START_TAG = "InfomainActivityTag";

    // 给其他人申请
    public static final boolean INFO_CTIVITY_START_TAG_OTHER = true;

    // 给自己申请
    public static final boolean INFO_CTIVITY_START_TAG_PERSONAL = false;

    // 待办模块，信息单据页面再次进入标记 结束

    // 字体大小常量
    public static final int SET_TEXTSIZE = 115;

    // 播放常量
    public static final int PLAY_TEXT = 116;

    // 评论常量
    public static final int COMMEBNT_NUMS = 104;

    /**
     * Message what value 10, which differs from the MSG_WHAT of 1 used by the data services in
     * this package.
     */
    public static final int FRAGMENT_UPDATE_WHAT = 10;

    /* 信息单据授权所申请的type */

    // 信息单据所申请的种类
    public static final String AFFAIR_APPLY_TYPE = "attestType";

    // 联系方式授权标识，如果为"Y"，则为提交，如果为"N"，则为撤销
    public static final String OTHERINFOCONTACT_AUTHORITY = "Y";

    // 工作经历授权标识，如果为"Y"，则为提交，如果为"N"，则为撤销
    public static final String OTHERINFOWORKEXP_AUTHORITY = "Y";

    // 信息单据所申请的具体详情
    public static final String AFFAIR_APPLY_DETAILS = "applyDetails";

    // 信息单据所申请的返回结果信息
    public static final String AFFAIR_APPLY_DETAILS_RESULT = "result";

    /** 跳转至OtherInformationSelectView编辑页面的ID */
    public static final int AFFAIR_SELECT_VIEW_REQUEST_CODE = 0x65;

    /** OtherInformationSelectView所传递的构造器 */
    public static final String AFFAIR_SELECT_VIEW_REQUEST_DATA_LIST = "affairSelectDataList";

    /** OtherInformationSelectView所传递的selector ID */
    public static final String AFFAIR_SELECT_VIEW_SELECTOR_ID = "selectorID";

    /** OtherInformationSelectView所传递的界面标题 */
    public static final String AFFAIR_SELECT_VIEW_TITLE = "title";

    /** OtherInformationSelectView所传预设值的二级菜单的主菜单Position */
    public static final String AFFAIR_SELECT_VIEW_GROUP_POSITION = "groupPosition";

    /** OtherInformationSelectView所传预设值的二级菜单的子菜单Position */
    public static final String AFFAIR_SELECT_VIEW_CHILD_POSITION = "childPosition";

    /** OtherInformationSelectView所传预设值的二级菜单的主菜单Entity */
    public static final String AFFAIR_SELECT_VIEW_GROUP_ENTITY = "groupEntity";

    /** OtherInformationSelectView所传预设值的二级菜单的子菜单Entity */
    public static final String AFFAIR_SELECT_VIEW_CHILD_ENTITY = "childEntity";

    /** OtherInformationSelectView返回结果所用的Bundle */
    public static final String AFFAIR_SELECT_VIEW_RETURN_BUNDLE = "bundle";

    /** 跳转至OtherInformationFileUploadView上传页面的ID */
    public static final int AFFAIR_FILE_UPLOAD_VIEW_REQUEST_CODE = 0x66;

    /** 跳转至OtherInformationFileUploadView上传页面所带的附件上传实体 */
    public static final String AFFAIR_FILE_UPLOAD_ENTITY = "uploadEntity";

    // 快速申请进入到提交界面的请求码
    public static final int AFFAIR_SUBMIT_DETAIL_RESULT_CODE = 0x67;
}

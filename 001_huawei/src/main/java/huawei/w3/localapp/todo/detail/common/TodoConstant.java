package huawei.w3.localapp.todo.detail.common;

import com.huawei.w3.mobile.core.utility.MPUtils;

public class TodoConstant {

    /**
     * TAG，提供给Todo模块
     */
    public static final String TAG = "Todo_log";
    
    /**
     * 获取列表本地提示
     */

    public static final String ACTION_REFRESH_TODODATA = "magent_todo_refresh";

    /**
     * Tags 3 to 5 here and 6 to 8 further down name view operations; the parent codes 1 and 2 and
     * the notify codes reuse other small numbers, so keep each group to its own reader.
     */
    public static final int ADDREGION_ADDVIEW_CODE = 3;

    public static final int ADDREGION_MODIFYVIEW_CODE = 4;

    public static final int ADDREGION_DELETEVIEW_CODE = 5;

    /**
     * The three heights share the value 45 but are separate constants, so changing one leaves the
     * others as they are.
     */
    public static final int TODOREGION_TITLE_HEIGHT = 45;

    public static final int TODOSUBMITVIEW_BUTTON_HEIGHT = 45;

    public static final int TODOVIEW_MIN_HEIGHT = 45;

    /**
     * RegionView的parent视图标签
     */
    public static final int REGIONVIEW_PARENT_CODE = 2;

    /**
     * TransferView的parent视图标签
     */
    public static final int TRANSFERVIEW_PARENT_CODE = 1;

    /**
     * todosubmitview的id
     */
    public static final int ID_TODOSUBMITVIEW = 1000;

    /**
     * todoregion的id
     */
    public static final int ID_TODOREGION = 1001;

    /**
     * todotransferview的id
     */
    public static final int ID_TODOTRANSFERVIEW = 1002;

    /**
     * todoview的id
     */
    public static final int ID_TODOVIEW = 1003;

    /**
     * TodoAutoCompleteTextViewId
     */
    public static final int ID_TODOAUTOCOMPLETE_TEXTVIEW = 1004;

    /**
     * 运行应用列表的应用名的textview_id
     */
    public static final int ID_MAGNET_TODO_TEXTVIEW_APPNAME = 10001;

    /**
     * 待办label显示view
     */
    public static final int TODOLABELVIEW_MODIFYVIEW_CODE = 6;

    /**
     * 头的版本信息
     */
    public static final String VERSION_INFO = "version_info";

    /**
     * 获取应用信息回调
     */
    public static final int REQUEST_APPLICAT_INFO = 203;
    
    /**
     * 获取待办列表
     */
    public static final int REQUEST_APPLICANT_CALLBACK = 200;

    /**
     * 更改过滤条件（应用列表的±）
     */
    public static final int REQUEST_FILTER_LIST = 201;
    /**
     * 获取一条待办的详情
     */
    public static final int REQUEST_TODO_DETAILS = 202;

    /**
     *待办通知上拉刷新
     */
    public static final int NOTIFY_LISTVIEW_APPEND = 1;

    /**
     *待办通知下拉刷新
     */
    public static final int NOTIFY_LISTVIEW_RESET = 2;

    /**
     *待办通知出现异常，或网络错误
     */
    public static final int NOTIFY_LISTVIEW_EMPTY = -1;

    /**
     * 响应头的key
     */
    public static final String RESPONSE_HEADERS_KEY = "httpRequest_response_key";

    public static final String HTTP_DEAL_FRAG = "corp.example/travel/";

    public static final String MORE_SET_SHAKE = "shake_cache";

    public static final String MORE_SET_NOTIFY = "notify_cache";

    public static final String MORE_SET_LOGIN = "notify_login";

    public static final String URLPROXY_NAME = "URLPROXY_SAVE_PATH";

    public static final String URLPROXY_WEB = "urlproxy_web";

    /**
     * Built from MPUtils.getProxy() once, when the class is first loaded, so a later proxy change
     * does not reach this value.
     */
    public static final String BATCH_USER_INFO = MPUtils.getProxy()
            + "/m/Service/MEAPRESTServlet?service=mcontact"
            + "&services/userbehavior/employeeInfoService/findHrUserList";

    /**
     * 附件保存路径
     */
    public static final String TODO_ATTACHMENT_PHONE_PATH = "/todo_attachments/";

    /**
     * The phone paths begin with a slash while the SD-card paths are relative.
     */
    public static final String TODO_ATTACHMENT_PHONE_RMS_PATH = "/todo_attachments_RMS/";

    public static final String TODO_ATTACHMENT_SDCARD_PATH = "w3_mobile/todo_attachments/";

    public static final String TODO_ATTACHMENT_SDCARD_RMS_PATH = "w3_mobile/todo_attachments_RMS/";

    /**
     * 跳转界面详情代码表示
     */
    public static final int TODO_COMMENT_CODE = 9;

    /**
     * 详情标示代码
     */
    public static final int TODO_TABLEROW_CODE = 10;

    /**
     * 详情标示代码
     */
    public static final int TODO_DEPARTMENT_CODE = 11;

    /**
     * 详情标示代码
     */
    public static final int TODO_BATCH_TABLE_ROW_CODE = 12;

    /**
     * 详情标示代码
     */
    public static final int TODO_BUTTON_GROUP_CODE = 13;

    /**
     * cookie 登录地址
     */
    public static final String COOKIEXINURL = "index.php?app=w3g&mod=Public&act=login";

    /**
     * String.format replaces the %s with an employee number, and the result is appended to the
     * proxy address; 120 and 45 are the photo sizes requested.
     */
    public static final String YPAGE_ICON_URL_120 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120";

    public static final String YPAGE_ICON_URL_45 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45";

    /**
     * REGION view标签
     */
    public static final int TODOREGMATCH_MODIFYVIEW_CODE = 8;

    /**
     * 批量操作view标签
     */
    public static final int BATCHREGION_MODIFYVIEW_CODE = 7;

    public static final int MSG_VOICE_HANDLER = 100;

    /**
     * An action name and an activity URI for the batch approve screen, kept side by side so either
     * way of opening it is available.
     */
    public static final String TODO_TIMES_ITEM_BATCHAPPROVE_ACTION = "huawei.w3.localapp.times.approve.ui.BatchApprove";

    public static final String TODO_TIMES_ITEM_BATCHAPPROVE_URI = "activity://huawei.w3.times/BatchApprove";

    public static final int DATE_DIALOG_ID = 0;

}

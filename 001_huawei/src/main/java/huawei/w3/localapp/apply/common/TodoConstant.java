/*
 * Holds fixed values for the form-approval screens. These are request and message codes, view ids
 * numbered from 1000, text sizes, margins and heights, and the separators used to split option
 * strings. The option separator is written as an escaped pipe, so it is meant for regex-based
 * splitting such as String.split. The two photo path templates carry a %s slot for the employee
 * number, and the server address comes from a method rather than a field.
 */
package huawei.w3.localapp.apply.common;

import android.content.Context;

/**
 * @description 表单审批常量类
 */
public final class TodoConstant {

    // 调试模式 ： 测试流程URL时，设置为false.
    public static final boolean IS_DEBUG_MODEL = true;

    // 测试流程URL调适信息(开启或者关闭该功能)
    public static final boolean IS_SURVEY_OPEN = true;

    // 申请tag值
    public static final String EFLOW_APPLICATE_TYPE_STR = "applicate";
    // 审批tag值
    public static final String EFLOW_APPROVE_TYPE_STR = "approve";
    // 入参是申请状态
    public static final int APPLY_STATUS = 0;
    // 保存草稿状态值
    public static final int APPLY_STATUS_DRAFT = 130;
    // 申请书请求值
    public static final int APPLY_STATUS_REQUESTCODE = 2;

    // 申请书中员工姓名值
    public static final int BATCH_USER_INFO = 180;
    // 回调值(相关受理人)
    public static final String CALL_BACK_VALUE = "resultValue";
    // 始终申请回调
    public static final int APPLY_ALWAYS = 1;
    // 解析员工部门数据
    public static final int PARSED_DEPTDATA = 101;
    // 解析员工数据
    public static final int PARSED_EMPLOYEEDATA = 102;
    // 申请书显示级别数据
    public static final int RESPONSE_CODE_LEVEL_VIEW = 103;
    // 组装数据
    public static final int PARSE_DATA_INFO = 160;
    // 保存用户信息
    public static final int SAVE_PERSON_INFO = 170;
    // 请求申请状态信息
    public static final int REQUEST_APPLY_STATUS = 140;
    // 请求流程详情值
    public static final int REQUEST_STATUS_DETAILS = 150;

    // 申请书底部待办值id
    public static final int ID_TODOSUBMITVIEW = 1000;
    // 申请电线区域值id
    public static final int ID_TODOREGION = 1001;
    // 经办 转交 影藏值id
    public static final int ID_TODOTRANSFERVIEW = 1002;
    // 申请项【key】id
    public static final int ID_TODOVIEW_KEY = 1003;
    // 受理人输入框 id
    public static final int ID_TODOAUTOCOMPLETE_TEXTVIEW = 1004;
    // 图片选择id
    public static final int ID_ITEM_VIEW_RADIO_IMG = 1005;
    // 单选文字值id
    public static final int ID_ITEM_VIEW_RADIO_TEXT = 1006;

    // 申请书内容view : 左内
    public static final int KEY_TODO_NAME = 1;

    // 保存按钮
    public static final String ITEMVIEW_BUTTON_ACTION_SAVE = "save";
    // 提交按钮
    public static final String ITEMVIEW_BUTTON_ACTION_SUBMIT = "submit";
    // 申请书名字
    public static final int TODO_TEXTSIZE_17 = 17;
    /**
     * Text size 18, next to the 17 used for the form name; the unit is set where the value is
     * applied.
     */
    public static final int TODO_TEXTSIZE_18 = 18;
    // 申请书标题. 流程说明改变大小值
    public static final int TODO_TEXTSIZE_16 = 16;
    // 申请书水平、垂值类型
    public static final String TODO_ITEM_LABELVIEW_LAYOUT_H_STR = "todo_applicate_itemview_label_h";
    /**
     * Name of the vertical label layout, the counterpart of the horizontal layout name above; both
     * are layout names given as strings.
     */
    public static final String TODO_ITEM_LABELVIEW_LAYOUT_V_STR = "todo_applicate_itemview_label_v";
    // 处理类型:点击
    public static final String ITEMVIEW_CHANGETYPE_CLICK = "1";
    // 内容选择框中选项数据
    public static final String ITEMVIEW_MODE_SELECTIVE_OPTIONS_SPAC = "&&";
    // 改变类型 item标记。
    public static final String ITEMVIEW_MODE_SELECTIVE_OPTION_SPAC = "\\|";
    // 编辑按钮高度
    public static final int ITEMVIEW_BUTTON_HEIGHT_40 = 40;
    // 编辑按钮容器
    public static final int ITEMVIEW_BUTTON_CONTAINER_HEIGHT_45 = 45;
    /**
     * Text size of the edit buttons, whose own height is 40 and whose container is 45.
     */
    public static final int ITEMVIEW_BUTTON_TEXT_SIZE_16 = 16;
    // 按钮下四边距
    public static final int ITEMVIEW_BUTTON_MARGIN = 4;
    /**
     * Left margin of a form item, paired with the top and bottom margins below.
     */
    public static final int TODO_ITEM_MARGIN_LEFT = 16;
    /**
     * Top margin of a form item.
     */
    public static final int TODO_ITEM_MARGIN_TOP = 8;
    /**
     * Bottom margin of a form item, equal to the top margin so spacing is symmetric.
     */
    public static final int TODO_ITEM_MARGIN_BOTTOM = 8;
    // 申请书名称字符间隔
    public static final String TODOVIEW_ITEM_SPT_LINE = "#d4d4d4";
    // 申请书标题栏
    public static final int TODO_REGION_TITLE_HEIGHT = 45;
    /**
     * Height of one form item row, 5 less than the region title bar height above.
     */
    public static final int TODO_ITEM_HEIGHT = 40;
    // 日志标签
    public static final String TAG = "Todo_log";
    /**
     * Right margin of the icon shown on clickable items.
     */
    public static final int ITEMVIEW_CLICKABLE_ICON_MARGIN_RIGHT = 10;

    // 申请服务器地址
    public static String getSurveyRequestURL(Context context){
        // Returns the same fixed demo servlet address whatever context is passed.
        return "http://203.0.113.10:9080/m/Service/W3TaskToDoServlet?demo=true";
    }
    // 图片地址(专注于45px)
    public static final String YPAGE_ICON_URL_45 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45";
    // 图片地址（专注于 120px）(普通联系人)
    public static final String YPAGE_ICON_URL_120 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120";
}

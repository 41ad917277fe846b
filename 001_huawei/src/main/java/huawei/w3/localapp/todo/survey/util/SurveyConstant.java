/*
 * Holds the survey module's switches, message handler codes and request codes, and builds the
 * survey request address from the proxy base that RLUtility returns. It maps numeric server return
 * codes to localized strings looked up by name through CR. It also keeps three static boolean
 * flags that screens set and clear to decide what to reload after resuming: question state, the
 * list, and the list count. The flags are shared by every caller in the process and keep their
 * values until explicitly cleared.
 */
package huawei.w3.localapp.todo.survey.util;

import android.content.Context;

import com.huawei.mjet.utility.CR;

import huawei.w3.utility.RLUtility;

/**
 * 问卷通用配置
 */
public final class SurveyConstant {
	
	/**
	 * 调试模式开关
	 */
	public static final boolean IS_DEBUG_MODEL = false;
	
	/**
	 * 问卷模块开启开关
	 */
	public static final boolean IS_SURVEY_OPEN = true;
	
	/**
	 * 问卷“其他”输入项的显示名称
	 */
	public static final String SURVEY_INPUT_OTHER_DISPLAY_NAME = "other";

	/**
	 * 任务完成代办-未通过任务的handler
	 */
	public static final int HANDLER_SURVEY_DENY_TASK_COMPLETED = 0x01;
	
	/**
	 * 问卷-请求问卷下一题handler
	 */
	public static final int HANDLER_SURVEY_REQUEST_NEXT_QUESTION = 0x02;
	
	/**
	 * 问卷-问卷提交handler
	 */
	public static final int HANDLER_SURVEY_SUBMIT = 0x03;
	
	/**
	 * 问卷-问卷保存handler
	 */
	public static final int HANDLER_SURVEY_SAVE = 0x04;
	
	/**
     * 选人列表requestCode
     */
    public static final int IDS_REQUEST_CODE = 100;
    
    public static final String ACTIVITY_FROM_SURVEY = "from_survey";
    
    public static final String ACTIVITY_FROM_IDS_SELECT = "from_transmit";
	
	/**
	 * 透明代理地址
	 */
	public static String getSurveyRequestURL(Context context){
		// The servlet path is appended to the proxy base on every call, so a changed proxy setting
		// takes effect the next time the address is built.
		return RLUtility.getProxy(context) + "/m/Service/W3TaskToDoServlet";
	}
	
	/**
	 * 根据错误码得到相应的提示语
	 * @param context
	 * @param returnCode
	 * @return
	 */
	public static String getSurveyServerMsgByReturnCode(Context context, int returnCode) {
        String errorMsg = "";
        // Codes 0 through 7 each pick their own string resource. Any other value, including
        // negatives, falls to the generic "fail, try again" text, so a string is always produced.
        // For example, returnCode 4 yields the survey-expired message.
        switch (returnCode) {
        case 0:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_success"));
            break;
        case 1:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_request_error"));
            break;
        case 2:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_user_not_exist"));
            break;
        case 3:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_survey_not_exist"));
            break;
        case 4:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_survey_expired"));
            break;
        case 5:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_no_permission"));
            break;
        case 6:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_can_not_modify"));
            break;
        case 7:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_survey_is_locked"));
            break;
        default:
            errorMsg = context.getString(CR.getStringsId(context, "survey_question_operation_fail_try_again"));
            break;
        }
        
        return errorMsg;
    }

	/**
	 * 被迫还原问卷题目的状态
	 */
	private static boolean surveyQuestionNeedResetStatus = false;
	
	/**
	 * The flag is set by saveSurveyQuestionResetStatus and stays true until
	 * clearSurveyQuestionResetStatus runs. Reading it does not reset it.
	 */
	public static boolean isNeedRecoveryStatus() {
		return surveyQuestionNeedResetStatus;
	}
	
	/**
	 * 保存问卷信息页面resume之后需要try请求一次的标志
	 * 认为外部有操作使得清空了本地数据，进入填写的时候，需要重新请求一次
	 */
	public static void saveSurveyQuestionResetStatus() {
		surveyQuestionNeedResetStatus = true;
	}
	public static void clearSurveyQuestionResetStatus() {
		surveyQuestionNeedResetStatus = false;
	}
	
	/**
	 * 问卷界面onResume之后是否需要刷新列表页面
	 */
	private static boolean isNeedRefreshSurveyList = false;
	
	/**
	 * 是否需要刷新标志
	 */
	public static boolean isNeedRefreshStatus() {
		return isNeedRefreshSurveyList;
	}
	
	/**
	 * 清除需要刷新界面的标志
	 */
	public static void clearRefreshStatus() {
		isNeedRefreshSurveyList = false;
	}
	
	/**
	 * 保存需要刷新界面标志
	 */
	public static void saveRefreshStatus() {
		isNeedRefreshSurveyList = true;
	}
	
	/**
     * 问卷界面onResume之后是否需要刷新列表总数
     */
    private static boolean isNeedRefreshSurveyCount = true;
    
    /**
     * 是否需要刷新页面总数标志
     */
    public static boolean isNeedRefreshSurveyCount() {
        // This flag starts true, unlike the other two, so the first check after the process starts
        // reports that the count needs refreshing.
        return isNeedRefreshSurveyCount;
    }
    
    /**
     * 清除需要刷新页面总数的标志
     */
    public static void clearRefreshSurveyCount() {
        isNeedRefreshSurveyCount = false;
    }
    
    /**
     * 保存需要刷新页面总数标志
     */
    public static void saveRefreshSurveyCount() {
        isNeedRefreshSurveyCount = true;
    }

	/**
	 * All members are static, and the private constructor keeps the class from being instantiated.
	 */
	private SurveyConstant(){
	}
}

package huawei.w3.localapp.todo.detail;

import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoConstant {
	public static final int TODOSUBMITVIEW_BUTTON_HEIGHT = 45;

	public static final int TODOREGION_TITLE_HEIGHT = 45;

	public static final int TODOVIEW_MIN_HEIGHT = 45;

	public static final int ID_TODOSUBMITVIEW = 1000;

	public static final int ID_TODOREGION = 1001;
	
	public static final int ID_TODOTRANSFERVIEW = 1002;
	
	public static final int ID_TODOVIEW = 1003;
	
	public static final int ID_TODOAUTOCOMPLETE_TEXTVIEW = 1004;
	/**
	 * 处理语音的handler
	 */
	public static final int MSG_VOICE_HANDLER = 100;

	/**
	 * These are request and result codes for activities that return data to the detail screens.
	 */
	public static final int REGIONVIEW_PARENT_CODE = 2;

	public static final int TRANSFERVIEW_PARENT_CODE = 1;

	public static final int ADDREGION_ADDVIEW_CODE = 3;

	public static final int ADDREGION_MODIFYVIEW_CODE = 4;

	public static final int ADDREGION_DELETEVIEW_CODE = 5;

	public static final int TODOLABELVIEW_MODIFYVIEW_CODE = 6;

	public static final int BATCHREGION_MODIFYVIEW_CODE = 7;

	public static final int TODOREGMATCH_MODIFYVIEW_CODE = 8;

	public static final int TODO_COMMENT_CODE = 9;

	public static final int TODO_TABLEROW_CODE = 10;

	public static final int DATE_DIALOG_ID = 0;

	public static final int TODO_DEPARTMENT_CODE = 11;

	public static final int TODO_BATCH_TABLE_ROW_CODE = 12;

	public static final int TODO_BUTTON_GROUP_CODE = 13;

	/**
	 * optString gives "" and optInt gives 0 for missing keys, so absent fields do not throw.
	 * isbyod is true only when the value is exactly 1.
	 */
	public static TodoTaskItemModel getTodoTaskItemByJson(JSONObject jsonObj)
			throws JSONException {
		TodoTaskItemModel todoTaskItem = new TodoTaskItemModel();
		todoTaskItem.setTaskDesc(jsonObj.optString("taskDesc"));
		todoTaskItem.setType(jsonObj.optString("type"));
		todoTaskItem.setTime(jsonObj.optString("time"));
		todoTaskItem.setIsbyod(jsonObj.optInt("isbyod") == 1 ? true : false);
		todoTaskItem.setServiceUrl(jsonObj.optString("serviceUrl"));
		todoTaskItem.setTaskUUID(jsonObj.optString("taskUUID"));
		todoTaskItem.setIsMobile(jsonObj.optInt("isMobile"));
		todoTaskItem.setApplicant(jsonObj.optString("applicant"));
		todoTaskItem.setHandler(jsonObj.optString("handler"));
		todoTaskItem.setTaskURL(jsonObj.optString("taskURL"));
		todoTaskItem.setAppName(jsonObj.optString("appName"));
		todoTaskItem.setAppID(jsonObj.optString("appID"));
		return todoTaskItem;
	}

	public static TodoAppItemModel getTodoAppItemByJson(JSONObject jsonObj)
			throws JSONException {
		TodoAppItemModel todoAppItem = new TodoAppItemModel();
		todoAppItem.setAppName(jsonObj.optString("appName"));
		todoAppItem.setApplicant(jsonObj.optString("applicant"));
		// appNum is read as a string defaulting to "0" and then parsed, e.g. "5" gives 5 and a
		// missing key gives 0. A non-numeric value throws NumberFormatException rather than
		// JSONException.
		todoAppItem.setAppNum(Integer.valueOf(jsonObj.optString("appNum", "0")));
		todoAppItem.setAppURL(jsonObj.optString("appURL"));
		todoAppItem.setFrom(jsonObj.optString("from"));
		todoAppItem.setTime(jsonObj.optString("time"));
		todoAppItem.setIsMobile(jsonObj.optInt("isMobile"));
		todoAppItem.setType(jsonObj.optString("type"));
		return todoAppItem;
	}
}

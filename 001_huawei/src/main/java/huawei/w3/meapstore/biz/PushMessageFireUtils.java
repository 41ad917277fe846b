/*
 * Opens the to-do screens in response to push messages. The fire-id overload of fireApp handles
 * only the to-do id: it calls fireTODO and reports FIRE_SUCCESS. Any other id gives FIRE_FAILED.
 * fireTODO picks the target activity from the numeric openType parameter and fills the activity's
 * extras from the same params map.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.todo.TodoMainActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskListActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLAppfire;

import java.util.HashMap;

public class PushMessageFireUtils {
	
	// 启动失败
	public static final int FIRE_FAILED = 0;
	
	// 应用未安装
	public static final int FIRE_NOT_INSTALLED = -1;
	
	// 启动成功
	public static final int FIRE_SUCCESS = 1;
	
	/**
	 * M+推送消息启动应用
	 * @param context
	 * @param fireID
	 * @param params
	 * @return 启动结果
	 */
	public static int fireApp(Context context, String fireID,
			HashMap<String, Object> params) {
		boolean bRet = false;
		
		// Calling equals on the constant means a null fireID does not throw; it just leads to
		// FIRE_FAILED.
		if (RLAppfire.TODO_ID.equals(fireID)) {
			fireTODO(context, fireID, params);
			bRet = true;
		}
		
		if (bRet)
			return FIRE_SUCCESS;
		else
			return FIRE_FAILED;
	}

	/**
	 * M+推送消息启动应用
	 * @param context
	 * @param appInfo
	 * @param params
	 */
	public static int fireApp(Context context, AppInfo appInfo,
			HashMap<String, Object> params) {
	    return FIRE_SUCCESS;
	}

	// 根据推送参数打开代办
	private static void fireTODO(final Context context, String fireID, HashMap<String, Object> params) {
		if (params == null)
			return;

		String openType = (String) params.get("openType");
		// Defaults to 2, the main to-do screen, when openType is missing or not a number. Parsing
		// null or non-numeric text throws, and the catch only logs the exception.
		int nOpenType = 2;
		
		try {
			openType = (String) params.get("openType");
			nOpenType = Integer.parseInt(openType);
		} catch (Exception e) {
			LogTools.e(e);
		}

		Intent intent;
		
		// Any value other than 0 or 1 opens the same main to-do screen as 2; for example, openType
		// "7" lands in the default case.
		switch (nOpenType) {
		case 0:
			// 聊天来打开某条任务
			intent = new Intent(context, TodoNewTaskActivity.class);
			intent.putExtra("taskUUID", (String) params.get("taskuuid"));
			intent.putExtra("appName",
					(String) params.get("todoAppName"));
			intent.putExtra("appID", "");
			break;
		case 1:
		    // 聊天来打开代办列表
			intent = new Intent(context, TodoNewTaskListActivity.class);
			intent.putExtra("appName",
					(String) params.get("todoAppName"));
			break;
		case 2:
			// 直接打开代办
			intent = new Intent(context, TodoMainActivity.class);
			break;
		default:
			intent = new Intent(context, TodoMainActivity.class);
			break;
		}
		
		// App's shared to-do data map is cleared before every launch from a push, whichever screen
		// is chosen.
		App.getInstance().todoDataMap = null;
		
		intent.putExtra("isFromPush", true);
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
		// not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}
}

package huawei.w3.localapp.todo.detail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.push.PushLocalService;
import huawei.w3.push.model.W3PushMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TodoTaskReceiver extends BroadcastReceiver {
	/**
	 * These values go into the "openType" extra and say whether the opened screen shows the
	 * detail, the task list or the app list.
	 */
	public static final int TODO_OPEN_DETAIL = 0;// 打开待办详情页
	public static final int TODO_OPEN_TASK_LIST = 1;// 打开待办任务列表页
	public static final int TODO_OPEN_APP_LIST = 2;// 打开应用程序列表页
	
	private Context context;
	
	private TodoInfo todoInfo;
	
	//消息标题
	private String title;
	//消息内容
	private String content;
	//打开Todo客户端类型
	private int openType = TODO_OPEN_DETAIL;
	
	/**
	 * 用于拼接通知栏显示文字
	 */
	LinkedHashMap<String, List<TodoInfo>> dataMap;
	List<List<TodoInfo>> listMsgs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// 获取推送来的消息内容
		W3PushMessage pushMsg = intent.getParcelableExtra("message_object");
		if (pushMsg == null) {
			LogTools.d("TodoTaskReceiver", "pushMsg为空!");
			return;
		}

		/* 获取PushMessage里面的appName字段值 */
		String appName = pushMsg.getAppName();
		
		/* 获取PushMessage里面的appId字段值 */
		String appId = pushMsg.getAppId();
		/* 判断是否属于需要处理的应用 */
		if("todo".equalsIgnoreCase(appId)) {
			/* 获取PushMessage对象里面的Map信息 */
			Map<String, String> extras = pushMsg.getExtrasInfoMap();
			LogTools.e("获取到map里面内容:" + extras.toString());
			// A timed push, marked by isTimingTask "1", always opens the app list and uses the
			// push description as its body; it leaves the accumulated map untouched.
			if(extras.containsKey("isTimingTask") && extras.get("isTimingTask").equals("1")){//定时推送
				//定时推送都打开列表页
				openType = TODO_OPEN_APP_LIST;
				title = pushMsg.getTitle();
				content = pushMsg.getDescription();
				extras.put("openType", openType+"");
				PushLocalService.showAppNotification(context,
						context.getString(CR.getStringsId(context, "todo_push_msg_title")),
						content,
						appId, appName, extras,
						pushMsg.getNotificationType());
			}else{
				/* 将数据存到Map里 */
				try {
					// The map is written back after installData, because installData may have just
					// created it. If installData throws, the catch skips both the write-back and
					// the notification.
					dataMap = App.getInstance().todoDataMap;
					installData(extras);
					App.getInstance().todoDataMap = dataMap;
					content = makeContent(context);
					if (null != this.dataMap) {
						// Example: tasks from two apps open the app list; one app with three tasks
						// opens the task list; one app with one task opens its detail.
						if (this.dataMap.size() > 1) {// 有多个应用
							openType = TODO_OPEN_APP_LIST;
						} else if(this.dataMap.size() == 1) {// 只有一个应用
							Set<String> keySet = this.dataMap.keySet();
							Iterator<String> iterator = keySet.iterator();
							String key = "";
							// With exactly one key, the loop leaves key holding that single app
							// name.
							while (iterator.hasNext()) {
								key = iterator.next();
							}
							List<TodoInfo> list = this.dataMap.get(key);
							if (list.size() > 1) {// 多个待办任务
								openType = TODO_OPEN_TASK_LIST;
								extras.put("todoAppListFlag", "1");// 区别应用列表页和任务列表页
								extras.put("todoCount", 10+"");
							} else {// 只有一个待办任务
								openType = TODO_OPEN_DETAIL;
							}
						}
					}
					extras.put("openType", openType+"");
					/* 在通知栏显示一条新消息 */
					PushLocalService.showAppNotification(context,
							context.getString(CR.getStringsId(context, "todo_push_msg_title")),
							content,
							appId, appName, extras,
							pushMsg.getNotificationType());
				} catch (Exception e) {
					LogTools.e(e);
				}
			}
		}
	}
	
	/**
	 * <p>从消息推送中获取数据</p>
	 * 
	 */
	private void installData(Map<String, String> data) throws Exception {
		if (dataMap == null) {
			dataMap = new LinkedHashMap<String, List<TodoInfo>>();
		}
		if(!data.containsKey("todoAppName") || !data.containsKey("taskuuid")) {
			throw new Exception("从消息推送中获取数据错误");
		}
		// 存储信息
		todoInfo = new TodoInfo(data.get("todoAppName"), data.get("taskuuid"));
		if (dataMap.containsKey(todoInfo.todoAppName)) {
			List<TodoInfo> listTodoInfo = dataMap.get(todoInfo.todoAppName);
			listTodoInfo.add(todoInfo);
		} else {
			List<TodoInfo> listTodoInfo = new ArrayList<TodoInfo>();
			listTodoInfo.add(todoInfo);
			dataMap.put(todoInfo.todoAppName, listTodoInfo);
		}
	}
	/**
	 * <p>生成通知栏显示内容</p>
	 */
	private String makeContent(Context context) {
		// Starts from a prefix string, then appends "count + suffix + app name" for each app in
		// insertion order, separated by commas; e.g. two apps give
		// "<prefix>2<suffix>A,1<suffix>B".
		String content = context.getString(CR.getStringsId(context, "todo_push_msg_1"));
		if (this.dataMap != null) {
			Set<String> keySet = this.dataMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<TodoInfo> list = this.dataMap.get(key);
				content += list.size() + context.getString(CR.getStringsId(context, "todo_push_msg_2")) + key;
				if (iterator.hasNext()) {
					content += ",";
				}
			}
		}
		return content;
	}
	
	/**
	 * 待办拼接内容类
	 * 
	 */
	public class TodoInfo {

		/** 应用名 */
		private String todoAppName;
		/** 任务uuid */
		private String taskuuid;

		public TodoInfo(String todoAppName, String taskuuid) {
			super();
			this.todoAppName = todoAppName;
			this.taskuuid = taskuuid;
		}
		
	}
}

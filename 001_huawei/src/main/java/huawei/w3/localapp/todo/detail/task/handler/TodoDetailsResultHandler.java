package huawei.w3.localapp.todo.detail.task.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoSubmitView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoDetailsResultHandler extends Handler {

	private String LOG_TAG = TodoDetailsResultHandler.class
			.getSimpleName();

	private Context context;

	private TodoFlow flow;

	private TodoView todoView;

	private String taskUUID;

	private int action;

	private JSONObject resultJson;

	public TodoDetailsResultHandler(Context context, TodoView todoView) {
		this.context = context;
		this.todoView = todoView;
		flow = todoView.getTodoFlow();
	}

	@Override
	public void handleMessage(Message msg) {

		// A null or non-JSON obj only shows the no-info warning.
		if (!(msg.obj instanceof JSONObject)) {
			LogTools.e(LOG_TAG, "msg is not a JSONObject!");
			Toast.makeText(context,
					context.getString(R.string.todo_result_no_info_warning),
					Toast.LENGTH_SHORT).show();
		} else {
			resultJson = (JSONObject) msg.obj;
			if (resultJson == null) {
				LogTools.e(LOG_TAG, "jsonResult is null!");
			}
			String flag = resultJson.optString("flag");
			String resultMsg = resultJson.optString("msg");

			// A missing or empty flag is treated as "2".
			if (flag == null || "".equals(flag)) {
				flag = "2";// 应该不会执行

			}

			// The branches reduce to this. Flag "2" rebuilds the form for action 4 and does
			// nothing for any other action. Any other flag calls showResult; for example, action 5
			// with flag "3" shows the message without leaving the screen.
			if (4 == action && "2".equals(flag)) {// 根据flag标志判断以不同方式展示错误提示
				try {
					switchNewView();
				} catch (Exception e) {
					// A failed rebuild is only logged, and changes already applied to the form
					// stay.
					LogTools.e(e);
				}
			} else if ("2".equals(flag) == false
                    && (1 == action || 2 == action || 3 == action)) {
				showResult(resultMsg, flag);
			} else if ("1".equals(flag) == false && "2".equals(flag) == false) {
				showResult(resultMsg, flag);
			} else if ("1".equals(flag)) {
				showResult(resultMsg, flag);
			}

		}

	}

	/**
	 * 将旧的view替换成新的
	 * 
	 * @throws Exception
	 */

	public void switchNewView() throws Exception {

		// "operations" wins. When both keys are present, only single views are updated and
		// "fields" is not read.
		if (resultJson.has("operations")) {
            updateRegion(resultJson);

        } else if (resultJson.has("fields")) {
            updateAllRegions(resultJson);
        }
		if (resultJson.has("preserve") && flow != null) {
			// The flow keeps the reply's "preserve" string. This step is skipped when the handler
			// has no flow.
			flow.preserve = resultJson.getString("preserve");
		}
		if (resultJson.has("buttons")) {

			JSONArray jsonArray = resultJson.getJSONArray("buttons");
			// The reply's button list goes to the flow's tsv.
			todoView.parentRegion.parentFlow.tsv.initCustomButtons(jsonArray);
		}

	}

	/**
	 * Replaces or adds the regions listed under "fields" of the result.
	 */
	public void updateAllRegions(JSONObject jsonObject) throws Exception {
		// Reads "fields" from the resultJson stored by handleMessage.
		JSONArray jArray = resultJson.getJSONArray("fields");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			String id = json.getString("id");
			// Regions are matched by a view tag equal to the id, searched under the flow's parent
			// view.
			TodoRegion tr = (TodoRegion) todoView.parentRegion.parentFlow.parentView
					.findViewWithTag(id);
			if (tr != null) {
				TodoRegion newTr = TodoRegion.TodoRegionFactory(context,
						todoView.parentRegion.parentFlow, json);
				// Both positions are taken before removal, so the new region takes the old one's
				// slot in listRegion and among the flow's children.
				int index = todoView.parentRegion.parentFlow.listRegion
						.indexOf(tr);
				int indexInRegionView = todoView.parentRegion.parentFlow
						.indexOfChild(tr);
				todoView.parentRegion.parentFlow.listRegion.remove(index);
				todoView.parentRegion.parentFlow.removeView(tr);
				todoView.parentRegion.parentFlow.listRegion
						.add(index, newTr);
				todoView.parentRegion.parentFlow.addView(newTr,
						indexInRegionView);
			} else {
				tr = TodoRegion.TodoRegionFactory(context,
						todoView.parentRegion.parentFlow, json);
				// New regions go before the last list entry. For example, with 4 regions the new
				// one takes list index 3, and the list grows to 5. It is also added as child 3. An
				// empty listRegion makes the index -1, and add throws.
				int newIndex = todoView.parentRegion.parentFlow.listRegion.size() - 1;
				todoView.parentRegion.parentFlow.listRegion
						.add(newIndex, tr);
				todoView.parentRegion.parentFlow
						.addView(tr, newIndex);
			}
		}
		// Redraws the flow after all regions are swapped or added.
		todoView.parentRegion.parentFlow.invalidate();
	}
	
	public void updateRegion(JSONObject jsonObject) throws Exception {
		JSONArray jArray = jsonObject.getJSONArray("operations");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			String id = json.getString("id");
			TodoView tv = (TodoView) todoView.parentRegion.parentFlow.parentView
					.findViewWithTag(id);
			if (tv != null) {
				TodoView newTv = TodoView.TodoViewFactory(context,
						todoView.parentRegion, json);
				// One index is used for both listTodoViews and itemLayout, so the two must hold
				// the views in the same order.
				int index = todoView.parentRegion.listTodoViews.indexOf(tv);
				todoView.parentRegion.itemLayout.removeView(tv);
				todoView.parentRegion.listTodoViews.remove(index);
				todoView.parentRegion.listTodoViews.add(index, newTv);
				todoView.parentRegion.itemLayout.addView(newTv, index);
			} else {
				tv = TodoView.TodoViewFactory(context,
                        todoView.parentRegion, json);
				if (todoView.parentRegion.listTodoViews.get(todoView.parentRegion.listTodoViews
						.size() - 1) instanceof TodoSubmitView) {
					todoView.parentRegion.itemLayout.addView(tv,
							todoView.parentRegion.listTodoViews
									.size() - 1);
					todoView.parentRegion.listTodoViews
							.add(todoView.parentRegion.listTodoViews.size() - 1, tv);

				} else {
					// Without a trailing submit view, the new view is appended to both the layout
					// and the list.
					todoView.parentRegion.itemLayout.addView(tv);
					todoView.parentRegion.listTodoViews.add(tv);

				}
			}
		}
	}

	/**
	 * 根据flag标志判断以不同方式展示错误提示
	 * */
	public void showResult(String message, String flag) {

		// The message is shown for every flag. Only "1" also records the submit event, sets
		// RESULT_OK and goes back.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		if ("1".equals(flag)) {

			StatService.onEvent(HostAppUtils.getHostApplicationContext(context),
					"todo_submit", "todo submit", 1, true);
			Intent data = new Intent();
			data.putExtra("submit", true);
			// The task UUID is added only when the request's "json" carried a non-empty
			// "taskuuid".
			if (!TextUtils.isEmpty(taskUUID)) {

				data.putExtra("taskUUID", taskUUID);
			}
			((Activity) context).setResult(Activity.RESULT_OK, data);

			((TodoNewTaskActivity) context).goBack();
		}
	}

	public String getTaskUUID() {
		return taskUUID;
	}

	public void setTaskUUID(String taskUUID) {
		this.taskUUID = taskUUID;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

}

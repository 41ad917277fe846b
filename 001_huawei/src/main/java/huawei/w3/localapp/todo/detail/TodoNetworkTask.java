/*
 * Sends a to-do action request and, when the server replies, either rebuilds parts of the
 * on-screen flow or reports the outcome and leaves the screen. The base task hands the reply to
 * parseRequestResult, which keeps the JSON in resultJson for switchNewView and updateAllRegions to
 * read. An "update" reply with flag "2" goes to switchNewView, which swaps in regions or views
 * found by view tag. Other outcomes go through showResult, which shows a toast, sets the activity
 * result on success and closes the screen.
 */
package huawei.w3.localapp.todo.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoSubmitView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.ToastFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoNetworkTask extends W3AsyncTask<JSONObject> {

	private static final String TAG = "TodoNetworkTask";

	private Context context;
	
	private TodoView todoView;
	
	private String action;
	
	private HashMap<String, String> parameters;
	
	private String msg;
	
	private JSONObject resultJson;
	
	private TodoFlow flow;
	
	public TodoNetworkTask(Context context, String requestUrl,
			HashMap<String, String> parameters, IHttpErrorHandler erroHandler, 
			TodoView todoView, String action) {
		super(context, requestUrl, erroHandler, null, 1);
		this.setProgressStyle(12);
		this.context = context;
		this.todoView = todoView;
		this.action = action;
		this.parameters = parameters;
		flow = todoView.getTodoFlow();
	}

	@Override
	protected JSONObject parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		
		// Kept for switchNewView and updateAllRegions, which read the reply from this field rather
		// than from their parameter.
		resultJson = jsonResult;
				
		String flag = jsonResult.optString("flag");
		
		String msg = jsonResult.optString("msg");
		
		// optString yields "" for a missing flag, so a reply without one is handled as flag "2".
		if (null == flag || "".equals(flag)) {
			flag = "2";
		}
		
		// Branch order matters: "update" with flag "2" rebuilds the views, and submit, reject and
		// transfer report any flag other than "2". Other replies report only flag "1", so "submit"
		// with "2" shows nothing, while "update" with "1" shows a toast and goes back.
		if ("update".equals(action) && "2".equals(flag)) {
			try {
				// Any JSON or view error while rebuilding is logged here, and changes made before
				// the error stay in place.
				switchNewView();
			} catch (Exception e) {
				LogTools.e(e);
			} 
		} else if (!"2".equals(flag) && ("submit".equals(action) || "reject".equals(action) 
				|| "transfer".equals(action))) {
			showResult(msg, flag);
		} else if ("1".equals(flag) || "2".equals(flag)) {
			if ("1".equals(flag)) {
				showResult(msg, flag);
			} 
		} else {
			showResult(msg, flag);
		}
		return jsonResult;
	}
	
	/**
	 * Applies the updated flow data returned by the server to the views.
	 * @throws Exception
	 */
	public void switchNewView() throws Exception {
		// "operations" takes precedence, so a reply carrying both keys only has its operation
		// views replaced, not its regions.
		if (resultJson.has("operations")) {
			updateRegion(resultJson);
		} else if (resultJson.has("fields")) {
			updateAllRegions(resultJson);
		}

		if (resultJson.has("preserve") && null != flow) {
			flow.preserve = resultJson.getString("preserve");
		}
	}
	
	public void updateAllRegions(JSONObject jsonObject) throws Exception {
		JSONArray jArray = resultJson.getJSONArray("fields");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			String id = json.getString("id");
			// Looks the region up by tag across the whole flow's parent view; a match is replaced
			// by a new region at both its list position and its child position, which can differ.
			TodoRegion tr = (TodoRegion) (todoView.parentRegion.parentFlow.parentView)
					.findViewWithTag(id);
			if (null != tr) {
				TodoRegion newTr =  TodoRegion.TodoRegionFactory(context, todoView.parentRegion.parentFlow, json);
				int index = todoView.parentRegion.parentFlow.listRegion.indexOf(tr);
				int indexInRegionView = todoView.parentRegion.parentFlow.indexOfChild(tr);
				todoView.parentRegion.parentFlow.listRegion.remove(index);
				todoView.parentRegion.parentFlow.removeView(tr);
				todoView.parentRegion.parentFlow.listRegion.add(index, newTr);
				todoView.parentRegion.parentFlow.addView(newTr, indexInRegionView);
			} else {
				tr = TodoRegion.TodoRegionFactory(context, todoView.parentRegion.parentFlow, json);
				// New regions go before the last list entry, at the same list index and child index.
				int index = todoView.parentRegion.parentFlow.listRegion.size() - 1;
				todoView.parentRegion.parentFlow.listRegion.add(index, tr);
				todoView.parentRegion.parentFlow.addView(tr, index);
			}
		}
		// Forces a redraw once all regions have been swapped.
		todoView.parentRegion.parentFlow.invalidate();
	}
	/**
	 * 切换regionview
	 * @param jsonObject
	 * @throws Exception
	 */
	public void updateRegion(JSONObject jsonObject) throws Exception {
		JSONArray jArray = jsonObject.getJSONArray("operations");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			String id = json.getString("id");
			TodoView tv = (TodoView) (todoView.parentRegion.parentFlow.parentView).findViewWithTag(id);
			if (null != tv) {
                TodoView newTv = TodoView.TodoViewFactory(context, todoView.parentRegion, json);
                int index = todoView.parentRegion.listTodoViews.indexOf(tv);
                todoView.parentRegion.itemLayout.removeView(tv);
                todoView.parentRegion.listTodoViews.remove(index);
                todoView.parentRegion.listTodoViews.add(index, newTv);
                todoView.parentRegion.itemLayout.addView(newTv, index);
			} else {
				tv = TodoView.TodoViewFactory(context, todoView.parentRegion, json);
				if (todoView.parentRegion.listTodoViews.get(todoView.parentRegion.listTodoViews.size() - 1) 
						instanceof  TodoSubmitView) {
					todoView.parentRegion.itemLayout.addView(tv, todoView.parentRegion.listTodoViews.size() - 1);
					todoView.parentRegion.listTodoViews.add(todoView.parentRegion.listTodoViews.size() - 1, tv);
				} else {
					todoView.parentRegion.itemLayout.addView(tv);
					todoView.parentRegion.listTodoViews.add(tv);
				}
			}
		}
	}
	
	public void showResult(String message, String flag) {
		// The toast is shown for every flag; only flag "1" also sets a result.
		ToastFactory.showToast(context, message, 0);
		if ("1".equals(flag)) {
			Intent data = new Intent();
			data.putExtra("submit", true);
			// The task UUID comes from the "taskuuid" key of the request's "json" parameter; if
			// that is absent or unparsable, the error is logged and RESULT_OK is still set without
			// it.
			if (null != parameters && null != parameters.get("json")) {
				String jsonStr = parameters.get("json");
				try {
					String taskUUID = new JSONObject(jsonStr).getString("taskuuid");
					data.putExtra("taskUUID", taskUUID);
				} catch (JSONException e) {
					LogTools.e(e);
				}
			}
			((Activity) this.context).setResult(Activity.RESULT_OK, data);
		}
		if (null != getProgressDialog()) {
			getProgressDialog().dismiss();
		}
		((TodoNewTaskActivity) context).goBack();
	}
	
}

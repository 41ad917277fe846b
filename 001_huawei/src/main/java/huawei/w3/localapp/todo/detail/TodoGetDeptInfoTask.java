/*
 * Runs an asynchronous request whose JSON reply lists departments, turns that list into a
 * selective string, and replaces the triggering row view with a newly built one that offers those
 * choices. parseRequestResult gets the string from getSelectiveStr, which also fills listTodoDept.
 * It then swaps in the new view at the same index in both the region's view list and its item
 * layout, and opens the new view's list dialog. The reply is returned unchanged.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Context;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPProgressDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.detail.todoview.TodoDepartmentView;
import huawei.w3.localapp.todo.detail.todoview.TodoRadioView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将整个listItem更新
 *
 */
public class TodoGetDeptInfoTask extends W3AsyncTask<JSONObject> {
	
	private final static String TAG = "TodoNetworkTask";
	private TodoView todoView;
	private TodoFlow flow;

	private boolean derror = false;
	private Context context;
	private String msg;
	private MPProgressDialog mProgressDialog;
	private HashMap<String, String> parameters;
	private List<TodoDepartmentView.TodoDept> listDept;
	private List<TodoDepartmentView.TodoDept> listTodoDept;
	
	/**
	 * The context has to be a BaseFragmentActivity because of the cast. The flow is taken from the
	 * given view.
	 */
	public TodoGetDeptInfoTask(Context context, String requestUrl, HashMap<String, String> parameters, TodoView todoView) {
		super(context, requestUrl, ((BaseFragmentActivity)context).getHttpErrorHandler(), null, 0);
		setProgressStyle(12);
		this.context = context;
		this.parameters = parameters;
		this.todoView = todoView;
		this.flow = todoView.getTodoFlow();
	}
	
	@Override
	protected JSONObject parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		try {			
			String selective = getSelectiveStr(jsonResult);
			// An empty list yields an empty string, and then no view is replaced.
			if (!"".equals(selective)) {
				// The index is read before the swap so the new view takes the old one's place. The
				// old view is removed from the layout first, then from the list.
				int index = todoView.parentRegion.listTodoViews.indexOf(todoView);
				todoView.viewJson.put("selective", selective);
				JSONObject todoViewJson = todoView.viewJson;			
				TodoView newTodoView = TodoView.TodoViewFactory(context, todoView.parentRegion, todoViewJson);
				newTodoView.listTodoDepart = listTodoDept;
				
				// Carries the displayed value over so the row looks unchanged after it is rebuilt.
				newTodoView.currentEditValueShow = todoView.currentEditValueShow;
				
				todoView.parentRegion.itemLayout.removeView(todoView.parentRegion.listTodoViews.get(index));
				todoView.parentRegion.listTodoViews.remove(index);
				todoView.parentRegion.listTodoViews.add(index, newTodoView);							
				todoView.parentRegion.itemLayout.addView(newTodoView, index);
				((TodoRadioView)newTodoView).showListDialog(newTodoView.currentEditKeyShow);
			}
		} catch(Exception e) {
			LogTools.e(e);
		}		
		return jsonResult;
	}
	
	/**
	 * Joins the entries as "name|code" separated by commas, with no trailing comma. The code is
	 * hrcode unless that is null or the text "null", in which case coacode is used. For example,
	 * (A, hr 1) and (B, hr "null", coa 9) give "A|1,B|9". A reply without "list" throws.
	 */
	private String getSelectiveStr(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("list");
		String selective = "";
		// Rebuilt on every call; parseRequestResult hands it to the new view.
		listTodoDept = new ArrayList<TodoDepartmentView.TodoDept>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			TodoDepartmentView.TodoDept todoDept = new TodoDepartmentView.TodoDept(jsonObject);
			selective+=todoDept.hrname+"|"+((todoDept.hrcode==null||"null".equals(todoDept.hrcode))?todoDept.coacode:todoDept.hrcode)+(i==jsonArray.length()-1?"":",");
			listTodoDept.add(todoDept);
		}
		return selective;
	}
}

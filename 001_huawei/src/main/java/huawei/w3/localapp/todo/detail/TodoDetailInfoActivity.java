package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.localapp.todo.detail.todoview.TodoCheckBoxView;
import huawei.w3.localapp.todo.detail.todoview.TodoDetailButtonView;
import huawei.w3.localapp.todo.detail.todoview.TodoRadioView;
import huawei.w3.localapp.todo.detail.todoview.TodoRegMatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoSwitchView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由到子页面，填写界面时用
 */
public class TodoDetailInfoActivity extends TodoNewTaskActivity implements
		View.OnClickListener {

	private LinearLayout detailLayout;
	private Intent intent;
	private String action;
	private JSONObject jsonObj;
	/**
	 * Set to -1 when the extra is absent; it drives how getAddDetailJson numbers the "name" field.
	 */
	private int viewCount;
	private String taskuuid;
	/**
	 * When true, getAddDetailJson leaves "name" unchanged even for "add".
	 */
	private boolean flagFirst = false;
	private MPImageButton rightBarButton;
	private TextView title;

	public LinearLayout buttonView;

	/**
	 * Shows the left bar button, if there is one, and makes it close the activity.
	 */
	public void setLeftBackButton() {
		MPImageButton leftBarButton = getLeftBarButton();
		if (leftBarButton != null) {
			leftBarButton.setVisibility(View.VISIBLE);
			leftBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TodoDetailInfoActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// 入参初始化
			dataInit();
			// 生成工作流
			flow = TodoFlow.TodoFlowFactory(this, detailLayout, jsonObj);
			
			// The button view is added to both the last region's view list and its item layout.
			// When the JSON has no "children", getAddDetailJson reads only as many views as there
			// are operations, so this button, appended last, is never read.
			if (action != null && !"".equals(action)) {
				TodoView tv = new TodoDetailButtonView(this,
						flow.listRegion.get(flow.listRegion.size()-1), jsonObj, action);
				
				flow.listRegion.get(flow.listRegion.size()-1).listTodoViews.add(tv);
				flow.listRegion.get(flow.listRegion.size()-1).itemLayout.addView(tv);	
				
				for(int i=0;i<flow.listRegion.size();i++){					
					flow.listRegion.get(i).titleLayout.setVisibility(View.GONE);
				}
				
			} else {				
				// 是否为可填写状态
				boolean isEnterable = ((flow == null || flow.listRegion == null) ? false
						: flow.isEditable(flow.flowJson));
				if (isEnterable) {
					// 保存按钮
					TodoView tv = new TodoDetailButtonView(this,
							flow.listRegion.get(flow.listRegion.size()-1), jsonObj, "children");
					// Added to the flow itself rather than to a region's view list, so
					// getAddDetailJson never meets it.
					flow.addView(tv);

					rightBarButton = getRightBarButton();
					rightBarButton.setBackgroundDrawable(null);
					rightBarButton.setTextColor(CR.getColorId(this,
							"store_black"));
					rightBarButton.setTextSize(17);
					// Relies on the context field that dataInit sets, which is why dataInit has to
					// run first.
					ColorStateList stateList = getResources()
							.getColorStateList(
									CR.getColorId(context,
											"navigation_rightview_text_selector"));
					rightBarButton.setText(getResources().getString(
							CR.getStringsId(context, "alert_dialog_ok")));
					View view = rightBarButton.getContentView();
					if (view instanceof TextView) {
						TextView textView = (TextView) view;
						textView.setClickable(true);
						textView.setFocusable(true);
						textView.setTextColor(stateList);

						// 右侧文字按钮
						rightBarButton.setVisibility(View.VISIBLE);
						// This tag is the value onClick compares against "right".
						textView.setTag("right");
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TodoDetailInfoActivity.this.onClick(v);
							}
						});
					}
				}
			}

			// Added after the buttons are attached. Any exception earlier in the try skips this
			// step, leaving the layout without the flow.
			detailLayout.addView(flow);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	/**
	 * Throws when detailJson is missing or is not valid JSON; onCreate catches and logs this.
	 */
	public void dataInit() throws Exception {
		setContentView(CR.getLayoutId(this, "todo_detail_info"));
		detailLayout = (LinearLayout) findViewById(CR.getIdId(this,"todo_flow_detail_layout"));

		intent = getIntent();
		flagFirst = intent.getBooleanExtra("flagFirst", false);
		jsonObj = new JSONObject(intent.getStringExtra("detailJson"));
		action = intent.getStringExtra("action");
		viewCount = intent.getIntExtra("viewCount", -1);
		taskuuid = intent.getStringExtra("taskUUID");
		context = this;

		// 新增时，所有非label项的值置空
		if (action != null && !"".equals(action) && "add".equals(action)) {
			JSONArray jsonArray = jsonObj.getJSONArray("operations");
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.getJSONObject(i).has("type")
						&& !"label".equals(jsonArray.getJSONObject(i).getString(
								"type"))) {
					jsonArray.getJSONObject(i).put("value", "");
				}
			}
		}

		title = this.getMiddleTextView();
		if(jsonObj.has("show")){
			title.setText(jsonObj.getString("show"));
		}
	}

	/**
	 * Handles two shapes of JSON. With "children", each region's viewJson gets an "operations"
	 * array rebuilt from its views, with button views skipped. Without "children", the first
	 * region's views are read by index, and "name" and "fieldType" are also set.
	 */
	public JSONObject getAddDetailJson() throws JSONException {
		JSONArray jArray = new JSONArray();
		if (jsonObj.has("children")) {
			JSONArray childrenArray = new JSONArray();
			for (int i = 0; i < flow.listRegion.size(); i++) {
				JSONObject jObj = flow.listRegion.get(i).viewJson;
				JSONArray jsonArray = new JSONArray();
				for (int j = 0; j < flow.listRegion.get(i).listTodoViews.size(); j++) {
					TodoView todoView = flow.listRegion.get(i).listTodoViews
							.get(j);
					if (todoView instanceof TodoDetailButtonView) {
						continue;
					}						
					// Choice-type views report their value, and all other views report
					// currentEditValueShow.
					if (todoView instanceof TodoCheckBoxView
							|| todoView instanceof TodoRadioView
							|| todoView instanceof TodoRegMatchView
							|| todoView instanceof TodoSwitchView) {
						todoView.viewJson.put("value", todoView.value);
					} else {
						todoView.viewJson.put("value", todoView.currentEditValueShow);
					}		
					jsonArray.put(todoView.viewJson);
				}
				jObj.put("operations", jsonArray);
				childrenArray.put(jObj);
			}
			jsonObj.put("children", childrenArray);
		} else {
			for (int i = 0; i < jsonObj.getJSONArray("operations").length(); i++) {
				TodoView todoView = flow.listRegion.get(0).listTodoViews.get(i);
				if (todoView instanceof TodoCheckBoxView
						|| todoView instanceof TodoRadioView
						|| todoView instanceof TodoRegMatchView
						|| todoView instanceof TodoSwitchView) {
					todoView.viewJson.put("value", todoView.value);
				} else {
					todoView.viewJson.put("value", todoView.currentEditValueShow);
				}
				jArray.put(todoView.viewJson);
			}
			// json数据的编号
			if (!flagFirst && "add".equals(action)) {
				String name = jsonObj.getString("name");
				if (viewCount > 1) {
					char lastChar = name.charAt(name.length() - 1);
					try {
						int num = Integer.parseInt(lastChar + "");
						jsonObj.put("name", name.substring(0, name.length() - 1)
								+ (num + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (viewCount == 1) {
					jsonObj.put("name", name + viewCount + "");
				} else if (viewCount == 0) {
					jsonObj.put("name", name);
				}
			}

			jsonObj.put("operations", jArray);
			// fieldType is "batch" for batchModify and "copy" for every other action.
			String str = "batchModify".equals(action) ? "batch": "copy";
			jsonObj.put("fieldType", str);
		}

		return jsonObj;
	}


	/**
	 * For a "right" tag the result codes are: add 3, modify 4, batchModify 7, anything else 6. A
	 * "left" tag with modify gives 5, and other cases set no result. The incoming intent is
	 * reused, so its extras travel back with the result. The activity finishes in every case,
	 * including after a JSONException.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v instanceof Button || v instanceof MPImageButton) {
				String tag = (String) v.getTag();
				String jsonStr = getAddDetailJson().toString();

				int group = intent.getIntExtra("group", 0);
				Intent resultIntent = getIntent();
				resultIntent.putExtra("group", group);

				resultIntent.putExtra("addViewJson", jsonStr);
				if ("right".equals(tag)) {
					if ("add".equals(action)) {
						setResult(3, resultIntent);
					} else if ("modify".equals(action)) {
						setResult(4, resultIntent);
					} else if ("batchModify".equals(action)) {
						setResult(7, resultIntent);
					} else {
						setResult(6, resultIntent);
					}
				} else if ("left".equals(tag) && "modify".equals(action)) {
					setResult(5, resultIntent);
				}
				LogTools.d(jsonStr);
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}

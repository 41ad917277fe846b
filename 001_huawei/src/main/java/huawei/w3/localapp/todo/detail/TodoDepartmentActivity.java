package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoDepartmentActivity extends TodoNewTaskActivity{
	private final String TAG = "TodoDepartmentActivity";
	private MPImageButton rightBarButton;

	private LinearLayout deparmentLayout;
	/**
	 * Views of the first flow region, one per row, in the order makeDepartmentJson built the rows;
	 * stays null when the flow or its first region is missing.
	 */
	private List<TodoView> listDeptRadios;

	private TextView title;
	private JSONObject departmentJson;
	private String initDeptStr;
	/**
	 * Parsed from the departmentValue extra; element i holds the record preset into row i. Null
	 * when the extra is absent or empty.
	 */
	private JSONArray initDeptJsonArray;
	private JSONArray resultArray;
	private String deptName;

	/**
	 * When true, the company row is a selectable radio; otherwise it is a fixed label carrying a
	 * constant company record.
	 */
	private boolean isSelectCompany;
	/**
	 * hrCode written into the fixed company record, used only when the company cannot be chosen.
	 */
	private final String HUAWEI_hrCode = "022471";
	
	private Button btnLeft, btnRight;
	private LinearLayout mLinearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(CR.getLayoutId(this, "todo_department_choose_layout"));

		deparmentLayout = (LinearLayout)findViewById(CR.getIdId(this, "todo_department_activity_layout"));

		initView();		
	}
	
	private Handler companySelectedHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the first view of the flow's first region as the task's target, so it can only run
	 * after initView has built the flow.
	 */
	private void getCompanyInfo() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", RLUtility.getRequestLang(this));
		parameters.put("method", "getTodoDeptInfo");

		JSONObject parametersJson = new JSONObject(parameters);
		LogTools.w(TAG, "请求网络获取公司集合json："+parametersJson);

		TodoNetworkTask task = new TodoNetworkTask(this, getDeptInfoUrl(), parameters, getHttpErrorHandler(),
				flow.listRegion.get(0).listTodoViews.get(0), "getCompanyInfo");
		task.execute(parameters);
	}

	/**
	 * The proxy address from RLUtility plus the fixed servlet path.
	 */
	private String getDeptInfoUrl() {
		return RLUtility.getProxy(this)+"/m/Service/W3TaskToDoServlet";
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		try {
			Intent intent = getIntent();
			isSelectCompany = intent.getBooleanExtra("isSelectCompany", false);
			initDeptStr = intent.getStringExtra("departmentValue");
			// A missing or empty extra leaves initDeptJsonArray null, so no row gets a preset
			// value. Malformed JSON throws, and the catch at the end of initView logs it and skips
			// the rest of the setup.
			if (initDeptStr!=null && !"".equals(initDeptStr)) initDeptJsonArray = new JSONArray(initDeptStr);
			// Must come after isSelectCompany and initDeptJsonArray are set, because
			// makeDepartmentJson reads both.
			departmentJson = makeDepartmentJson();
			
			flow = TodoFlow.TodoFlowFactory(this, deparmentLayout, departmentJson);
			deparmentLayout.addView(flow);
			
			// If this guard fails, listDeptRadios stays null and OK returns result 11 with no
			// extras.
			if (flow!=null&&flow.listRegion!=null&&flow.listRegion.get(0)!=null) {
				listDeptRadios = flow.listRegion.get(0).listTodoViews;
			}			
			
			// 自定义按钮
			mLinearlayout = (LinearLayout) findViewById(CR.getIdId(this, "layout_todo_task_button_view"));
			btnRight = (Button) mLinearlayout.findViewById(CR.getIdId(this, "todo_task_ok_button"));
			btnLeft = (Button) mLinearlayout.findViewById(CR.getIdId(this, "todo_task_cancel_button"));
			btnLeft.setText(getResources().getString(CR.getStringsId(this, "todo_task_cancel")));
			btnRight.setText(getResources().getString(CR.getStringsId(this, "ok")));
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					TodoDepartmentActivity.this.finish();
				}
			});

			// OK stores the same JSON string under both "result" and "resultValue", and adds
			// neither when resultArray is null. On a JSONException the error is logged and the
			// activity stays open.
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					try {
						getSelectedInfo();						
						Intent intent = new Intent();
						if (resultArray!=null) {
							intent.putExtra("result", resultArray.toString());
							intent.putExtra("resultValue", resultArray.toString());
						}
						TodoDepartmentActivity.this.setResult(11, intent);
						TodoDepartmentActivity.this.finish();
					}catch(JSONException e) {
						LogTools.e(e);
					}

				}
			});

			btnRight.setTextColor(getResources().getColor(CR.getColorId(this, "white")));

			title = this.getMiddleTextView();
			// The title changes only when a "show" extra is present.
			String show = intent.getStringExtra("show");
			if (show!=null) title.setText(show);
			
		} catch (Exception e) {
			LogTools.e(e);
		}
	}
	
	/**
	 * Rebuilds resultArray by row index and stops at the first row without curTodoDept, so a gap
	 * ends the list. For example, with company and dept1 chosen, dept2 empty and dept3 chosen, the
	 * array holds two entries. When listDeptRadios is null, resultArray keeps its previous value.
	 */
	protected void getSelectedInfo() throws JSONException {
		if (listDeptRadios!=null) {
			resultArray = new JSONArray();
			
			for (int i = 0; i < listDeptRadios.size(); i++) {
				if (listDeptRadios.get(i).curTodoDept==null) break;
				resultArray.put(i, listDeptRadios.get(i).curTodoDept.json);
			}
		}
	}
	
	/**
	 * Returns {"typeName":"","operations":[nine rows]}. On a JSONException it returns whatever was
	 * built so far, which may lack "operations".
	 */
	private JSONObject makeDepartmentJson() {
		JSONObject departmentJson = new JSONObject();
		try {
			departmentJson.put("typeName", "");			
			JSONArray departmentArray = new JSONArray();
			
			JSONObject company = new JSONObject();
			// The company row differs by mode: a radio the user fills, or a label whose value and
			// curDeptJson are fixed here.
			if (isSelectCompany) {
				company.put("type", "radio");  //可选公司时，type为radio
			} else {
				company.put("type", "label");  //不可选公司时，type为label
				company.put("value", getString(CR.getStringsId(this, "todo_department_huawei_tech")));
				
				JSONObject companyJson = new JSONObject();
				companyJson.put("hrName", getString(CR.getStringsId(this, "todo_department_huawei_tech")));
				companyJson.put("hrCode", HUAWEI_hrCode);
				companyJson.put("coaCode", "");		
				company.put("curDeptJson", companyJson);
			}				
			company.put("name", "department_company");
			company.put("show", getString(CR.getStringsId(this, "todo_department_company")));
			company.put("isDeptView", "1");
			departmentArray.put(company);

			// Rows dept1 to dept8 are identical radio rows that differ only in name and display
			// string.
			JSONObject dept1Json = new JSONObject();
			dept1Json.put("type", "radio");
			dept1Json.put("name", "department_dept1");
			dept1Json.put("show", getString(CR.getStringsId(this, "todo_department_dept1")));
			dept1Json.put("isDeptView", "1");
			departmentArray.put(dept1Json);

			JSONObject dept2Json = new JSONObject();
			dept2Json.put("type", "radio");
			dept2Json.put("name", "department_dept2");
			dept2Json.put("show", getString(CR.getStringsId(this, "todo_department_dept2")));
			dept2Json.put("isDeptView", "1");
			departmentArray.put(dept2Json);

			JSONObject dept3Json = new JSONObject();
			dept3Json.put("type", "radio");
			dept3Json.put("name", "department_dept3");
			dept3Json.put("show", getString(CR.getStringsId(this, "todo_department_dept3")));
			dept3Json.put("isDeptView", "1");
			departmentArray.put(dept3Json);

			JSONObject dept4Json = new JSONObject();
			dept4Json.put("type", "radio");
			dept4Json.put("name", "department_dept4");
			dept4Json.put("show", getString(CR.getStringsId(this, "todo_department_dept4")));
			dept4Json.put("isDeptView", "1");
			departmentArray.put(dept4Json);

			JSONObject dept5Json = new JSONObject();
			dept5Json.put("type", "radio");
			dept5Json.put("name", "department_dept5");
			dept5Json.put("show", getString(CR.getStringsId(this, "todo_department_dept5")));
			dept5Json.put("isDeptView", "1");
			departmentArray.put(dept5Json);

			JSONObject dept6Json = new JSONObject();
			dept6Json.put("type", "radio");
			dept6Json.put("name", "department_dept6");
			dept6Json.put("show", getString(CR.getStringsId(this, "todo_department_dept6")));
			dept6Json.put("isDeptView", "1");
			departmentArray.put(dept6Json);
			
			JSONObject dept7Json = new JSONObject();
			dept7Json.put("type", "radio");
			dept7Json.put("name", "department_dept7");
			dept7Json.put("show", getString(CR.getStringsId(this, "todo_department_dept7")));
			dept7Json.put("isDeptView", "1");
			departmentArray.put(dept7Json);
			
			JSONObject dept8Json = new JSONObject();
			dept8Json.put("type", "radio");
			dept8Json.put("name", "department_dept8");
			dept8Json.put("show", getString(CR.getStringsId(this, "todo_department_dept8")));
			dept8Json.put("isDeptView", "1");
			departmentArray.put(dept8Json);
						
			// Element i presets row i: its hrName becomes the row's value and the whole record
			// becomes curDeptJson. A two-element array fills the company row and dept1. An element
			// without hrName throws, and then "operations" is never added.
			if (initDeptJsonArray!=null) {
				for (int i = 0; i < initDeptJsonArray.length(); i++) {
					JSONObject jsonObject = initDeptJsonArray.getJSONObject(i);
					String value = jsonObject.getString("hrName");
					departmentArray.getJSONObject(i).put("value", value);
					departmentArray.getJSONObject(i).put("curDeptJson", jsonObject);
				}
			}
			
			departmentJson.put("operations", departmentArray);
			
		} catch(JSONException e) {
			LogTools.e(e);
		}
		return departmentJson;
	}

}

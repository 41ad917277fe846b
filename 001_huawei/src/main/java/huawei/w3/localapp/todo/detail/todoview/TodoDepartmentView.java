package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoDepartmentActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办部门选择控件
 *
 */
public class TodoDepartmentView extends TodoEnterableView {

	private List<TodoDept> listDepts;
	private boolean isSelectCompany;
	public boolean isHasHrName;

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param parent
	 * @param json
	 * @throws Exception
	 */
	public TodoDepartmentView(Context context, View parent, JSONObject json) throws Exception {
		super(context);
		dataInit(context, parent, json);
		setShowKeyText(context, json);
		// The override below puts the joined department names into med_value, so it depends on
		// dataInit having filled currentEditValueShow first.
		setShowValueText(context, json);
		if (parent instanceof TodoRegion) {
			setImageBtn(context, json);
			setSeparateLine(context, json);
		}

		setOnClickListener(this);
		
		if ("1".equals(hidden)) {
			setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void setShowValueText(Context context, JSONObject json) throws Exception {
		super.setShowValueText(context, json);
		
		med_value.setText(currentEditValueShow);
		
		if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
			med_value.setHint(context.getResources().getString(CR.getStringsId(context, "todo_hint_to_choose")));
		}
	}

	public TodoDepartmentView(Context context) {
		super(context);
	}

	@Override
	public void dataInit(Context context, final View parent, JSONObject json) {
		setBackgroundColor(Color.WHITE);
		try {
			this.context = context;
			viewJson = json;
			type = viewJson.has("type") ? viewJson.getString("type").toLowerCase() : "none";
			this.parent = parent;

			hidden = json.has("hidden") ? json.getString("hidden") : null;
			name = json.has("name") ? json.getString("name") : null;
			display = json.has("display") ? json.getString("display") : null;

			value = json.has("value") ? json.getString("value") : null;
			validate = json.has("validate") ? json.getString("validate") : null;
			initial = json.has("initial") ? json.getString("initial") : null;
			// A non-empty "initial" replaces "value", so a preset selection takes priority.
			if (!(initial == null || "".equals(initial))) {
				value = initial;
			}

			// Both flags are true only for the exact string "1"; a missing key or any other value
			// means false.
			isSelectCompany = json.has("selectCompany") ? (("1".equals(json.getString("selectCompany")) ? true : false))
					: false;
			isHasHrName = json.has("hrName") ? (("1".equals(json.getString("hrName")) ? true : false)) : false;

			currentEditKeyShow = json.has("show") ? json.getString("show") : "";
			// The id also becomes the view tag, which lets other fields find this one with
			// findViewWithTag.
			if (json.has("id") && !"".equals(json.getString("id"))) {
				id = json.getString("id");
				setTag(id);
			}

			if (value != null && !"".equals(value)) {
				JSONArray jsonArray = new JSONArray(value);
				listDepts = new ArrayList<TodoDept>();
				for (int i = 0; i < jsonArray.length(); i++) {
					TodoDept todoDept = new TodoDept(jsonArray.getJSONObject(i));
					listDepts.add(todoDept);
				}
			}

			// 源父流程控件
			if (parent instanceof TodoRegion) {
				parentRegion = (TodoRegion) parent;
			} else if (!(parent instanceof TodoRegion) && parent instanceof TodoView) {
				parentRegion = ((TodoView) parent).parentRegion;
			}
			currentEditValueShow = getShowText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShowText() {
		String text = "";
		if (listDepts != null) {
			for (int i = 0; i < listDepts.size(); i++) {
				text += listDepts.get(i).hrname;
				if (i != listDepts.size() - 1) {
					text += "-";
				}
			}
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		openDepartmentActivity();
	}

	/**
	 * 打开部门选择页面
	 */
	private void openDepartmentActivity() {
		int requestCode = 11;
		Intent departmentIntent = new Intent(context, TodoDepartmentActivity.class);
		// Passes the raw JSON array string, or "" when no value is set.
		departmentIntent.putExtra("departmentValue", null != value ? value.toString() : "");

		try {
			departmentIntent.putExtra("show", viewJson.has("show") ? viewJson.getString("show") : ""); // 页面展示
		} catch (JSONException e) {
			LogTools.e(e);
		}

		departmentIntent.putExtra("isSelectCompany", isSelectCompany);
		((TodoNewTaskActivity) context).startActivityForResult(departmentIntent, requestCode);
	}

	/**
	 * 部门对象类
	 *
	 */
	public static class TodoDept {

		public String hrname;
		public String hrcode;
		public String coacode;

		public JSONObject json;

		public TodoDept(JSONObject json) throws JSONException {
			// Each key is read in camelCase first, then in all lower case, and defaults to "", so
			// either spelling is accepted.
			hrname = json.has("hrName") ? json.getString("hrName") : (json.has("hrname") ? json.getString("hrname") : "");
			hrcode = json.has("hrCode") ? json.getString("hrCode") : (json.has("hrcode") ? json.getString("hrcode") : "");
			coacode = json.has("coaCode") ? json.getString("coaCode") : (json.has("coacode") ? json.getString("coacode") : "");

			// Commas in the name are replaced by dots, so the shown name never contains a comma.
			if (hrname.contains(",")) {
				hrname = hrname.replaceAll(",", ".");
			}
			// The source object is kept as is, alongside the extracted fields.
			this.json = json;
		}

		
	}
}

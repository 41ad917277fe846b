/*
 * Date field in a to-do form: it builds its row the same way as the other editable fields and
 * shows the JSON "value" or the choose hint. On tap it either forwards the click to a parent field
 * or asks the hosting activity to open its dialog 0.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;

import org.json.JSONObject;

/**
 * 待办默认选择日期类：类型为date时使用此类型数组
 *
 */
public class TodoDateView extends TodoEnterableView {
	public TodoDateView(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param parent
	 * @param json
	 * @throws Exception
	 */
	public TodoDateView(Context context, View parent, JSONObject json) throws Exception {
		super(context);
		/* 数据转换初始化 */
		dataInit(context, parent, json);
		/* 显示名称等信息 */
		setShowKeyText(context, json);
		setShowValueText(context, json);
		if (parent instanceof TodoRegion) {
			/* 向右箭头 */
			setImageBtn(context, json);
			/* 分隔线 */
			setSeparateLine(context, json);
		}
		/* 设置监听事件 */
		setOnClickListener(this);
		// 最后设置初始值
		if (json.has("value") && !"".equals(json.getString("value"))) {
			currentEditValueShow = json.getString("value");
		} else if (currentEditValueShow == null) {
			currentEditValueShow = "";
		}
		med_value.setText(currentEditValueShow != null ? currentEditValueShow : "");
		if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
			med_value.setHint(context.getResources().getString(CR.getStringsId(context, "todo_hint_to_choose")));
		}
		if ("1".equals(hidden)) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setShowKeyText(Context context, JSONObject json) throws Exception {
		super.setShowKeyText(context, json);
	}

	@Override
	public void setShowValueText(Context context, JSONObject json) throws Exception {
		super.setShowValueText(context, json);
	}

	@Override
	public void setImageBtn(Context context, JSONObject json) {
		super.setImageBtn(context, json);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 判断是否为级联对象调用的PORLET
		if(parent instanceof TodoView && !(parent instanceof TodoRegion)){	// 级联调用
			TodoView tv = (TodoView) parent;
			tv.onClick(tv);
		}else{
				// 根据实际类型和activity做相应处理
				Activity tmpActivity = (Activity) context;
				// Only these two activity types get showDialog(0); in any other activity the tap
				// opens nothing.
				if (tmpActivity instanceof TodoNewTaskActivity) {
					((TodoNewTaskActivity) tmpActivity).showDialog(0);
				} else if (tmpActivity instanceof TodoDetailInfoActivity) {
					((TodoDetailInfoActivity) tmpActivity).showDialog(0);
				}
		}
		// Runs after either branch and marks this field's region as the flow's current one.
		parentRegion.parentFlow.currentRegion = parentRegion;
	}
}

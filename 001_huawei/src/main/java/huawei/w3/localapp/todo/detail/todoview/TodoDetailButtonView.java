/*
 * Two-button bar for a to-do task screen: it inflates its layout into itself, tags the buttons
 * "left" and "right", and sends both clicks to the hosting context, which tells them apart by tag.
 * The action passed in chooses the button labels.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *待办任务详情按钮新建布局
 */
public class TodoDetailButtonView extends TodoView {
	private LinearLayout mLinearlayout;
	private Button btnRight,btnLeft;
	private String action;

	/**
	 * @param context
	 * @param parent
	 * @param json
	 * @param action
	 */
	public TodoDetailButtonView(Context context, View parent, JSONObject json,String action) {
		super(context);
		// Inflation, lookup or cast failures are logged and swallowed, so construction never
		// throws.
		try {
			viewJson = json;
			this.action = action;
			dataInit(context, json);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	/**
	 * 初始化视图元素并添加监听
	 * 
	 * @param context
	 *            上下文
	 * @param json
	 *            构造View需要的json数据
	 * @throws JSONException
	 */
	public void dataInit(Context context, JSONObject json) throws JSONException {
		//初始化viewGroup变量
		mLinearlayout = (LinearLayout) LinearLayout.inflate(context, CR.getLayoutId(context, "todo_task_button_view"), this);
		//初始化两个按钮变量
		btnRight = (Button) mLinearlayout.findViewById(CR.getIdId(context, "todo_task_ok_button"));
		btnLeft = (Button) mLinearlayout.findViewById(CR.getIdId(context, "todo_task_cancel_button"));
		//设置tag
		btnLeft.setTag("left");
		btnRight.setTag("right");
		//为按钮添加监听.
		btnLeft.setOnClickListener((View.OnClickListener)context);
		btnRight.setOnClickListener((View.OnClickListener)context);
		btnRight.setTextColor(getResources().getColor(CR.getColorId(context, "white")));
		//根据不同的action设置btn的text
		if("add".equals(action)){
			btnLeft.setText(getResources().getString(CR.getStringsId(context, "todo_task_cancel")));
			btnRight.setText(getResources().getString(CR.getStringsId(context, "todo_task_add")));
		}else if("modify".equals(action)){
			btnLeft.setText(getResources().getString(CR.getStringsId(context, "todo_task_delete")));
			btnRight.setText(getResources().getString(CR.getStringsId(context, "todo_task_done")));
		}else if("children".equals(action)||"batchModify".equals(action)){
			btnLeft.setText(getResources().getString(CR.getStringsId(context, "todo_task_cancel")));
			btnRight.setText(getResources().getString(CR.getStringsId(context, "todo_task_done")));
		}
	}
}

package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.common.TodoScreenTool;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoAddView extends TodoView {

	public List<String> operationsOrder;
	private List<TodoView> showTodoViewList;
	/**
	 * Negative padding used to tighten side-by-side labels; initPaddingValue changes it to -3 on
	 * an 800*480 screen.
	 */
	private int paddingVal = -5;

	public TodoAddView(Context context, View parent, JSONObject jsonObj)
			throws Exception {
		super(context);
		if (context instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			TodoScreenTool.setDisplayMetrics(dm);
		}
		dataInit(context, parent, jsonObj);

		listViews = new ArrayList<TodoView>();
		// 构造子item
		JSONArray operations = jsonObj.getJSONArray("operations");
		for (int i = 0; i < operations.length(); i++) {
			TodoView todoView = TodoViewFactory(context, this,
					operations.getJSONObject(i));
			todoView.setBackgroundDrawable(null);
			todoView.setFocusable(false);
			todoView.setClickable(false);
			listViews.add(todoView);
		}

		showTodoViewList = new ArrayList<TodoView>();

		if (jsonObj.has("operationsOrder")) {

			operationsOrder = new ArrayList<String>();
			JSONArray array = jsonObj.getJSONArray("operationsOrder");
			for (int i = 0; i < array.length(); i++) {
				operationsOrder.add(array.get(i).toString());
			}

			// The outer loop sets the display order. Each key adds one label for every child whose
			// name matches it, so a repeated key repeats a label and an unmatched key adds
			// nothing.
			for (String key : operationsOrder) {
				for (int i = 0; i < listViews.size(); i++) {
					TodoView todoView = listViews.get(i);
					if (key.equals(listViews.get(i).name)) {
						// The JSON is copied through its string form, so the changes below never
						// touch the child's own viewJson.
						JSONObject showJson = new JSONObject(
								todoView.viewJson.toString());

						// For these kinds the stored value is turned into its display text before
						// it is shown as a label.
						if (todoView instanceof TodoCheckBoxView
								|| todoView instanceof TodoRadioView
								|| todoView instanceof TodoRegMatchView) {
							TodoEnterableView teb = (TodoEnterableView) todoView;
							showJson.put("value",
									teb.getShowTextByValue(teb.value));
						}
						showJson.put("type", "label");
						TodoView showTodoView = TodoViewFactory(context, this,
								showJson);
						showTodoViewList.add(showTodoView);
					}
				}
			}

		} else {
			for (int i = 0; i < listViews.size(); i++) {
				// Without an order list, at most three labels are shown. For example, five
				// operations give labels for indices 0, 1 and 2.
				if (i <= 2) {
					TodoView todoView = listViews.get(i);
					JSONObject showJson = new JSONObject(
							todoView.viewJson.toString());
					if (todoView instanceof TodoCheckBoxView
							|| todoView instanceof TodoRadioView
							|| todoView instanceof TodoRegMatchView) {
						TodoEnterableView teb = (TodoEnterableView) todoView;
						showJson.put("value",
								teb.getShowTextByValue(teb.value));
					}
					showJson.put("type", "label");
					TodoView showTodoView = TodoViewFactory(context, this,
							showJson);
					showTodoViewList.add(showTodoView);
				}
			}
		}
		initPaddingValue();
		setShowViews();
		setSeparateLine(context, jsonObj);
		if ("1".equals(hidden)) {
			this.setVisibility(View.GONE);
		}
	}

	private void initPaddingValue() {
		if ("800*480".equals(TodoScreenTool.getScreenResolution())) {
			paddingVal = -3;
		}
	}

	public void setShowViews() throws Exception {
		// Inflating with a non-null root attaches the layout to this view and returns this view.
		// The background and click listener below therefore apply to the whole row.
		View addLayout = LayoutInflater.from(getContext()).inflate(
				CR.getLayoutId(context, "todo_task_addview"), this);

		mimg_icon = (ImageView) addLayout.findViewById(CR.getIdId(context,
				"todo_addview_enter"));
		line_layout = (LinearLayout) addLayout.findViewById(CR
				.getIdId(context, "todo_addview_linearlayout"));
		addLayout.setBackgroundResource(CR.getDrawableId(context, "todo_bg_selector"));
		addLayout.setOnClickListener(this);

		for (int i = 0; i < showTodoViewList.size(); i++) {
			TodoView todoView = showTodoViewList.get(i);
			todoView.setBackgroundDrawable(null);
			todoView.setFocusable(false);
			todoView.setClickable(false);

			// 左右排布的标签一行显示两个key-value，收紧上下间距
			if (todoView instanceof TodoLableView) {
				TodoLableView lableView = (TodoLableView) todoView;
				if (lableView.isLeftAndRight()) {
					// The first label gets negative bottom padding, the last gets negative top
					// padding and middle ones get both. With a single label the second call wins:
					// top paddingVal, bottom 0.
					if (i == 0) {
						todoView.setPadding(0, 0, 0, paddingVal);
					}
					if (i == showTodoViewList.size() - 1) {
						todoView.setPadding(0, paddingVal, 0, 0);
					}
					if ((i != 0) && (i != showTodoViewList.size() - 1)) {
						todoView.setPadding(0, paddingVal, 0, paddingVal);
					}
				}
			}

			this.line_layout.addView(todoView);
		}
	}

	@Override
	public void setImageBtn(Context context, JSONObject jsonObj) {
		// 不设置图标按钮
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		intent.setClass(context, TodoDetailInfoActivity.class);
		TodoNewTaskActivity topActivity = (TodoNewTaskActivity) context;
		intent.putExtra("taskUUID",
				topActivity.getIntent().getStringExtra("taskUUID"));

		if (viewJson != null) {
			intent.putExtra("action", "modify");
			int group = 0;
			intent.putExtra("detailJson", viewJson.toString());
			// group is this item's region index in the flow, so the edited result can be placed
			// back.
			group = parentRegion.parentFlow.listRegion.indexOf(parentRegion);
			intent.putExtra("group", group);
			topActivity.startActivityForResult(intent, 4);

		} else {
			// A toast is shown instead of opening the detail screen when there is no JSON to edit.
			ToastFactory.makeText(context, "viewJson为空!");
		}
	}

}

package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoBatchView extends TodoView {

	public CheckBox checkView;
	public List<String> operationsOrder;
	private List<TodoLableView> showTodoViewList;
	/**
	 * Set to the number of order keys, which can differ from the label count when keys repeat or
	 * match nothing. It stays 0 without an order list.
	 */
	private int showCount;

	@Override
	public void dataInit(Context context, View parent, JSONObject jsonObj) {
		this.setBackgroundColor(Color.WHITE);

		this.context = context;
		this.viewJson = jsonObj;
		try {

			// A missing type becomes "none"; a present type is lowercased.
			this.type = jsonObj.has("type") ? jsonObj.getString("type")
					.toLowerCase() : "none";
			this.parent = parent;
			this.hidden = jsonObj.has("hidden") ? jsonObj.getString("hidden")
					: null;
			this.name = jsonObj.has("name") ? jsonObj.getString("name") : null;
			this.display = jsonObj.has("display") ? jsonObj
					.getString("display") : null;

			if (parent instanceof TodoRegion) {
				this.parentRegion = (TodoRegion) parent;
			} else if (!(parent instanceof TodoRegion)
					&& parent instanceof TodoView) {
				this.parentRegion = ((TodoView) parent).parentRegion;
			}

			if (jsonObj.has("operationsOrder")) {
				operationsOrder = new ArrayList<String>();
				JSONArray array = jsonObj.getJSONArray("operationsOrder");
				for (int i = 0; i < array.length(); i++) {
					operationsOrder.add(array.get(i).toString());
				}

			} else {
				// null here makes the constructor fall back to the first three operations.
				operationsOrder = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(layoutParams);

	}

	public TodoBatchView(Context context, View parent, JSONObject jsonObj)
			throws Exception {
		super(context);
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

		showTodoViewList = new ArrayList<TodoLableView>();

		if (operationsOrder != null) {
			showCount = operationsOrder.size();
			for (String key : operationsOrder) {
				for (int i = 0; i < listViews.size(); i++) {
					TodoView todoView = listViews.get(i);
					if (key.equals(listViews.get(i).name)) {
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
						TodoLableView showTodoView = (TodoLableView) TodoViewFactory(
								context, this, showJson);
						showTodoViewList.add(showTodoView);
					}
				}
			}

		} else {
			for (int i = 0; i < listViews.size(); i++) {
				// Limits the fallback to indices 0 to 2, so at most three labels.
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
					TodoLableView showTodoView = (TodoLableView) TodoViewFactory(
							context, this, showJson);
					showTodoViewList.add(showTodoView);
				}
			}
		}
		// setShowViews must run before setImageBtn, because it assigns checkView and mimg_icon,
		// which setImageBtn uses.
		setShowViews();
		setImageBtn(context, jsonObj);
		setSeparateLine(context, jsonObj);
		if ("1".equals(hidden)) {
			this.setVisibility(View.GONE);
		}
	}

	public void setShowViews() throws Exception {
		View todo_linearlayout = LayoutInflater.from(getContext()).inflate(
                CR.getLayoutId(context, "todo_task_batchview"), null);
		todo_linearlayout.setBackgroundResource(CR.getDrawableId(context, "todo_bg_selector"));
		todo_linearlayout.setOnClickListener(this);
		this.addView(todo_linearlayout);

		checkView = (CheckBox) todo_linearlayout.findViewById(CR.getIdId(
				context, "todo_batchview_check"));

		mimg_icon = (ImageView) todo_linearlayout.findViewById(CR.getIdId(
				context, "todo_batchview_enter"));
		line_layout = (LinearLayout) todo_linearlayout.findViewById(CR.getIdId(
				context, "todo_batchview_linearlayout"));

		for (int i = 0; i < showTodoViewList.size(); i++) {
			TodoLableView todoView = showTodoViewList.get(i);
			todoView.setBackgroundDrawable(null);
			todoView.setFocusable(false);
			todoView.setClickable(false);
			// 左右排布的标签一行显示两个key-value，收紧上下间距
			if (todoView.isLeftAndRight()) {
				if (i == 0) {
					// Uses a fixed -20 overlap regardless of screen size. With one label the later
					// call wins: top -20, bottom 0.
					todoView.setPadding(0, 0, 0, -20);
				}
				if (i == showTodoViewList.size() - 1) {
					todoView.setPadding(0, -20, 0, 0);
				}
				if ((i != 0) && (i != showTodoViewList.size() - 1)) {
					todoView.setPadding(0, -20, 0, -20);
				}
			}

			this.line_layout.addView(todoView);

		}
	}

	@Override
	public void setImageBtn(Context context, JSONObject jsonObj) {

		try {
			// Only the string "1" checks the box; any other value, or none, leaves it unchecked
			// with tag "0".
			if (viewJson.has("checked")
					&& "1".equals(viewJson.getString("checked"))) {
				checkView.setChecked(true);
				checkView.setTag(viewJson.getString("checked"));
			} else {
				checkView.setChecked(false);
				checkView.setTag("0");
			}
			// Writes the normalized value back, so afterwards viewJson always holds "checked" as
			// "0" or "1". For example, a "checked" of "yes" becomes "0".
			viewJson.put("checked", checkView.getTag().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The listener is attached after the initial setChecked, so that first setting does not
		// trigger it.
		checkView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Keeps viewJson in step with the box, so the detailJson sent on tap
						// carries the current selection.
						if (isChecked) {
							checkView.setTag("1");
						} else {
							checkView.setTag("0");
						}

						try {
							viewJson.put("checked", checkView.getTag()
									.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Arrow taps go through this view's onClick, which opens the detail screen.
		mimg_icon.setOnClickListener(this);
	}

	@Override
	public void setSeparateLine(Context context, JSONObject jsonObj)
			throws Exception {
		// A 1-pixel grey line appended after the row layout, so in this vertical layout it sits
		// below the row.
		lineView = new View(context);
		lineView.setBackgroundColor(Color.parseColor("#d4d4d4"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.height = 1;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lineView.setLayoutParams(layoutParams);
		this.addView(lineView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Among image views only the arrow icon opens the detail screen; any other clicked view
		// (the row layout) opens it directly.
		if (v instanceof ImageView) {
			ImageView clickView = (ImageView) v;
			if (clickView == mimg_icon) {
				this.openDetailActivity();
			}
		} else {
			this.openDetailActivity();
		}
	}

	private void openDetailActivity() {
		Intent intent = new Intent();
		intent.setClass(context, TodoDetailInfoActivity.class);

		TodoNewTaskActivity topActivity = (TodoNewTaskActivity) context;
		intent.putExtra("taskUUID",
				topActivity.getIntent().getStringExtra("taskUUID"));
		if (viewJson != null) {
			int group = 0;
			group = parentRegion.parentFlow.listRegion.indexOf(parentRegion);
			intent.putExtra("group", group);
			intent.putExtra("action", "batchModify");
			intent.putExtra("detailJson", viewJson.toString());
			// Request code 7 with "batchModify" tells the returning result apart from the add
			// row's code 4.
			topActivity.startActivityForResult(intent, 7);

		} else {
			ToastFactory.makeText(context, "viewJson is null!");
		}
	}

}

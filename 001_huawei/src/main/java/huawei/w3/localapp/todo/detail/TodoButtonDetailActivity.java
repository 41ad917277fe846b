package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.localapp.todo.detail.region.TodoAddRegion;
import huawei.w3.localapp.todo.detail.region.TodoBatchRegion;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoBatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoCheckBoxView;
import huawei.w3.localapp.todo.detail.todoview.TodoDepartmentView;
import huawei.w3.localapp.todo.detail.todoview.TodoLableView;
import huawei.w3.localapp.todo.detail.todoview.TodoRadioView;
import huawei.w3.localapp.todo.detail.todoview.TodoRegMatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoSwitchView;
import huawei.w3.localapp.todo.detail.todoview.TodoTableRowView;
import huawei.w3.localapp.todo.detail.todoview.TodoTransferView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoButtonDetailActivity extends TodoNewTaskActivity implements View.OnClickListener {
	private Intent intent;
	private JSONObject jsonObj;
	private String title;
	private String action;
	private String taskuuid;
	private LinearLayout detailLayout;
	private JSONObject resultJson;
	private String btnName;
	private boolean flagFirst = false;

	private TextView titleTV;
	private int viewCount;
	private String background;
	public LinearLayout buttonView;

	/**
	 * The back button finishes the activity without setting a result.
	 */
	public void setLeftBarButton() {
		MPImageButton backBtn = this.getLeftBarButton();
		if (null != backBtn) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TodoButtonDetailActivity.this.finish();
				}
			});
		}
	}

	private MPImageButton rightBarButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any parse or build failure is only logged, so the screen stays open with whatever had
		// been built.
		try {
			dataInit();
			viewInit();
		} catch (Exception e) {
			LogTools.e(e);
		}

	}

	private void viewInit() throws Exception {
		// flow is assigned here and is read later by getResultJson and checkAppointIsNull.
		flow = TodoFlow.TodoFlowFactory(this, detailLayout, jsonObj);
		detailLayout.addView(flow);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT with weight 1. The height is then fixed at
		// 40dp, and the top margin is twice the 4dp side margin, i.e. 8dp.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
		int mMargin = DisplayUtils.dip2px(this, 4);
		buttonLayoutParams.leftMargin = mMargin;
		buttonLayoutParams.rightMargin = mMargin;
		buttonLayoutParams.topMargin = mMargin * 2;
		buttonLayoutParams.height = DisplayUtils.dip2px(context, 40);
		Button actionButton = new Button(this);
		actionButton.setText(title);
		actionButton.setTextSize(16);
		// "Y" gives a blue button with white text. "N", an absent key or any other value gives the
		// gray style.
		background = jsonObj.has("background") ? jsonObj.getString("background") : "";
		if("N".equals(background)){
			actionButton.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
		}else if("Y".equals(background)){
			actionButton.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
			actionButton.setTextColor(getResources().getColor(CR.getColorId(context, "white")));
		}else{
			actionButton.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
		}
		
		actionButton.setLayoutParams(buttonLayoutParams);
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// resultJson is reset to null before building, so any failure while collecting
				// leaves it null and the tap then does nothing more.
				getResultJson();
				
				Intent intent = getIntent();
				if (null != resultJson) {
					// 验证是否有必输项存在
					try {
						// The "validate" check runs after collection and keeps the screen open on
						// failure. A JSONException from it is only logged, and the result is still
						// returned.
						if (checkAppointIsNull()) {
							return;
						}
					} catch (JSONException e) {
						LogTools.e(e);
					}
					// The result travels as a string on the launching intent, together with the
					// btnName that came in with it.
					intent.putExtra("resultJson", resultJson.toString());
					intent.putExtra("btnName", btnName);
					setResult(TodoConstant.TODO_BUTTON_GROUP_CODE, intent);
					finish();
				}
			}
		});
		flow.addView(actionButton);

		List<TodoRegion> listRegion = flow.listRegion;
		List<TodoView> listTodoView = new ArrayList<TodoView>();
		for (int i = 0; i < listRegion.size(); i++) {
			listTodoView.add(listRegion.get(i));
		}
	}

	/*
	 * 验证是否有必输项存在
	 */
	public boolean checkAppointIsNull() throws JSONException {
		// "validate" holds comma-separated view tags, e.g. "a,b" checks the views tagged "a" and
		// then "b" under flow. It returns true at the first visible view whose
		// currentEditValueShow is null or "", after a toast naming its label. Hidden views pass,
		// and tags with no view are logged and skipped. An exception for one tag is logged and the
		// loop moves to the next. A missing or empty "validate" returns false.
		if (jsonObj != null && jsonObj.has("validate")) {
			if (!"".equals(jsonObj.get("validate"))) {
				String coline = jsonObj.getString("validate");
				String[] split = coline.split(",");
				for (String buf : split) {
					try {
						TodoView tv = (TodoView) flow.findViewWithTag(buf);
						if (tv != null) {
							if (tv.currentEditValueShow == null) {
								if (tv.getVisibility() == View.VISIBLE) {
									ToastFactory
											.showToast(
													context,
													(tv.currentEditKeyShow != null ? tv.currentEditKeyShow : "")
															+ context
																	.getResources()
																	.getString(
																			CR.getStringsId(context,
																					"todo_cannot_be_empty")),
													Toast.LENGTH_SHORT);
									return true;
								}
							} else if ("".equals(tv.currentEditValueShow)) {
								if (tv.getVisibility() == View.VISIBLE) {
									ToastFactory
											.showToast(
													context,
													(tv.currentEditKeyShow != null ? tv.currentEditKeyShow : "")
															+ context
																	.getResources()
																	.getString(
																			CR.getStringsId(context,
																					"todo_cannot_be_empty")),
													Toast.LENGTH_SHORT);
									return true;
								}
							}
						} else {
							LogTools.e("未找到id为" + buf + "的组件");
						}
					} catch (Exception e) {
						LogTools.e(e);
					}
				}
			}
		}
		return false;
	}

	public void dataInit() throws Exception {
		// setContentView must come before findViewById, or the detail layout would not be found.
		setContentView(CR.getLayoutId(this, "todo_detail_info"));
		detailLayout = (LinearLayout) findViewById(CR.getIdId(this, "todo_flow_detail_layout"));
		intent = getIntent();

		/** 获取传递过来的单据数据 */
		String data = intent.getStringExtra("detailJson");
		// A missing or malformed "detailJson" throws here, and onCreate then skips viewInit.
		jsonObj = new JSONObject(data);

		taskuuid = intent.getStringExtra("taskUUID");
		title = intent.getStringExtra("title");
		btnName = intent.getStringExtra("btnName"); //button名称
		// context is set here because viewInit and the validation toasts use it.
		context = this;
		titleTV = getMiddleTextView();
		if (title != null) {
			titleTV.setText(title);
		}
		showRightBarButton(true);
		MPImageButton right = getRightBarButton();
		// The right bar button is shown with a handler that does nothing.
		right.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void buttonRegionSubmit() {
	}

	public void getResultJson() {
		List<TodoView> listView = new ArrayList<TodoView>();
		resultJson = null;
		for (int i = 0; i < flow.listRegion.size(); i++) {
			listView.add(flow.listRegion.get(i));
		}
		try {
			Map<Object, Object> map = makeJson(listView);
			resultJson = new JSONObject(map);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	/**
	 * Returns a map from field name to value, or to a nested JSONObject for grouped views. A
	 * failed required check shows a toast and returns null, and every recursive caller passes that
	 * null upward, so one empty field aborts the whole result. A view with a null or empty name,
	 * or hidden set to "1", adds nothing. Because this is a HashMap, a repeated name overwrites
	 * the earlier entry.
	 */
	public Map<Object, Object> makeJson(List<TodoView> tvs) throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		if (tvs != null) {
			for (int i = 0; i < tvs.size(); i++) {
				// 这里必须根据数据名来判断是否传递数据
				if (null != tvs.get(i).name && !"".equals(tvs.get(i).name) && !"1".equals(tvs.get(i).hidden)) {
					/* 处理region */
					if (tvs.get(i) instanceof TodoRegion) {
						TodoRegion tr = (TodoRegion) tvs.get(i);

						// Batch and add regions marked required must have at least one row. Each
						// row that has listViews is nested under its own row name.
						if (tr instanceof TodoBatchRegion || tr instanceof TodoAddRegion) {
							if (tr.listTodoViews.size() == 0 && "required".equals(tr.validate)) {
								ToastFactory.showToast(
										context,
										tr.currentEditKeyShow
												+ context.getResources().getString(
														CR.getStringsId(context, "todo_cannot_be_empty")),
										Toast.LENGTH_SHORT);
								return null;
							}
							for (int j = 0; j < tr.listTodoViews.size(); j++) {
								TodoView tv = tr.listTodoViews.get(j);
								if (tv.listViews != null) {
									Map<Object, Object> mapTr = makeJson(tv.listViews);
									if (null != mapTr) {
										map.put(tv.name, new JSONObject(mapTr));
									} else {
										return null;
									}
								}
							}
						} else {
							// Other regions nest their children under the region name, and a
							// region with no children is left out.
							if (null != tr.listTodoViews && tr.listTodoViews.size() > 0) {
								Map<Object, Object> mapTv = makeJson(tr.listTodoViews);
								if (null != mapTv) {
									map.put(tr.name, new JSONObject(mapTv));
								} else {
									return null;
								}
							}
						}
					}
					/* 处理非region */
					else {
						TodoView tv = tvs.get(i);

						if (tv instanceof TodoTransferView) {
							TodoTransferView ttfv = (TodoTransferView) tv;
							// A transfer view counts only when checked. Its first child must be
							// non-empty, and its children are written flat into this map rather
							// than nested.
							if (ttfv.isTransferChecked) {
								for (int j = 0; j < ttfv.listViews.size(); j++) {
									if (j == 0
											&& (ttfv.listViews.get(j).currentEditValueShow == null || "".equals(ttfv.listViews
													.get(j).currentEditValueShow))) {
										ToastFactory.showToast(
												context,
												ttfv.listViews.get(j).currentEditKeyShow
														+ context.getResources().getString(
																CR.getStringsId(context, "todo_cannot_be_empty")),
												Toast.LENGTH_SHORT);
										return null;
									}
									map.put(ttfv.listViews.get(j).name,
											ttfv.listViews.get(j).currentEditValueShow != null ? ttfv.listViews.get(j).currentEditValueShow
													: "");
								}
							}
						} else if (tv instanceof TodoLableView && tv.viewJson.has("children")) {
							// New region views are built from the "children" JSON, and their
							// values are collected, not values from views on screen.
							List<TodoView> listView = new ArrayList<TodoView>();
							JSONArray jArr = tv.viewJson.getJSONArray("children");
							for (int j = 0; j < jArr.length(); j++) {
								listView.add(TodoRegion
										.TodoRegionFactory(context, tv, jArr.getJSONObject(j)));
							}

							if (listView.size() > 0) {
								Map<Object, Object> mapLabel = makeJson(listView);
								if (null != mapLabel) {
									map.put(tv.name, new JSONObject(mapLabel));
								} else {
									return null;
								}
							}
						} else if (tv instanceof TodoRegMatchView || tv instanceof TodoRadioView
								|| tv instanceof TodoCheckBoxView) {
							// Reg-match, radio and checkbox views prefer value over the displayed
							// text, falling back to "".
							map.put(tv.name, tv.value != null ? tv.value
									: tv.currentEditValueShow != null ? tv.currentEditValueShow : "");
						} else if (tv instanceof TodoTableRowView || tv.listViews != null) {
							Map<Object, Object> mapTv = makeJson(tv.listViews);
							if (null != mapTv) {
								map.put(tv.name, new JSONObject(mapTv));
							} else {
								return null;
							}
						} else if (tv instanceof TodoSwitchView) {
							map.put(tv.name, tv.value);
						} else if (tv instanceof TodoDepartmentView) {
							TodoDepartmentView deptView = (TodoDepartmentView) tv;
							// The department value is parsed as a JSON array, "hrName" is dropped
							// from each element unless isHasHrName is set, and the array is stored
							// as a string.
							JSONArray jsonArry = new JSONArray(deptView.value);
							// isHasHrName为true时保留hrName，否则去掉hrName
							if (!deptView.isHasHrName) {
								for (int j = 0; j < jsonArry.length(); j++) {
									JSONObject jsonObject = jsonArry.getJSONObject(j);
									jsonObject.remove("hrName");
								}
							}
							map.put(tv.name, jsonArry.toString());
						}
						else if (tv instanceof TodoLableView && tv.isHasDetail) {
							map.put(tv.name, tv.value != null ? tv.value : "");
						} else {
							map.put(tv.name, tv.currentEditValueShow != null ? tv.currentEditValueShow : "");
						}

						// The required check runs after the value is written. Switches must have
						// value "1", and other views need a non-empty currentEditValueShow.
						// Transfer views were checked above.
						if (!(tv instanceof TodoTransferView)) {
							if ("required".equals(tv.validate)
									&& (tv.currentEditValueShow == null || "".equals(tv.currentEditValueShow))
									&& !(tv instanceof TodoSwitchView)) {
								ToastFactory.showToast(
										context,
										tv.currentEditKeyShow
												+ context.getResources().getString(
														CR.getStringsId(context, "todo_cannot_be_empty")),
										Toast.LENGTH_SHORT);
								return null;
							} else if ("required".equals(tv.validate) && tv instanceof TodoSwitchView
									&& !"1".equals(tv.value)) {
								ToastFactory.showToast(
										context,
										tv.currentEditKeyShow
												+ context.getResources().getString(
														CR.getStringsId(context, "todo_did_not_choose")),
										Toast.LENGTH_SHORT);
								return null;
							}
						}
					}
				}
				if (tvs.get(i).parent instanceof TodoBatchView) {
					if (i == tvs.size() - 1) {
						map.put("checked", ((TodoBatchView) tvs.get(i).parent).checkView.isChecked() ? "1" : "0");
					}
				}
			}
		}
		return map;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}

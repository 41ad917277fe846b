package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.todo.detail.TodoNetworkTask;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TodoCheckBoxView extends TodoRadioView {
	private String oldValue,newValue;

	public TodoCheckBoxView(Context context, View parent, JSONObject json) throws Exception {
		super(context);
		/* 数据转换初始化 */
		dataInit(context, parent, json);
		/* 显示名称等信息 */
		setShowKeyText(context, json);
		setShowValueText(context, json);
		// The Activity is kept because the OK handler reads taskUUID from this activity's launch
		// intent; a context that is not an Activity throws ClassCastException here.
		thisActivity = (Activity)context;
		if (parent instanceof TodoRegion) {
			/* 向右箭头 */
			setImageBtn(context, json);
			/* 分隔线 */
			setSeparateLine(context, json);
		}
		/* 设置监听事件 */
		setOnClickListener(this);
		med_value.setText(currentEditValueShow);
		if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
			med_value.setHint(context.getResources().getString(CR.getStringsId(context, "todo_hint_to_choose")));
		}
		if ("1".equals(hidden)) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void showListDialog(String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 对话框布局
		final View view = inflater.inflate(CR.getLayoutId(context, "todo_task_edit_dialog_with_button"), null);
		final ListView listview = (ListView) view.findViewById(CR.getIdId(context, "select_grade"));
		listview.setCacheColorHint(0);
		// The adapter reads editOptions and currentEditValueShow directly, so the rows show the
		// selection as it stands when the dialog opens.
		listview.setAdapter(new EditCheckboxBase());
		listview.setOnItemClickListener(CheckBoxListClick);
		// 标题布局
		View titleView = inflater.inflate(CR.getLayoutId(context, "dialog_title"), null);
		((TextView) titleView.findViewById(CR.getIdId(context, "dialog_title"))).setText(title);
		// 对话框
		MPDialog builder = new MPDialog(context, CR.getStyleId(context, "baseDialog"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setTitleContentView(titleView, lp);
		builder.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A request goes out only when the value differs from the one seen at
						// opening, or either side is null, and newValue is set. newValue is not
						// cleared between dialogs, so after an earlier tap, pressing OK without a
						// new tap finds it equal to oldValue, unless value was changed elsewhere.
						if((oldValue==null|| newValue==null) || !oldValue.equalsIgnoreCase(newValue)){
								//根据old和newValue is not null 判断是update request
							if(null!=newValue){
				                try {
				                	if(itemChange != null && id!=null){
				                		/*
				                		 * 当该对象绑定了级联事件时，获取数据
				                		 */
				                		/* 获取TaskUUID */
				        				Intent intent = thisActivity.getIntent();
				        				@SuppressWarnings("unused")
				        				String appID=intent.getStringExtra("appID");
				        				String taskUUID = intent.getStringExtra("taskUUID");
				        				@SuppressWarnings("unused")
				        				String appName = intent.getStringExtra("appName");
				        				
				        				
				        				// The URL is everything after the first colon of
				        				// itemChange, e.g. "x:expand/url" gives "expand/url"; with
				        				// no colon indexOf returns -1 and the whole string is
				        				// used.
				        				updateRealUrl = itemChange.substring(itemChange.indexOf(":") + 1, itemChange.length());
			    						// 参数包装json
			    						JSONObject json = new JSONObject();
			    						json.put("taskuuid", taskUUID);
			    						/* http请求参数初始化 */
			    						parameters = new HashMap<>();
			    						json.put("language", RLUtility.getRequestLang(thisActivity));
										/* 参数包装为json格式 */
										JSONObject params = new JSONObject();
										/*
										 * 拼装传递到后台的json内容
										 * */
										params.put(id, value);
										if(itemChangeParams != null)
										{
											// itemChangeParams is a comma-separated list of other
											// field ids. Each one is found by tag anywhere in the
											// flow; fields that are not found are skipped, and a
											// null value is sent as "".
											String[] ids = itemChangeParams.split(",");
											for(String strId : ids)
											{
												TodoView todoView = (TodoView)parentRegion.parentFlow.findViewWithTag(strId);
												if(todoView != null)
												{
													params.put(strId, todoView.value == null ? "" : todoView.value);
												}
											}
										}

										json.put("params", params);
										if(parentRegion.parentFlow.preserve!=null){
											parameters.put("preserve", parentRegion.parentFlow.preserve);
										}
										parameters.put("json", json.toString());
										parameters.put("method", "getExpandInfo");
										parameters.put("url", updateRealUrl);
										parameters.put("lang", RLUtility.getLanguage(context));
										JSONObject parametersJson = new JSONObject(parameters);//请求参数json
										LogTools.w("TodoEnterableView", "级联提交json：" + parametersJson);// 打印提交数据
										// The task receives this view, the "update" tag and the
										// activity's HTTP error handler; the context must be a
										// BaseFragmentActivity for the cast to succeed.
										task = new TodoNetworkTask(context, getUpdateUrl(), parameters, ((BaseFragmentActivity)context).getHttpErrorHandler(), TodoCheckBoxView.this, "update");
										task.execute(parameters);
				                	}
				                } catch (Exception e) {
				                	// Any JSON or cast failure while building the request is
				                	// logged and the request is dropped; the dialog is already
				                	// dismissed at that point.
				                	LogTools.e(e);
								}
							}
						}
					}
				});
		lp.topMargin = DisplayUtils.dip2px(getContext(), 5.0f);
		lp.leftMargin = DisplayUtils.dip2px(getContext(), 5.0f);
		lp.rightMargin = DisplayUtils.dip2px(getContext(), 5.0f);
		lp.bottomMargin = DisplayUtils.dip2px(getContext(), 5.0f);
		builder.setBodyContentView(view, lp);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		editDialog = builder;
		editDialog.show();
		// Set after show, so the OK handler compares against the value as it was before any tap in
		// this dialog.
		oldValue = this.value;
	}

	/**
	 * 点击listitem事件处理
	 */
	private AdapterView.OnItemClickListener CheckBoxListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			ImageView image = (ImageView) view.findViewById(CR.getIdId(context, "edit_dialog_item_image"));
			// The selection is rebuilt from currentEditValueShow on every tap, in editOptions
			// order; getView has already turned a null currentEditValueShow into "" before any row
			// can be tapped. Matching is by label, so options that share a label are selected
			// together.
			List<String> valueList = new ArrayList<String>();
			for (String key : editOptions) {
				String[] currentKeyValue = currentEditValueShow.split(",");
				for (String valuePeace : currentKeyValue) {
					if (key.split("\\|")[0].equals(valuePeace)) {
						valueList.add(key);
						break;
					}
				}
			}
			// 判断点击的
			if (valueList.contains(editOptions[position])) {
				image.setBackgroundResource(CR.getDrawableId(context, "todo_btn_check_off1"));
				valueList.remove(editOptions[position]);
			} else {
				image.setBackgroundResource(CR.getDrawableId(context, "todo_btn_check_on1"));
				valueList.add(editOptions[position]);
			}
			image.invalidate();
			// sbEdit's length decides where the commas go; its text itself is not stored anywhere.
			StringBuffer sbText = new StringBuffer("");
			StringBuffer sbEdit = new StringBuffer("");
			StringBuffer sbValue = new StringBuffer("");
			for (String keyList : valueList) {
				if (sbEdit.length() == 0) {
					sbEdit.append(keyList);
					sbText.append(keyList.split("\\|")[0]);
					sbValue.append(keyList.split("\\|")[1]);
				} else {
					sbEdit.append("," + keyList);
					sbText.append("," + keyList.split("\\|")[0]);
					sbValue.append("," + keyList.split("\\|")[1]);
				}
			}
			med_value.setText(sbText.toString());
			// currentEditValueShow holds the labels and value holds the matching values in the
			// same order; both feed the next tap and the OK handler.
			currentEditValueShow = sbText.toString();
			value = sbValue.toString();
			newValue = value;
			med_value.invalidate();
		}
	};

	// baseAdapter
	class EditCheckboxBase extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero when editOptions is null or empty, so the list shows no rows instead of
			// failing.
			int count = 0;
			if ((editOptions != null) && (editOptions.length >= 1)) {
				count = editOptions.length;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			String item = null;
			if ((editOptions != null) && (editOptions.length >= 1)) {
				item = editOptions[position];
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
			// child views again.
			if (convertView == null) {
				convertView = inflater.inflate(CR.getLayoutId(context, "todo_eidt_dialog_listitem"), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(CR.getIdId(context, "edit_dialog_item_text"));
				holder.icon = (ImageView) convertView.findViewById(CR.getIdId(context, "edit_dialog_item_image"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(editOptions[position].split("\\|")[0]);

			if(currentEditValueShow == null){
				currentEditValueShow = "";
			}

			// Splitting "" yields one empty element, so the loop always runs and every row, new or
			// recycled, gets an explicit on or off icon; the break keeps "on" once a label
			// matches.
			String[] currentKeyValue = currentEditValueShow.split(",");
			for (String key : currentKeyValue) {
				if (editOptions[position].split("\\|")[0].equals(key)) {
					holder.icon.setBackgroundResource(CR.getDrawableId(context, "todo_btn_check_on1"));
					break;
				} else {
					holder.icon.setBackgroundResource(CR.getDrawableId(context, "todo_btn_check_off1"));
				}
			}
			return convertView;
		}
	}
}

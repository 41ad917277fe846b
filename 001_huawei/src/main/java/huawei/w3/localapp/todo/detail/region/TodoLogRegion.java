package huawei.w3.localapp.todo.detail.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.todoview.TodoSubmitView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.ToastFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * <p>Title: TodoLogRegion</p>
 * <p>Description: 签批意见区块</p>
 */
public class TodoLogRegion extends TodoRegion {
	public ImageView rightSignImg;
	public JSONObject dataJson;
	
	public TodoLogRegion(Context context, View parent, JSONObject json) {
		// dataInit runs before parentFlow is assigned, so nothing in dataInit can use the flow.
		super(context);
		dataInit(context, parent, json);
		if (parent instanceof TodoFlow) {
			this.parentFlow = (TodoFlow) parent;
		}
	}
	
	@Override
	public void dataInit(Context context, View parent, JSONObject json) {
		this.context = context;
		
		LinearLayout.LayoutParams regionLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(regionLayoutParams);
		
		openSignImg = new ImageView(context);
		// The id 1001 lets the title text be placed RIGHT_OF this image.
		openSignImg.setId(1001);
		RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		boxLayoutParams.leftMargin = margin;
		boxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		openSignImg.setLayoutParams(boxLayoutParams);
		openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_none"));
		
		rightSignImg = new ImageView(context);
		RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		rightLayoutParams.rightMargin = margin;
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightSignImg.setLayoutParams(rightLayoutParams);
		rightSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_up"));
		
		// A missing "typeName" or "children" key makes these calls throw. The error is only
		// logged, and dataJson keeps whatever was put into it before the failure.
		try {
			this.setTodoRegionTitle(context, json);
			makeDataJson(json);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}
	
	/**
	 * Builds {"show": typeName, "type": "label", "children": [...]}, the shape sent as
	 * "detailJson" to the detail screen.
	 */
	private void makeDataJson(JSONObject json) throws JSONException {
		this.dataJson = new JSONObject();
		this.dataJson.put("show", json.getString("typeName"));
		this.dataJson.put("type", "label");
		this.dataJson.put("children", json.getJSONArray("children"));
	}
	
	@Override
	public void setTodoRegionTitle(Context context, JSONObject json) throws Exception{
		// 标题栏
		titleLayout = new RelativeLayout(context);
		titleLayout.setMinimumHeight(DisplayUtils.dip2px(getContext(), 45));
		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		titleLayout.setLayoutParams(rlayoutParams);
		titleLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
		titleLayout.setPadding(0, titleMargin, 0, titleMargin);
		titleLayout.setOnClickListener(this);
		titleLayout.addView(openSignImg);
		titleLayout.addView(rightSignImg);
		
		TextView txtTitle = new TextView(context);
		RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		tLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tLayoutParams.rightMargin = margin;
		tLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1001);
		
		txtTitle.setFocusable(false);
		txtTitle.setFocusableInTouchMode(false);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setShadowLayer(1, 0, 1.5f, Color.parseColor("#ffffff"));
		txtTitle.setTextColor(Color.parseColor("#666465"));
		txtTitle.setTextSize(TODO_TEXTSIZE_18);
		txtTitle.setLayoutParams(tLayoutParams);
		// title is set only for a non-blank typeName; otherwise the text view stays empty.
		if (json.has("typeName") && ! "".equals(json.getString("typeName").trim())) {
			this.title = json.getString("typeName");
			txtTitle.setText(this.title);
		}
		titleLayout.addView(txtTitle);
		this.addView(titleLayout);
		
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Nothing happens unless dataJson holds a non-empty "children" array, so a region with
			// no entries never opens the detail screen.
			if (this.dataJson.has("children")) {
				JSONArray transString = this.dataJson.getJSONArray("children");
				if (transString.length() > 0) {
					if (this.parentFlow != null) {
						// Clears focus from the submit view's remark field before leaving the
						// screen.
						TodoSubmitView tsv = this.parentFlow.tsv;
						if (tsv != null) {
							tsv.txt_remark.clearFocus();
						}
					}
					Intent detailInfo = new Intent();
					detailInfo.setClass(context, TodoDetailInfoActivity.class);
					detailInfo.putExtra("taskUUID", ((Activity)context)
							.getIntent().getStringExtra("taskUUID"));
					if (dataJson != null) {
						detailInfo.putExtra("detailJson", this.dataJson.toString());
						if (context instanceof TodoNewTaskActivity) {
							((TodoNewTaskActivity) context).startActivityForResult(
									detailInfo, 6);
						} else {
							((TodoDetailInfoActivity) context).startActivityForResult(
									detailInfo, 6);
						}
					} else {
						ToastFactory.makeText(context, "viewJson为空!");
					}
				}
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
	}
}

package huawei.w3.localapp.todo.detail.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.todoview.TodoAddView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>Title: TodoAddRegion</p>
 * <p>Description: 添加信息区块</p>
 */
public class TodoAddRegion extends TodoRegion {
	private Context context;
	
	public TodoAddView bav;
	
	public TodoAddRegion(Context context, View parent, JSONObject json) throws Exception {
		super(context, json);
		try {
			dataInit(context, parent, json);
			if (parent instanceof TodoFlow) {
				this.parentFlow = (TodoFlow) parent;
			}
			//显示区块的分组名称
			String typeName = "";
			if(json.has("typeName")){
				typeName = json.getString("typeName");
			}
			//有分组名称时显示标题栏
			if (! "".equals(typeName) && this.parentFlow.listRegion != null) {
				setTodoRegionTitle(context, json);
			}
			this.context = context;
			this.viewJson = json;
			if (json.has("operations")) {
				this.listTodoViews = new ArrayList<TodoView>();

				JSONArray jArrayOperation = json.getJSONArray("operations");
				if (jArrayOperation != null && jArrayOperation.length() > 0) {
					bav = (TodoAddView) TodoView.TodoViewFactory(context, this, json);
				}
				
				// itemLayout is added whenever the "operations" key exists, even if the array is
				// empty.
				addView(this.itemLayout);
			}
			// Registration needs parentFlow to be set, just as the title check above does.
			this.parentFlow.tmpAddRegion = this;
			// A hidden value of "1" hides the whole region, title included.
			if ("1".equals(hidden)) {
				TodoAddRegion.this.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogTools.e(e);
		}
	}
	
	@Override
	public void setTodoRegionTitle(Context context, JSONObject json) throws Exception{
		// 标题栏
		titleLayout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		titleLayout.setMinimumHeight(DisplayUtils.dip2px(getContext(), 45));
		
		titleLayout.setLayoutParams(rlayoutParams);
		titleLayout.setBackgroundResource(CR.getDrawableId(context, "todo_title_bg"));
		titleLayout.setPadding(0, titleMargin, 0, titleMargin);
		titleLayout.addView(openSignImg);
		
		TextView txtTitle = new TextView(context);
		RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		tLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1001);
		// A missing or blank typeName hides the bar and clears isTitleVisible; a non-blank one
		// shows it as the title text.
		if (json.has("typeName") && ! "".equals(json.getString("typeName").trim())) {
			txtTitle.setText(json.getString("typeName"));
			isTitleVisible = true;
		} else if (!json.has("typeName") || "".equals(json.getString("typeName").trim())) {
			titleLayout.setVisibility(View.GONE);
			isTitleVisible = false;
		}
		if (context instanceof TodoDetailInfoActivity) {
			collapsed = json.has("collapsed")?json.getString("collapsed"):"0";
		} else {
			collapsed = json.has("collapsed")?json.getString("collapsed"):"1";
		}
		// "0" tags the bar "0" and shows the down arrow. "2" makes the bar non-clickable, forces
		// it visible and shows no arrow. Any other value tags it "1" and shows the up arrow.
		if ("0".equals(collapsed)) {
			titleLayout.setTag("0");
			openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_down"));
		} else if ("2".equals(collapsed)) {
			isClickable = false;
			titleLayout.setVisibility(View.VISIBLE);
			openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_none"));
		} else {
			titleLayout.setTag("1");
			openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_up"));
		}
		
		txtTitle.setFocusable(false);
		txtTitle.setFocusableInTouchMode(false);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setTextColor(Color.parseColor("#666465"));
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TODO_TEXTSIZE_18);
		txtTitle.setLayoutParams(tLayoutParams);
		titleLayout.addView(txtTitle);
		
		ImageView addImg = new ImageView(context);
		RelativeLayout.LayoutParams addImageLayoutPa = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		addImageLayoutPa.addRule(RelativeLayout.CENTER_VERTICAL);
		addImageLayoutPa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addImageLayoutPa.rightMargin = margin;
		// The plus icon has its own listener, so tapping it adds an entry, while taps elsewhere on
		// the bar go to this region's onClick.
		addImg.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(context, "todo_blue_plus_selector")));
		addImg.setOnClickListener(new AddViewOnClickListener());
		addImg.setLayoutParams(addImageLayoutPa);
		titleLayout.addView(addImg);
		
		titleLayout.setOnClickListener(this);
		
		this.addView(titleLayout);
	}

	class AddViewOnClickListener implements OnClickListener {

		public AddViewOnClickListener() {
		}
		@Override
		public void onClick(View v) {
			// Marks this region as the flow's currentRegion before the add screen is launched.
			TodoAddRegion.this.parentFlow.currentRegion = TodoAddRegion.this;
			Intent detailInfo = new Intent();
			detailInfo.setClass(context, TodoDetailInfoActivity.class);
			// context must be an Activity, because its intent supplies taskUUID and it starts the
			// result request.
			detailInfo.putExtra("taskUUID", ((Activity) context)
					.getIntent().getStringExtra("taskUUID"));
			// group is this region's position in the flow's list, or -1 if the region is not in
			// it.
			int group = TodoAddRegion.this.parentFlow.listRegion
					.indexOf(TodoAddRegion.this);
			JSONObject postJson = TodoAddRegion.this.viewJson;
			// With existing child views, the last one's JSON is sent as the template. With none,
			// flagFirst marks this as the first entry and the region's own JSON is sent.
			if (TodoAddRegion.this.listTodoViews.size() > 0) {
				TodoView todoView = TodoAddRegion.this.listTodoViews
						.get(TodoAddRegion.this.listTodoViews.size() - 1);
				postJson = todoView.viewJson;
			} else if (TodoAddRegion.this.listTodoViews.size() == 0){
				detailInfo.putExtra("flagFirst", true);
			}
			if (postJson != null) {
				detailInfo.putExtra("viewCount", TodoAddRegion.this.listTodoViews
						.size());
				detailInfo.putExtra("group", group);
				detailInfo.putExtra("action", "add");
				detailInfo.putExtra("detailJson", postJson.toString());
				((Activity) context).startActivityForResult(
						detailInfo, 3);
			} else {
				ToastFactory.makeText(context, "viewJson为空!");
			}
		}
	}
}

package huawei.w3.localapp.todo.detail.region;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoButtonDetailActivity;
import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.todoview.TodoFilesView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 分组
 * 
 */
public abstract class TodoRegion extends TodoView {
	
	/**区域内的视图集合*/
	public List<TodoView> listTodoViews;

	/**本区域内的文件视图集合*/
	protected TodoFilesView curTodoFilesView;
	
	/**增加标题区域*/
	protected int titleMargin = DisplayUtils.dip2px(getContext(), 4); //标题区域和主操作的间距 
	/**标题*/
	public String title;
	/**标题层*/
	public RelativeLayout titleLayout;
	/**标题展开图标*/
	public ImageView openSignImg;
	/**就1行、2行、3行...的那个行布局*/
	public LinearLayout itemLayout;
	/**区域是否折叠*/
	public String collapsed;
	
	/**主操作层*/
	public TodoFlow parentFlow;
	/**当前响应的view*/
	public TodoView currentView;
	
	/**标题是否可见*/
	public boolean isTitleVisible = true;
	
	/**
	 * Cleared when collapsed is "2". That mode pins the region open, so taps on the title then do
	 * nothing.
	 */
	protected boolean isClickable = true;
	
	
	public TodoRegion(Context context){
		super(context);
	}
	
	/**
	 * 带json数据
	 */
	public TodoRegion(Context context, JSONObject json) throws Exception {
		super(context, json);
		
	}
	
	/**
	 * Sets up the collapse mode, the vertical full-width layout, the arrow image, the optional
	 * title and an empty vertical itemLayout, then applies the starting collapse state. Any
	 * exception is logged, so fields built after the failure stay null.
	 */
	@Override
	public void dataInit(Context context, View parent, JSONObject json){
		super.dataInit(context, parent, json);
		try {
			if((context instanceof TodoDetailInfoActivity) || (context instanceof TodoButtonDetailActivity)){
				// When the JSON gives no value, the mode defaults to "0" (expanded) inside the two
				// detail activities and to "1" (collapsed) anywhere else.
				collapsed = json.has("collapsed") ? json.getString("collapsed") : "0";
			}
			else {
				collapsed = json.has("collapsed") ? json.getString("collapsed") : "1";
			}
			
			LinearLayout.LayoutParams regionLayoutParams = 
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(regionLayoutParams);
			openSignImg = new ImageView(context);
			// The fixed id lets setTodoRegionTitle place the title text RIGHT_OF the arrow.
			openSignImg.setId(1001);
			RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			boxLayoutParams.leftMargin = margin;
			boxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			openSignImg.setLayoutParams(boxLayoutParams);
			
			// 普通区域才加载标题，批量区域放在批量区域view近加载
			if(!json.has("fieldType")
					|| (!"batch".equals(json.getString("fieldType"))
					&& !"copy".equals(json.getString("fieldType")))) {
				// For fieldType batch or copy, titleLayout stays null here and isTitleVisible
				// keeps its default of true.
				setTodoRegionTitle(context, json);
			}
			
			itemLayout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayout.setLayoutParams(layoutItem);
			itemLayout.setOrientation(VERTICAL);
			
			if (!"0".equals(collapsed) && !"2".equals(collapsed) &&
					isTitleVisible && !(context instanceof TodoDetailInfoActivity)) {
				itemLayout.setVisibility(View.GONE);
				openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_up"));
			}else if ("2".equals(collapsed)){
				itemLayout.setVisibility(View.VISIBLE);
				openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_none"));
				isClickable = false;
			}
					
		} catch (Exception ex) {
			LogTools.e(ex);
		}
	}
	
	/**
	 * Chooses the subclass by trimmed fieldType. batch, copy and batchTableRow each need a
	 * non-empty typeName, or null is returned. For any other fieldType or none, a non-empty
	 * typeName together with a non-empty children array gives a log region, and anything else
	 * gives a normal region.
	 */
	public static TodoRegion TodoRegionFactory(Context context, View parent, JSONObject json)throws Exception {
		TodoRegion tr = null;
		// 按字符匹配  batch
		if (json.has("fieldType") 
				&& "batch".equals(json.getString("fieldType").trim())) {
			if (json.has("typeName") && !"".equals(json.getString("typeName"))) { 
				tr = new TodoBatchRegion(context, parent, json);
			}
		} else if (json.has("fieldType")
				&& "copy".equals(json.getString("fieldType").trim())) {
			if (json.has("typeName") && !"".equals(json.getString("typeName"))) {
				tr = new TodoAddRegion(context, parent, json);
			}
		} else if (json.has("fieldType")
				&& "batchTableRow".equals(json.getString("fieldType").trim())) {
			if (json.has("typeName") && !"".equals(json.getString("typeName"))) {
				tr = new TodoTableRowRegion(context, parent, json);
			}
			
		} else if (json.has("typeName") && !"".equals(json.getString("typeName"))
				&& json.has("children") && json.getJSONArray("children").length()>0){
			tr = new TodoLogRegion(context, parent, json);
	
		} else { // normal region
			tr = new TodoNormalRegion(context, parent, json);
		}
		
		return tr;
	}
	
	/**
	 * 设置标题，批量执行单独设置标题
	 * @param context
	 * @param json
	 */
	public void setTodoRegionTitle(Context context, JSONObject json) throws Exception {
		// Builds a title bar at least 45 dp high, with the arrow on the left and the text to its
		// right, and appends it to this region.
		titleLayout = new RelativeLayout(context);
		titleLayout.setMinimumHeight(DisplayUtils.dip2px(getContext(), 45));
		
		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(rlayoutParams);
		titleLayout.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(context, "todo_title_bg")));
		titleLayout.setPadding(0, this.titleMargin, 0, this.titleMargin);		
		// The listener is this region, so onClick can tell title taps apart by comparing the
		// clicked view with titleLayout.
		titleLayout.setOnClickListener(this);
		
		// 添加图标
		titleLayout.addView(openSignImg);
		
		// 添加标题
		TextView txtTitle = new TextView(context);
		RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tLayoutParams.rightMargin = margin;
		
		tLayoutParams.addRule(RelativeLayout.RIGHT_OF, openSignImg.getId());

		// 区域标题以typeName属性为标题，如无typeName属性则隐藏标题
		if (json.has("typeName") && !"".equals(json.getString("typeName").trim())) {
			title = json.getString("typeName");
			txtTitle.setText(title);
			isTitleVisible = true;
		} else if (!json.has("typeName") || "".equals(json.getString("typeName").trim())) {
			titleLayout.setVisibility(View.GONE);
			isTitleVisible = false;
		}

		txtTitle.setFocusable(false);
		txtTitle.setFocusableInTouchMode(false);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);			
		txtTitle.setShadowLayer(1.f, 0, 1.5f, Color.parseColor("#ffffff"));
		txtTitle.setTextColor(Color.parseColor("#666465"));
		txtTitle.setTextSize(TODO_TEXTSIZE_18);
		
		txtTitle.setLayoutParams(tLayoutParams);
		
		titleLayout.addView(txtTitle);
		

		//区域是否折叠
		if("1".equals(collapsed)){
			titleLayout.setTag("1");
			openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_up"));
		}else{
			titleLayout.setTag("0");
			openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_down"));
		}
		addView(titleLayout);
	}
		
	@Override
	public void onClick(View v) {
		if(v instanceof TodoView) {
			currentView = (TodoView) v;
		}
		
		if(v == titleLayout && isClickable){
			if("1".equals(titleLayout.getTag().toString())){//折叠
				itemLayout.setVisibility(View.VISIBLE);
				openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_down"));
				titleLayout.setTag("0");
			}else{//展开
				itemLayout.setVisibility(View.GONE);
				openSignImg.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_up"));
				titleLayout.setTag("1");
			}
		}
	}
	
	public TodoFilesView getCurTodoFilesView() {
		return this.curTodoFilesView;
	}
	
	public void setCurTodoFilesView(TodoFilesView tfv) {
		this.curTodoFilesView = tfv;
	}

}

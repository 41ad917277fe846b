package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.TodoTableRowInfoActivity;
import huawei.w3.localapp.todo.detail.common.TodoScreenTool;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoTableRowView extends TodoView {
    /** 是否有子项 */
    private boolean hasChildren;
    /** 要显示的视图序列 */
    public List<String> operationsOrder;
    /**
     * Label copies built in the constructor and shown by setShowViews, in the order they were
     * added.
     */
    private List<TodoLableView> showTodoViewList;
    /**
     * Negative padding that pulls stacked label rows closer together; initPaddingValue may change
     * it before setShowViews reads it.
     */
    private int paddingVal = -20;

    public TodoTableRowView(final Context context,final View parent,
            JSONObject json) throws Exception {
        super(context);
        if(context instanceof Activity){
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
            TodoScreenTool.setDisplayMetrics(dm);
        }
        if (parent == null)
        	dataInit(context, json);
        else
        	dataInit(context, parent, json);
        // 生成各处理项的视图
        listViews = new ArrayList<TodoView>();
        JSONArray jsonArray = json.getJSONArray("operations");
        for (int i = 0; i < jsonArray.length(); i++) {
            TodoView todoView = TodoView.TodoViewFactory(context, this, jsonArray.getJSONObject(i));
            // The operation views stay off the touch and focus path, so taps reach the row itself.
            todoView.setBackgroundDrawable(null);
            todoView.setFocusable(false);
    	    todoView.setClickable(false);
            listViews.add(todoView);
        }

        showTodoViewList = new ArrayList<TodoLableView>();
        // With an explicit order, each name yields one label for every operation whose name
        // matches it. Names with no match are skipped, and a name listed twice gives two labels.
        if(operationsOrder != null){
            for (String name: operationsOrder) {
            	for (int i = 0; i < listViews.size(); i++) {
            		TodoView todoView = listViews.get(i);
            		if(name.equals(listViews.get(i).name)){
            			// Copies the JSON by serialising and parsing it again, so the "value" and
            			// "type" changes below never touch the original view's viewJson.
            			JSONObject viewJson = new JSONObject(todoView.viewJson.toString());
    				    //加上以下代码，则下拉列表显示中文，提交显示value
    				    if (todoView instanceof TodoCheckBoxView || todoView instanceof TodoRadioView ||
    				    		todoView instanceof TodoRegMatchView ) {
    				    	TodoEnterableView teb = (TodoEnterableView) todoView;
    				    	viewJson.put("value", teb.getShowTextByValue(teb.value));
    				    }
    				    viewJson.put("type", "label");
    			        showTodoViewList.add((TodoLableView) TodoView.TodoViewFactory(context, this, viewJson));
            		}
            	}				        
		    }
        }else{
        	for (int i = 0; i < listViews.size(); i++) {
        		// Without an order, only indices 0 to 2 are candidates and file views are dropped.
        		// If operation 1 is a file view, for example, only two labels are shown.
        		if(i <= 2){
        			TodoView todoView = listViews.get(i);
        			if(!(todoView instanceof TodoFilesView)){
        				JSONObject viewJson = new JSONObject(todoView.viewJson.toString());
    				    //加上以下代码，则下拉列表显示中文，提交显示value
    				    if (todoView instanceof TodoCheckBoxView || todoView instanceof TodoRadioView ||
    				    		todoView instanceof TodoRegMatchView) {
    				    	TodoEnterableView teb = (TodoEnterableView) todoView;
    				    	viewJson.put("value", teb.getShowTextByValue(teb.value));
    				    }
    					viewJson.put("type", "label");
    					showTodoViewList.add((TodoLableView)TodoView.TodoViewFactory(context, this, viewJson));
        			}
        		}	
			}
        }

        // 根据屏幕分辨率调整行间距
        initPaddingValue();

        // 设置要显示的视图
        setShowViews();
        if (!(parent instanceof TodoRegion)) {
            setImageBtn(context, json);
        }

	    // A "hidden" value of exactly "1" removes the row from layout. Any other value, or none,
	    // keeps it visible.
	    if ("1".equals(hidden)) {
	    	setVisibility(GONE);
	    }
    }
    
    /**
     * 800*480分辨率下使用较小的行间距
     */
    private void initPaddingValue() {
		// Only the exact string "800*480" switches to the smaller spacing; any other resolution
		// keeps the default.
		String resolution = TodoScreenTool.getScreenResolution();
		if("800*480".equals(resolution)) {
			this.paddingVal = -17;
		}
	}

	/*
     * 转化传递过来的数据，生成对应的视图
     * 
     * @param context
     * @param json
     */
    public void dataInit(Context context, JSONObject json) {
        this.setBackgroundColor(Color.WHITE);
        this.context = context;
        this.viewJson = json;
        // Any JSON error is printed and swallowed, so fields read before the failure keep their
        // new values and later ones keep their old ones. The layout setup below still runs.
        try {
            // 获取当前点击的处理项目的类型，转化为小写
            type = viewJson.has("type") ? viewJson.getString("type").toLowerCase() : "none";
            hidden = json.has("hidden") ? json.getString("hidden") : null; // 是否隐藏
            name = json.has("name") ? json.getString("name") : null; // 数据库键值名称
            display = json.has("display") ? json.getString("display") : null; // 显示的键值名称
            // 获取已有的显示顺序
            if (json.has("operationsOrder")) {
                operationsOrder = new ArrayList<String>();
                JSONArray jsonArray = json.getJSONArray("operationsOrder");
                for (int i = 0; i < jsonArray.length(); i++) {
                    operationsOrder.add(jsonArray.get(i).toString());
                }
            } else {
                operationsOrder = null;
            }
            // 是否有子项
            if (json.has("hasChildren")
                    && "1".equals(json.getString("hasChildren"))) {
                hasChildren = true;
            } else {
                hasChildren = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setOrientation(VERTICAL);
        this.setLayoutParams(params);
    }
    
    @Override
    public void dataInit(Context context,View parent, JSONObject json) {
        this.setBackgroundColor(Color.WHITE);
        this.context = context;
        this.viewJson = json;
        try {
            // 获取当前点击的处理项目的类型，转化为小写
            type = viewJson.has("type") ? viewJson.getString("type").toLowerCase() : "none";
            // 父控件
            this.parent = parent;
            hidden = json.has("hidden") ? json.getString("hidden") : null; // 是否隐藏
            name = json.has("name") ? json.getString("name") : null; // 数据库键值名称
            display = json.has("display") ? json.getString("display") : null; // 显示的键值名称
            // 获取父控件（Region或Table）
            if(parent instanceof TodoRegion){
            	this.parentRegion = (TodoRegion)parent;
            }else if(!(parent instanceof TodoRegion) && parent instanceof TodoView){
            	this.parentRegion = ((TodoView) parent).parentRegion;
            }
            // 获取已有的显示顺序
            if (json.has("operationsOrder")) {
                operationsOrder = new ArrayList<String>();
                JSONArray jsonArray = json.getJSONArray("operationsOrder");
                for (int i = 0; i < jsonArray.length(); i++) {
                    operationsOrder.add(jsonArray.get(i).toString());
                }
            } else {
                operationsOrder = null;
            }
            // 是否有子项
            if (json.has("hasChildren")
                    && "1".equals(json.getString("hasChildren"))) {
                hasChildren = true;
            } else {
                hasChildren = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setOrientation(VERTICAL);
        this.setLayoutParams(params);
    }

    /**
     * 设置要显示的视图 1、添加各项的键值+显示值 2、根据是否有子项显示箭头
     * @throws Exception 
     */
    public void setShowViews() throws Exception {
        // The row layout is inflated without a parent and added at the end, so this view holds it
        // as its child.
        RelativeLayout rlayout = (RelativeLayout) LayoutInflater
                .from(getContext()).inflate(CR.getLayoutId(context, "todo_task_tablerow_view"), null);
        rlayout.setBackgroundResource(CR.getDrawableId(context, "todo_bg_selector"));
        rlayout.setOnClickListener(this);
        // mimg_icon is first assigned here, so setImageBtn and onClick depend on this method
        // having run.
        mimg_icon = (ImageView) rlayout.findViewById(CR.getIdId(context, "todo_batchview_enter"));
        // 判断image的显示情况
        if (!hasChildren) {
            mimg_icon.setVisibility(GONE);
        }
        line_layout = (LinearLayout) rlayout.findViewById(CR.getIdId(context, "todo_batchview_linearlayout"));
        for (int i = 0; i < showTodoViewList.size(); i++) {
            TodoLableView todoView = showTodoViewList.get(i);
            todoView.setBackgroundDrawable(null);
    	    todoView.setFocusable(false);
    	    todoView.setClickable(false);
    	    // Padding only applies to labels that report isLeftAndRight. The first one loses
    	    // bottom space, the last loses top space and the middle ones lose both. With a single
    	    // label, both the first and last branches run, and the second setPadding call replaces
    	    // the first. With the default value the result is (0, -20, 0, 0).
    	    if(todoView.isLeftAndRight()){
    	    	if(i == 0)
        	    	todoView.setPadding(0, 0, 0, paddingVal);
    	    	if(i == showTodoViewList.size() - 1)
        	    	todoView.setPadding(0, paddingVal, 0, 0);
    	    	if(i != 0 && i != showTodoViewList.size() - 1)
        	    	todoView.setPadding(0, paddingVal, 0, paddingVal);
    	    }
            line_layout.addView(todoView);
        }
        this.addView(rlayout);
    }
    
    /**
     * Routes icon taps to onClick, where the check v == mimg_icon recognises them.
     */
    @Override
    public void setImageBtn(Context context, JSONObject json) {
        mimg_icon.setOnClickListener(this);
    }
    
    @Override
    public void setSeparateLine(Context context, JSONObject json)
            throws Exception {
        // Appends a one-pixel-high line view after the row content as a separator.
        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#d4d4d4"));
        RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);// 设置线的布局属性
        viewLayout.height = 1;// 设置线的高度
        viewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(viewLayout);// 为线 设置布局参数
        this.addView(lineView);
    }

    /**
     * 进入下一层级
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        if (hasChildren) {
        	if(v instanceof ImageView){
            	if ((ImageView)v == mimg_icon) {
            		openDetailActivity();
            	}
            }else{
            	openDetailActivity();
            }
        }
        
    }
    
    /**
     * 进入详细信息
     */
    private void openDetailActivity(){
    	Intent detailInfo = new Intent();
        if(context instanceof Activity){
            // -1 means the extra is absent, and in that case nothing is forwarded to the detail
            // screen.
            int comeFromPageList = ((Activity)context).getIntent().getIntExtra("TABLE_ROW_INFO_COME_FROM_PAGE_LIST", -1);
            if (comeFromPageList != -1){
                detailInfo.putExtra("TABLE_ROW_INFO_COME_FROM_PAGE_LIST", comeFromPageList);
            }
        }
        detailInfo.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        detailInfo.setClass(context, TodoTableRowInfoActivity.class);
        if (viewJson != null) {
        	if(parentRegion != null && parentRegion.parentFlow != null){
        		// group is this row's region index within its flow, or -1 when the list does not
        		// contain the region. It is only sent when both the region and its flow are set.
        		int group = parentRegion.parentFlow.listRegion.indexOf(parentRegion);
        		detailInfo.putExtra("group", group);
        	}
            detailInfo.putExtra("tableRowJson", viewJson.toString());
            TodoNewTaskActivity parentActivity = (TodoNewTaskActivity) context;
            parentActivity.startActivityForResult(detailInfo, 10);
        } else {
            ToastFactory.makeText(context,"viewJson is null!");
        }
    }

}

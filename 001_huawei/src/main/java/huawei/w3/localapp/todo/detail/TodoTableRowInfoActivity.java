package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.localapp.todo.detail.todoview.TodoCheckBoxView;
import huawei.w3.localapp.todo.detail.todoview.TodoDetailButtonView;
import huawei.w3.localapp.todo.detail.todoview.TodoRadioView;
import huawei.w3.localapp.todo.detail.todoview.TodoRegMatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoSwitchView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 独立表格页面
 * 
 * 
 */
public class TodoTableRowInfoActivity extends TodoNewTaskActivity implements View.OnClickListener {
    public LinearLayout buttonView;
    /** todo详细信息布局 */
    private LinearLayout detailLayout;
    private MPImageButton rightBarButton;

    private Intent intent;
    private JSONObject jsonObj;
    private TextView title;
    /**
     * True only when a flow with regions was built and reports itself editable; decides whether
     * the edit controls are added.
     */
    private boolean isHashButton = false;
    /**
     * Value the list page stores in the "TABLE_ROW_INFO_COME_FROM_PAGE_LIST" extra to mark itself
     * as the caller.
     */
    private static final int TODO_FROM_TABLEROW_LIST_ACITIVTY=1; 
    public void showLeftBackButton() {
        MPImageButton rightBarButton = getLeftBarButton();
        if (rightBarButton != null) {
            rightBarButton.setVisibility(View.VISIBLE);
            rightBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while parsing the row JSON or building the flow is logged, and the page is
        // then left without its form.
        try {
            dataInit();
            
            if(isHashButton){
                // The button view is attached to the last region of the flow, so it comes after
                // every other field.
                TodoView figureButton = new TodoDetailButtonView(
                        this, flow.listRegion.get(flow.listRegion.size() - 1), jsonObj, "children");
                flow.addView(figureButton);
                
                rightBarButton = getRightBarButton();
                rightBarButton.setBackgroundDrawable(null);
                rightBarButton.setTextColor(CR.getColorId(this, "store_black"));
                rightBarButton.setTextSize(17F);
                ColorStateList textColorNav = getResources()
                        .getColorStateList(CR.getColorId(context, "navigation_rightview_text_selector"));
                rightBarButton.setText(getResources().getString(CR.getStringsId(context, "todo_task_ids_complete")));
                View view = rightBarButton.getContentView();
                if (view instanceof TextView) {
                    TextView rightView = (TextView) view;
                    rightView.setClickable(true);
                    rightView.setFocusable(true);
                    rightView.setTextColor(textColorNav);
                    rightBarButton.setVisibility(View.VISIBLE);
                    rightView.setTag("right");
                    // Routes the tap through onClick, which checks the "right" tag set just above
                    // to know it came from the complete button.
                    rightView.setOnClickListener(new View.OnClickListener() {
                
                        @Override
                        public void onClick(View v) {
                            TodoTableRowInfoActivity.this.onClick(v);
                        }
                    });
                }
            }
            detailLayout.addView(flow);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * Must run before anything reads flow or jsonObj. It inflates the layout, parses the
     * "tableRowJson" extra (throwing JSONException if it is missing or malformed), sets the title
     * from the row's "show" key and builds the flow into detailLayout.
     */
    public void dataInit() throws Exception{
        setContentView(CR.getLayoutId(this, "todo_detail_info"));

        detailLayout = (LinearLayout) findViewById(CR.getIdId(this, "todo_flow_detail_layout"));
        intent = getIntent();
        jsonObj = new JSONObject(intent.getStringExtra("tableRowJson"));
        context = this;

        title = getMiddleTextView();
        if (jsonObj.has("show")) {
            title.setText(jsonObj.getString("show"));
        }
        
        flow = TodoFlow.TodoFlowFactory(this, detailLayout, jsonObj);
        
        if(flow!=null&&flow.listRegion!=null){
            isHashButton = flow.isEditable(flow.flowJson);
        }else{
            isHashButton = false;
        }
        showLeftBackButton();
    }

    
    public JSONObject switchGroupToRegion(JSONObject jsonObj){
        return null;
    }
    
    /**
     * Copies each field's current value into the "value" key of its viewJson, walking the first
     * region's views in the same order as the row's "operations" array, so the two must line up
     * one to one. Checkbox, radio, regular-match and switch views store their value field; other
     * views store the text currently shown. The object returned is the row JSON the page was
     * opened with.
     */
    public JSONObject getTableRowJson() throws JSONException{
        JSONArray jArray = new JSONArray();

        for (int i = 0; i < jsonObj.getJSONArray("operations").length(); i++) {
            TodoView tmpView = flow.listRegion.get(0).listTodoViews.get(i);
            if (tmpView instanceof TodoCheckBoxView||tmpView instanceof TodoRadioView||tmpView instanceof TodoRegMatchView||tmpView instanceof TodoSwitchView) {
                tmpView.viewJson.put("value", tmpView.value);
            }else {
                tmpView.viewJson.put("value", tmpView.currentEditValueShow);
            }
            jArray.put(tmpView.viewJson);
        }
        return jsonObj;
        
    }
    /**
     * 点击确定回传tableRowJson
     */
    @Override
    public void onClick(View v) {
        // Only a tap tagged "right" sets a result. The page finishes on any click, and also after
        // a JSONException, in which case no result is set.
        try{
            if (v instanceof Button || v instanceof MPImageButton || v instanceof TextView) {
                Object tag = v.getTag();
                if ("right".equals(tag)) {
                    String jsonStr = getTableRowJson().toString();
                    int tableRowIndex = 0;
                    
                    // The row's index is read from the opening intent and echoed back under the
                    // same key, defaulting to 0.
                    tableRowIndex = intent.getIntExtra("group", 0);
                    
                    
                    Intent intent2 = getIntent();
                    intent2.putExtra("group", tableRowIndex);
                    intent2.putExtra("tableRowJson", jsonStr);
                    setResult(10, intent2);

                    LogTools.d(jsonStr);
                }

            }
        }catch(JSONException e){
            LogTools.e(e);
        }
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void goBack() {
    	int intentFlag = getIntent().getIntExtra("TABLE_ROW_INFO_COME_FROM_PAGE_LIST", 0);
    	Intent homeIntent = null;
    	if(TODO_FROM_TABLEROW_LIST_ACITIVTY == intentFlag){
    		homeIntent = new Intent(this, TodoTableRowListActivity.class);
    		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	}else{
    		homeIntent = new Intent(this, TodoNewTaskActivity.class);
    		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	}
    	startActivity(homeIntent);
    	finish();
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack rather than the default finish; returning true marks every key
		// as handled here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return true;
	}
}

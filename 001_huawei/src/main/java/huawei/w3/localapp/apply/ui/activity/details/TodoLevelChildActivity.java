package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.control.service.TodoGetLevelRequestService;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.ItemView;
import huawei.w3.localapp.apply.ui.view.item.LevelView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoLevelChildActivity extends TodoApplyBaseActivity {
    protected RelativeLayout mContainerRL;
    protected ScrollView mScrollerContainer;
    /**
     * Holds every level view; its child items are what getShowString and setLevelValue read.
     */
    private RegionView regionView;
    private TodoViewModel originalModel;
    private LinearLayout.LayoutParams levelViewlayoutParams;
    /**
     * Intent extra key supplied by the caller, under which the finished model is returned.
     */
    protected String backValue;
    private TodoLevelOptionModel option;
    private JSONArray resultArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationBarVisiable(true);
        
        // The layout is inflated by resource name through CR and kept detached; it becomes the
        // content view only at the end of init, after the region has been added to the scroll
        // view.
        mContainerRL = (RelativeLayout)View.inflate(TodoLevelChildActivity.this, CR.getLayoutId(this, "todo_apply_details_layout"), null);
        mScrollerContainer = (ScrollView) mContainerRL.findViewById(CR.getIdId(this, "todo_flow_scroll_layout"));
        init();
    }

    /**
     * Reads the caller's extras and builds the first level. Nothing is shown if the viewModel
     * extra is missing, and the early returns in the local-info branch leave before the content
     * view is set.
     */
    private void init() {
        Intent intent = getIntent();
        backValue = intent.getStringExtra("backValue");
        originalModel = (TodoViewModel) intent.getSerializableExtra("viewModel");
        if (originalModel != null) {
            try {
                // The region starts with an empty operations list; each level view's model is
                // appended to it, which keeps the region model in step with its child views.
                TodoViewModel regionModel = new TodoRegionModel();
                regionModel.setType("common");
                regionModel.setOperations(new ArrayList<TodoViewModel>());
                regionView = (RegionView) TodoViewFactory.createTodoView(this, regionModel, null);
                
                // Shared by every level view so each one fills the width and wraps its height.
                levelViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               
                // "-1": the options are taken from the local info instead of being requested
                if ("-1".equals(originalModel.getOptionsTplID())) {
                    if (!TodoUtility.getLocalInfo().has(originalModel.getName())) {
                        LogTools.w("Todo_log", "[TodoLevelChildActivity] init localInfo dont have " + originalModel.getName());
                        return;
                    }
                    // getJSONObject throws JSONException when the entry is not an object; that is
                    // caught below, and init then ends without setting the content view.
                    JSONObject optionJson = TodoUtility.getLocalInfo().getJSONObject(originalModel.getName());
                    option = JsonUtils.parseJson2Object(optionJson.toString(), TodoLevelOptionModel.class);
                    if (option == null) {
                        LogTools.d("Todo_log", "[TodoLevelChildActivity]init option is null");
                    }
                    LevelView firstLevelView = TodoViewFactory.createLevelItemView(this, option, regionView);
                    if (firstLevelView == null) {
                        return;
                    }
                    firstLevelView.setLayoutParams(levelViewlayoutParams);
                    regionView.addView(firstLevelView);
                    regionView.getmModel().getOperations().add(firstLevelView.getmModel());
                    setBottomButton();
                } else {
                    // The request runs asynchronously. The region is attached below right away,
                    // and the first level is added later by levelClickRequestHandler; failures go
                    // to the base class's HTTP error handler.
                    TodoGetLevelRequestService service = new TodoGetLevelRequestService(this);
                    service.getLevelData(getRequestParams(), this
                            .getHttpErrorHandler(), levelClickRequestHandler);
                }
                // The region wraps its content, so its height grows with the level views.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                regionView.setLayoutParams(layoutParams);
                mScrollerContainer.addView(regionView);
                setContentView(mContainerRL);
            } catch (JSONException e) {
                LogTools.d("Todo_log", "[TodoLevelChildActivity] init optionModel json error");
            }
        }
    }
    
    /**
     * Receives the level data reply. Only the first operation is used, and only when it is a level
     * view. Its option tree is derived from the model and set on it before the factory builds the
     * LevelView with the region as parent.
     */
    private Handler levelClickRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TodoChangeDataModel model = (TodoChangeDataModel) msg.obj;
            if (model.getOperations() != null && !model.getOperations().isEmpty()) {
                TodoViewModel todoViewModel = model.getOperations().get(0);
                if (todoViewModel != null && todoViewModel.getTodoType() == TodoViewType.TYPE_VIEW_LEVEL) {
                    option = TodoUtility.getlevelOptionByTodoModel(todoViewModel);
                    todoViewModel.setLevelOption(option);
                    LevelView levelView = (LevelView)TodoViewFactory.createTodoView(
                            TodoLevelChildActivity.this,
                            todoViewModel,
                            regionView);
                    if (levelView != null) {
                        levelView.setLayoutParams(levelViewlayoutParams);
                        regionView.addView(levelView);
                        regionView.getmModel().getOperations().add(levelView.getmModel());
                        setBottomButton();
                    }
                }
            }
        }
    };
    
    /**
     * Builds the JSON body for the level request. optionsParams is a JSON array of field names,
     * each resolved against the current e-flow; for example ["dept","city"] gives requestParams
     * {"dept": <dept value>, "city": <city value>}. The template id, the fixed app id "106", the
     * UI language and the e-flow's hidden info are added alongside.
     */
    public JSONObject getRequestParams() throws JSONException {
        JSONObject requestParam = new JSONObject();
        JSONObject params = new JSONObject();
        String clickParams = originalModel.getOptionsParams();
        TodoEFlowModel eflowModel = App.getInstance().getCurrentEFlow();
        if (!TextUtils.isEmpty(clickParams)) {
            try {
                JSONArray nameArray = new JSONArray(clickParams);
                for (int i = 0; i < nameArray.length(); i++) {
                    String name = nameArray.getString(i);
                    params.put(name, TodoUtility.getValueByName(eflowModel, name));
                }
            } catch (Exception e) {
                LogTools.d("Todo_log", "[TodoLevelChildActivity] getReqeustParams switch to jsonArray exception!");
                e.printStackTrace();
            }
        }
        requestParam.put("requestParams", params);
        requestParam.put("requestTplID", originalModel.getOptionsTplID());
        requestParam.put("appId", "106");
        requestParam.put("lan", Commons.getLanguage(this));
        requestParam.put("hiddenInfo", App.getInstance().getCurrentEFlow().getHiddenInfo());
        LogTools.w("Todo_log", "[TodoItemViewChangeListener] getReqeustParams requestParam = " + requestParam);
        return requestParam;
    }
    
    /**
     * Adds a full-width completion button, 45 dp tall and pinned to the bottom, with 20 dp side
     * margins and 10 dp vertical margins. The button is created in code, so each call adds another
     * button to the container.
     */
    private void setBottomButton() {
        Button completeBtn = new Button(this);
        completeBtn.setBackgroundResource(CR.getDrawableId(this, "todo_apply_blue_btn_selector"));
        completeBtn.setText(getString(CR.getStringsId(this, "todo_apply_itemview_id_add_complete"))); 
        completeBtn.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 45));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(DisplayUtils.dip2px(this, 20), DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, 20), DisplayUtils.dip2px(this, 10));
        mContainerRL.addView(completeBtn, layoutParams);
        mContainerRL.invalidate();
        
        completeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(backValue, originalModel);
                // Stores the collected level values on originalModel before the result is set and
                // the activity finishes.
                setLevelValue();
                // 200 is the result code the caller receives on completion.
                setResult(200, data);
                finish();
            }
        });
    }
    
    /**
     * Joins the displayed text of every child item with "-" and no trailing separator: items
     * showing "A", "B" and "C" give "A-B-C", and an empty region gives "".
     */
    protected String getShowString() {
        String resultString = "";
        for (int i = 0; i < regionView.getChildItems().size(); i++) {
            ItemView itemView = regionView.getChildItems().get(i);
            String text = itemView.getmValueView().getText().toString();
            resultString += text;
            if (i != (regionView.getChildItems().size() - 1)) {
                resultString += "-";
            }
        }
        LogTools.d("Todo_log", "[TodoLevelChildActivity] getShowString resultString =" + resultString);
        return resultString;
    }
    
    /**
     * Collects each child item's model value, in child order, into a JSON array and stores its
     * string form as the original model's value; values "x" and "y" become ["x","y"].
     */
    public void setLevelValue() {
        resultArray = new JSONArray();
        for (int i = 0; i < regionView.getChildItems().size(); i++) {
            ItemView itemView = regionView.getChildItems().get(i);
            resultArray.put(itemView.getmModel().getValue());
        }
        originalModel.setValue(resultArray.toString());
    }
}

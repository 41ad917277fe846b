/*
 * Walks a department hierarchy one level at a time, starting with companies. Each request asks the
 * department service for the children of curHrCode, or for the top level when deptLevel is 0.
 * resultHandler turns the first returned model into a labeled LevelView, appends it to a temporary
 * region, and sets deptLevel to the region's child count. deptLevel and curHrCode feed the
 * parameters of the next request made through loadDeptData.
 */
package huawei.w3.localapp.apply.ui.activity.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.service.TodoGetDeptService;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.LevelView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门逐级选择,第一级是公司
 */
public class TodoDeptChooseActivity extends TodoDetailsActivity{

    /**
     * Level of the next request and of the next item to be added. At 0 the request has an empty
     * upperCode, and after each response the level becomes the region's child item count.
     */
    private int deptLevel = 0;
    /** HR code of the department chosen last; the next level lists its sub-departments. */
    private String curHrCode;
    private TodoViewModel newModel;
    private RegionView region;
    private TodoRegionModel regionModel;
    /**
     * Item names are picked by deptLevel, so only levels 0 to 6 can be named.
     */
    private String[] tempDeptName = {"temp_dept0", "temp_dept1", "temp_dept2", "temp_dept3", "temp_dept4", "temp_dept5", "temp_dept6"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(true);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    public void setDeptLevel(int deptLevel) {
        this.deptLevel = deptLevel;
    }

    public void setCurHrCode(String curHrCode) {
        this.curHrCode = curHrCode;
    }

    /**
     * Requests the departments of the current level: the companies at level 0, else the
     * sub-departments of curHrCode.
     */
    public void loadDeptData() {
        loadFirstItem();
    }

    private void loadFirstItem() {
        TodoGetDeptService deptService = new TodoGetDeptService(this);

        JSONObject jsonParams;
        try {
            jsonParams = getRequestParams();
            // Results arrive on resultHandler and HTTP errors go to getHttpErrorHandler(). When
            // getRequestParams returns null, the service is still called with null.
            deptService.getDeptData(jsonParams,getHttpErrorHandler(),resultHandler);
        } catch (JSONException e) {
            LogTools.e("Todo_log", "[TodoDeptChooseActivity] loadFirstItem", e);
        }
    }

    @Override
    protected void loadView(TodoViewModel tvm) {
        // The region is built here rather than from the model's own content: a temporary "common"
        // region named after the item, which receives one level item per response.
        regionModel = new TodoRegionModel();
        regionModel.setName(tvm.getName());
        regionModel.setType("common");
        regionModel.setTemp(true);
        region = (RegionView) TodoViewFactory.createTodoView(this, regionModel, null);
        setTodoView(region);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScrollerContainer.addView(todoView, layoutParams);
        setContentView(mContainerRL);
        // The region is attached before the first request, so the handler has a view to add level
        // items to.
        loadFirstItem();
    }

    private JSONObject getRequestParams() throws JSONException {
        JSONObject reqeustParams = new JSONObject();
        // Without a model or an options template ID no request can be formed, and null is
        // returned.
        if(todoViewModel != null && !TextUtils.isEmpty(todoViewModel.getOptionsTplID())){
            reqeustParams.put("requestTplID", todoViewModel.getOptionsTplID());
            reqeustParams.put("requestParams", getModelParams());
            reqeustParams.put("appId", App.getInstance().getCurrentEFlow().getAppId());
            reqeustParams.put("lan", Commons.getLanguage(this));
            reqeustParams.put("hiddenInfo", App.getInstance().getCurrentEFlow().getHiddenInfo());
            LogTools.w("Todo_log", "[TodoDeptChooseActivity] getReqeustParams params = " + reqeustParams);
        }else{
            LogTools.e("Todo_log", "[TodoDeptChooseActivity] getRequestParams todoViewModel is null or todoViewModel.getOptionsTplID() is null");
            reqeustParams = null;
        }
        return reqeustParams;
    }

    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            TodoChangeDataModel optionsModel = (TodoChangeDataModel) msg.obj;

            if (optionsModel.getOperations() == null || optionsModel.getOperations().isEmpty()) {
                return;
            }

            // Only the first returned model is used, and one without a name is ignored.
            newModel = optionsModel.getOperations().get(0);
            if (newModel == null || TextUtils.isEmpty(newModel.getName())) {
                return;
            } else {
                // reSetModel runs before deptLevel is updated, so the label and name match the
                // level just loaded.
                reSetModel(newModel);
                LevelView levelItem = TodoViewFactory.createLevelItemView(TodoDeptChooseActivity.this, newModel, region);
                region.addView(levelItem);
                // The next level is the child item count. For example, one child item
                // gives 1.
                deptLevel = region.getChildItems().size();
            }
        }
    };

    /**
     * 重设控件的key和名称
     * @param tvm
     */
    private void reSetModel(TodoViewModel tvm) {
        String deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_company_key"));
        // Level 0 keeps the company label, and levels 1 to 6 use the matching level label.
        switch (deptLevel) {
            case 0:
                break;
            case 1:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_first"));
                break;
            case 2:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_second"));
                break;
            case 3:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_third"));
                break;
            case 4:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_fourth"));
                break;
            case 5:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_fifth"));
                break;
            case 6:
                deptKey = getResources().getString(CR.getStringsId(this, "todo_apply_item_view_dept_sixth"));
                break;
        }
        tvm.setKey(deptKey);
        // deptLevel above 6 indexes past tempDeptName and throws ArrayIndexOutOfBoundsException.
        // For example, level 2 gives the name "temp_dept2" and the second-level label.
        tvm.setName(tempDeptName[deptLevel]);
    }

    private JSONObject getModelParams() throws JSONException {
        JSONObject jsonParams = new JSONObject();
        // upperCode is empty at level 0 and otherwise the HR code chosen last. It is the only key
        // the returned object carries.
        if (deptLevel == 0) {
            jsonParams.put("upperCode", "");
        } else {
            jsonParams.put("upperCode", curHrCode);
        }
        String requestName = null;
        JSONObject request = new JSONObject();

        if (!TextUtils.isEmpty(requestName)) {
            try {
                JSONArray jsonArray = new JSONArray(requestName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getString(i);
                    request.put(name, getValueByName(name));
                }
            } catch (Exception e) {
                LogTools.d("Todo_log", "[TodoLevelOptionsActivity] getReqeustParams switch to jsonArray exception!");
                e.printStackTrace();
            }
        }
        return jsonParams;
    }

    private String getValueByName(String name) {
        // Looks up a field of the current e-flow by name and returns its value, or an empty string
        // when the field or its value is missing.
        TodoEFlowModel eFlowModel = App.getInstance().getCurrentEFlow();
        TodoViewModel tvm = TodoUtility.findModelFromEFlow(eFlowModel, name);
        String value = "";
        if (tvm != null && tvm.getValue() != null) {
            value = tvm.getValue();
        }
        return value;
    }
}

package huawei.w3.localapp.apply.control.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.service.TodoGetClickReqeustService;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.RadioView;
import huawei.w3.utility.ToastFactory;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoItemViewClickRequestListener {

    private Context mContext;

    private TodoView todoView;

    /**
     * Captured once at construction and used for hiddenInfo reads and writes; doLocalChange and
     * the appId lookup read App's current e-flow again at call time instead.
     */
    private TodoEFlowModel eFlowModel;

    public TodoItemViewClickRequestListener(Context context, TodoView todoView) {
        this.mContext = context;
        this.todoView = todoView;
        this.eFlowModel = App.getInstance().getCurrentEFlow();
    }

    public void doChange() throws JSONException {
        // "-1" marks a field whose changes come from the e-flow's local info rather than from a
        // server request.
        if ("-1".equals(todoView.getmModel().getClickRequestTplID())) {
            doLocalChange();
        }
        else {
            doRequestChange();
        }
    }

    public void doRequestChange() throws JSONException {

        TodoGetClickReqeustService todoClickRequestService = new TodoGetClickReqeustService(mContext);
        todoClickRequestService.getClickRequestData(getRequestParams(), ((TodoDetailsActivity) mContext)
            .getHttpErrorHandler(), changeResultHandler);
    }

    public void doLocalChange() throws JSONException {
        TodoEFlowModel todoEFlow = App.getInstance().getCurrentEFlow();
        // Expected layout: local info maps field name to getLocalKey() values, and each value maps
        // to an object holding "operations" or "fields".
        JSONObject changeInfo = todoEFlow.getLocalInfo();
        if (changeInfo != null && changeInfo.has(todoView.getmModel().getName())) {
            JSONObject optionJson = changeInfo.getJSONObject(todoView.getmModel().getName());
            if (optionJson.has(getLocalKey())) {
                JSONObject chooseJson = optionJson.getJSONObject(getLocalKey());
                // "operations" wins when both keys are present.
                if (chooseJson != null && chooseJson.has("operations")) {
                    JSONArray resultArray = chooseJson.getJSONArray("operations");
                    this.updateSingleRegion(resultArray);
                }
                else if (chooseJson != null && chooseJson.has("fields")) {
                    JSONArray resultArray = chooseJson.getJSONArray("fields");
                    this.updateAllRegion(resultArray);// 全部更新
                }
            }
        }
    }

    private void updateAllRegion(JSONArray resultArray) throws JSONException {

    }

    private void updateAllRegion(TodoChangeDataModel changeData) throws JSONException {

    }

    /**
     * 更新单个区域,在已有控件上添加新的控件
     * 
     */
    private void updateSingleRegion(JSONArray resultArray) throws JSONException {

        // Null or empty input is logged and leaves the form unchanged.
        if (resultArray == null || resultArray.length() == 0) {
            LogTools.e("Todo_log", "[TodoItemViewClickRequestListener] updateSingleRegion resultArray is null!");
            return;
        }

        TodoView parentView = this.todoView.getParentView();// 父视图
        if (parentView == null) {
            return;
        }
        // This is the parent's live list, so the insertions and removals below change the parent
        // model itself.
        List<TodoViewModel> operations = parentView.getmModel().getOperations();// 当前视图里子视图的集合

        // With no existing children, nothing happens, not even an append.
        if (operations == null || operations.size() == 0) {
            return;
        }

        // Each result is matched by name against the siblings. The first match is replaced at the
        // same index, and the view tagged with the old model gets the new model. If nothing
        // matches by the last sibling, a new view is created and appended. Example: siblings [a,
        // b] and results [b, c] give [a, b', c].
        for (int i = 0; i < resultArray.length(); i++) {
            TodoViewModel resultTodoViewModel =
                JsonUtils.parseJson2Object(resultArray.getJSONObject(i).toString(), TodoViewModel.class);
            for (int j = 0; j < operations.size(); j++) {
                TodoViewModel model = operations.get(j);
                if (!TextUtils.isEmpty(model.getName()) && model.getName().equals(resultTodoViewModel.getName())) {
                    // 如果返回的name与当前的name相同，替换当前的视图
                    TodoView findViewWithTag = (TodoView) parentView.findViewWithTag(model);
                    // If no view carries the old model as its tag, the list is left as is and the
                    // scan still stops.
                    if (findViewWithTag != null) {

                        // Inserting before removing keeps the new model at the old model's
                        // position j.
                        operations.add(j, resultTodoViewModel);
                        operations.remove(model);
                        findViewWithTag.setmModel(resultTodoViewModel);// 实际的操作是替换Model;
                        findViewWithTag.dataUpdate();
                    }
                    break;
                }
                else if (j == operations.size() - 1) {
                    // 添加新视图
                    TodoView resultTodoView =
                        TodoViewFactory.createTodoView(mContext, resultTodoViewModel, parentView);// 创建视图
                    if (resultTodoView != null) {
                        parentView.addView(resultTodoView);
                    }
                    operations.add(resultTodoViewModel);
                    break;
                }
            }
        }

    }

    /**
     * 更新单个区域,在已有控件上添加新的控件
     * 
     */
    private void updateSingleRegion(TodoChangeDataModel changeData) throws JSONException {

        if (changeData.getOperations() == null || changeData.getOperations().size() == 0) {
            LogTools.e("Todo_log", "[TodoItemViewClickRequestListener] updateSingleRegion resultArray is null!");
            return;
        }

        TodoView parentView = this.todoView.getParentView();// 父视图
        if (parentView == null) {// 父视图是空直接返回
            return;
        }

        List<TodoViewModel> operations = parentView.getmModel().getOperations();// 当前视图里子视图的集合

        if (operations == null || operations.size() == 0) {
            return;
        }

        for (int i = 0; i < changeData.getOperations().size(); i++) {
            TodoViewModel resultTodoViewModel = changeData.getOperations().get(i);
            for (int j = 0; j < operations.size(); j++) {
                TodoViewModel model = operations.get(j);
                if (!TextUtils.isEmpty(model.getName()) && model.getName().equals(resultTodoViewModel.getName())) {
                    // 如果返回的name与当前的name相同，替换当前的视图
                    TodoView findViewWithTag = (TodoView) parentView.findViewWithTag(model);
                    if (findViewWithTag != null) {
                        operations.add(j, resultTodoViewModel);
                        operations.remove(model);
                        findViewWithTag.setmModel(resultTodoViewModel);// 实际的操作是替换Model;
                        findViewWithTag.dataUpdate();
                    }
                    break;
                }
                else if (j == operations.size() - 1) {
                    // 添加新视图
                    TodoView resultTodoView =
                        TodoViewFactory.createTodoView(mContext, resultTodoViewModel, parentView);// 创建视图
                    if (resultTodoView != null) {
                        parentView.addView(resultTodoView);
                    }
                    operations.add(resultTodoViewModel);
                    break;
                }
            }
        }

    }

    /**
     * Created with no looper argument, so messages run on the thread that built this listener.
     */
    private Handler changeResultHandler = new Handler() {
        // Holds only the most recent reply's hidden info.
        private JSONObject hiddenInfo;

        @Override
        public void handleMessage(Message msg) {

            if (msg.obj != null) {

                try {
                    TodoChangeDataModel clickData = (TodoChangeDataModel) msg.obj;

                    // Flag "0" with a message shows the toast and applies nothing; flag "0" with
                    // an empty message still applies the update.
                    if ("0".equals(clickData.getFlag()) && !TextUtils.isEmpty(clickData.getMsg())) {
                        ToastFactory.showToast(mContext, clickData.getMsg(), Toast.LENGTH_SHORT);
                    }
                    else {

                        if (clickData != null && clickData.getOperations() != null
                            && clickData.getOperations().size() > 0) {
                            TodoItemViewClickRequestListener.this.updateSingleRegion(clickData);
                        }
                        else if (clickData != null && clickData.getFields() != null
                            && clickData.getFields().size() > 0) {
                            TodoItemViewClickRequestListener.this.updateAllRegion(clickData);
                        }

                        // After the update, a RadioView shows its choice dialog again.
                        if (todoView instanceof RadioView) {
                            RadioView radioView = (RadioView) todoView;
                            radioView.showRadioDialog();
                        }

                        // Only logged here; if the reply then carries hiddenInfo, the merge below
                        // throws and the catch logs it.
                        if (TodoItemViewClickRequestListener.this.eFlowModel == null) {
                            LogTools.w("Todo_log", "[TodoItemViewClickRequestListener] changeResultHandler eFlowModel is null");
                        }

                        // 更新hiddeninfo

                        hiddenInfo = clickData.getHiddenInfo();
                        if (hiddenInfo == null) {
                            LogTools.w("Todo_log", "[TodoItemViewClickRequestListener] changeResultHandler hiddeninfo is null");
                        }
                        else {
                            Iterator<String> keys = hiddenInfo.keys();
                            // A missing e-flow hiddenInfo becomes an empty object, so no key
                            // matches and nothing is copied.
                            if (TodoItemViewClickRequestListener.this.eFlowModel.getHiddenInfo() == null) {
                                TodoItemViewClickRequestListener.this.eFlowModel.setHiddenInfo(new JSONObject());
                            }
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Only keys the e-flow already has are updated. Example: e-flow
                                // {a:1, b:2} and reply {b:3, c:4} give {a:1, b:3}.
                                if (TodoItemViewClickRequestListener.this.eFlowModel.getHiddenInfo().has(key)) {
                                    TodoItemViewClickRequestListener.this.eFlowModel.getHiddenInfo().put(key,
                                        hiddenInfo.get(key));
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    LogTools.e("Todo_log", "[TodoItemViewClickRequestListener] changeResultHandler json exception "
                        + e);
                }
            }

        }
    };

    /**
     * 获取本地键值
     */
    public String getLocalKey() throws JSONException {
        // Builds the lookup key from the value, then adds "&&" and each change param. Example:
        // value "A" with params ["x","y"] gives "A&&x&&y"; a null value becomes "null&&x&&y".
        String value = todoView.getmModel().getValue();
        if (TodoUtility.isArrayDataCorrect(todoView.getmModel().getChangeParams())) {
            JSONArray jsonArray = new JSONArray(todoView.getmModel().getChangeParams());
            for (int i = 0; i < jsonArray.length(); i++) {
                value = value + "&&" + jsonArray.getString(i);
            }
        }
        return value;
    }

    public JSONObject getRequestParams() throws JSONException {
        // Result shape: {requestParams:{...}, requestTplID, flagType when set, appId, lan,
        // hiddenInfo}.
        JSONObject requestParam = new JSONObject();
        JSONObject params = new JSONObject();

        String clickParams = todoView.getmModel().getClickRequestParams();
        TodoViewModel todoViewModel = ((TodoDetailsActivity) mContext).getTodoViewModel();

        if (todoViewModel == null) {
            LogTools.e("Todo_log", "[TodoItemViewClickRequestListener]  getRequestParams todoViewModel is null!");
            // Without a form model the returned object is empty, with no template id.
            return requestParam;
        }

        if (!TextUtils.isEmpty(clickParams)) {
            try {
                // clickParams is a JSON array of field names, and each is resolved against the
                // whole form model. A parse or lookup failure is logged, and names already added
                // are kept.
                JSONArray nameArray = new JSONArray(clickParams);
                for (int i = 0; i < nameArray.length(); i++) {
                    String name = nameArray.getString(i);
                    params.put(name, TodoUtility.getValueByName(todoViewModel, name));
                }
            }
            catch (Exception e) {
                LogTools.d("Todo_log",
                    "[TodoItemViewClickRequestListener] getReqeustParams switch to jsonArray exception!");
                e.printStackTrace();
            }

        }

        try {
            // The field's own submit value goes in last, replacing any entry of the same name from
            // clickParams.
            if (todoView.getmModel().getSubmitValue() != null) {
                params.put(todoView.getmModel().getName(), todoView.getmModel().getSubmitValue());
            }
        }
        catch (JSONException e) {
            LogTools.e("Todo_log", "[TodoItemViewClickRequestListener] getReqeustParams json exception");
            e.printStackTrace();
        }
        requestParam.put("requestParams", params);
        requestParam.put("requestTplID", todoView.getmModel().getClickRequestTplID());
        if (!TextUtils.isEmpty(todoView.getmModel().getFlagType())) {
            requestParam.put("flagType", todoView.getmModel().getFlagType());
        }
        // 国际化提交支持 { appid : appid , lan : lan }
        requestParam.put("appId", App.getInstance().getCurrentEFlow().getAppId());
        requestParam.put("lan", Commons.getLanguage(mContext));
        // org.json drops the key when the value is null, so a missing hiddenInfo is simply left
        // out.
        requestParam.put("hiddenInfo", this.eFlowModel.getHiddenInfo());
        LogTools.w("Todo_log", "[TodoItemViewChangeListener] getReqeustParams requestParam = "
            + requestParam);
        return requestParam;
    }

}

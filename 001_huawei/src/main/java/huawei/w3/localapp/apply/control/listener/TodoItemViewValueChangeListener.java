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
import huawei.w3.localapp.apply.control.service.TodoGetChangeDataService;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDeptChooseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.TodoTextView;
import huawei.w3.utility.ToastFactory;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控件值发生变换之后触发的事件
 */
public class TodoItemViewValueChangeListener {

    /**
     * 应用的上下文对象
     */
    private Context mContext;

    /**
     * 页面控件对象
     */
    private TodoView todoView;

    /**
     * 接口请求的发送类
     */
    private TodoGetChangeDataService todoGetChangeDataService;

    /**
     * eflow模版对象
     */
    private TodoEFlowModel eFlowModel;

    /**
     * 文本改变后 需要延时发送
     */
    private Handler textChangeHandler = new Handler() {
        // Runs only for the one message left queued after the last keystroke, because
        // doRequestChange removes pending what=1 messages before queuing another. Parameters are
        // built here, not at queue time, so they reflect the latest value; this path passes true
        // as the last argument, whereas the immediate path passes false.
        @Override
        public void handleMessage(Message msg) {
            LogTools.w("Todo_log",
                    "[TodoItemViewValueChangeListener] textChangeHandler request  getChangeData !");
            // A JSONException from building the parameters is only logged, and no request is sent
            // for this change.
            try {
                // 刷新UI
                todoGetChangeDataService.getChangeData(getRequestParams(),
                        ((TodoApplyBaseActivity) mContext).getHttpErrorHandler(), changeResultHandler,true);
            } catch (JSONException e) {
                LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] handleMessage JSONException ", e);
            }
        }
    };
    private Handler changeResultHandler = new Handler() {
    	private JSONObject hiddenInfo;
        @Override
        public void handleMessage(Message msg) {
            if (null != msg.obj) {
                Object object = msg.obj;
                try {

                    TodoChangeDataModel changeData = (TodoChangeDataModel) object;

                    // 变换后后台校验失败
                    if ("0".equals(changeData.getFlag()) && !TextUtils.isEmpty(changeData.getMsg())) {
                        ToastFactory.showToast(mContext, changeData.getMsg(), Toast.LENGTH_SHORT);
                    } else {
                         // 单个控件模版更新操作
                        if (null != changeData && null != changeData.getOperations()
                                && changeData.getOperations().size() > 0) {
                            updateSingleRegion(changeData);
                         // 所有区域刷新操作
                        } else if (null != changeData && null != changeData.getFields()
                                && changeData.getFields().size() > 0) {
                            updateAllRegion(changeData);
                        }
                        // eFlowModel is the current e-flow at construction time, so if there was
                        // none then, hidden info from responses is never merged by this listener.
                        if(null == eFlowModel){
                        	LogTools.w("Todo_log","[TodoItemViewValueChangeListener] changeResultHandler eFlowModel is null");
                        } else {
                            // 更新隐藏数据
                            if(null == eFlowModel.getHiddenInfo()){
                                eFlowModel.setHiddenInfo(new JSONObject());
                            }
                            hiddenInfo = changeData.getHiddenInfo();
                            if(null == hiddenInfo){
                            	LogTools.w("Todo_log","[TodoItemViewValueChangeListener] changeResultHandler hiddeninfo is null");
                            }else{
                                Iterator<String> keys = hiddenInfo.keys();
                                while(keys.hasNext()){
                                	String key = keys.next();
                                	// Only keys the e-flow already holds are overwritten and new
                                	// keys from the response are dropped: existing {a:1,b:2} with
                                	// response {b:5,c:7} gives {a:1,b:5}.
                                	if(eFlowModel.getHiddenInfo().has(key)){
                                	    eFlowModel.getHiddenInfo().put(key, hiddenInfo.get(key));
                                	}
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the update, such as a failed cast or a JSON error, is
                    // logged and swallowed; view changes made before it stay in place.
                    LogTools.e("Todo_log",
                            "[TodoItemViewValueChangeListener] changeResultHandler json exception " + e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 
     * Constructor
     * 
     * @param mContext
     * @param view
     */
    public TodoItemViewValueChangeListener(Context mContext, TodoView view) {
        super();
        this.mContext = mContext;
        this.todoView = view;
        // This snapshot is used only for merging hidden info; doLocalChange and getRequestParams
        // read App's current e-flow again at call time.
        this.eFlowModel = App.getInstance().getCurrentEFlow();
    }

    /**
     * 显示的效果改变（对外）
     * 
     * @throws JSONException
     */
    public void doChange() throws JSONException {
    	// -1为请求本地的数据 如：流程提交
    	if("-1".equals(todoView.getmModel().getChangeTplID())){
            doLocalChange();
    	}else{
            // Any other change template id, including null, goes to the server.
            doRequestChange();
    	}
    }

    /**
     * 需要进行网络请求后刷新的界面控件
     * 
     * @throws JSONException
     */
    public void doRequestChange() throws JSONException {
        // A new service is created on each call and stored in the field, so a later delayed text
        // request sends through the service from the latest call.
        todoGetChangeDataService = new TodoGetChangeDataService(mContext);
        // 控件值改变不能为Null
        if (null != todoView.getmModel() && !TextUtils.isEmpty(todoView.getmModel().getValue())) {
            // 输入文字 延时处理
            if (todoView instanceof TodoTextView) {
                // Each keystroke clears any pending what=1 message and queues a new one 1500 ms
                // out, so typing "abc" quickly sends a single request about 1.5 s after the "c".
                Message massge = textChangeHandler.obtainMessage();
                massge.what = 1;
                textChangeHandler.removeMessages(1);
                textChangeHandler.sendMessageDelayed(massge, 1500);
            } else {
                // Any control other than a text control sends immediately with false as the last
                // argument.
                todoGetChangeDataService.getChangeData(getRequestParams(),
                        ((TodoApplyBaseActivity) mContext).getHttpErrorHandler(), changeResultHandler,false);
            }
        } else {
            // An empty value cancels any delayed request queued from earlier typing, so clearing a
            // text field sends nothing.
            textChangeHandler.removeMessages(1);
            LogTools.w("Todo_log",
                    "[TodoItemViewValueChangeListener] doRequestChange todoView.getmModel().getValue() is null");
        }
    }

    /**
     * 提交流程 以及返回上一页
     */
    public void doLocalChange() throws JSONException {

        if (mContext instanceof TodoDetailsActivity) {
            TodoEFlowModel todoEFlow = App.getInstance().getCurrentEFlow();
            if (null == todoEFlow) {
                LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] doLocalChange todoEFlow is null!");
            } else {
                JSONObject localInfo = todoEFlow.getLocalInfo();
                // The local info is looked up in two levels, first by the control's name and then
                // by getLocalKey: name "type", value "A" and changeParams ["x"] read
                // localInfo.type["A&&x"].
                if (null != localInfo && localInfo.has(todoView.getmModel().getName())) {

                    JSONObject optionJson = localInfo.getJSONObject(todoView.getmModel().getName());
                    if (optionJson.has(getLocalKey())) {
                        JSONObject chooseJson = optionJson.getJSONObject(getLocalKey());

                        // Same precedence as changeResultHandler: an entry with an operations
                        // array is applied to the parent region and fields is not consulted.
                        if (null != chooseJson && chooseJson.has("operations")) {
                            JSONArray resultArray = chooseJson.getJSONArray("operations");
                            updateSingleRegion(resultArray);
                        } else if (null != chooseJson && chooseJson.has("fields")) {
                            JSONArray resultArray = chooseJson.getJSONArray("fields");
                            updateAllRegion(resultArray);
                        }
                    }
                }
            }
        }

    }

    /**
     * 本地取到区域级别的json更新所有区域的json（暂未实现）
     * 
     * @param resultArray
     * @throws JSONException
     */
    private void updateAllRegion(JSONArray resultArray) throws JSONException {
    }

    /**
     * 更新所有区域的json
     * 
     * @param changeData
     * @throws JSONException
     */
    private void updateAllRegion(TodoChangeDataModel changeData) throws JSONException {
        // Walks the page-level regions in the response: a region not found on the page by name is
        // built whole and appended, while an existing region is merged control by control.
        if (null == changeData.getFields() || changeData.getFields().size() == 0) {

            LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] updateSingleRegion resultArray is null!");
        } else {
            // 找到父控件
            TodoView pageView = ((TodoDetailsActivity) mContext).getTodoView();
            // pageView is the top-level view of the details activity, and every region is searched
            // for beneath it.
            if (null == pageView) {
                LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] updateAllRegion pageView is null");
            } else {

                // 遍历所有区域
                for (int i = 0; i < changeData.getFields().size(); i++) {
                    TodoRegionModel region = changeData.getFields().get(i);
                    // 通过name 找到对应控件
                    TodoView resultRegionView = TodoUtility.findTodoViewByName(pageView, region.getName());
                    // 不存在则新增
                    if (null == resultRegionView) {
                        // The new region view goes to the end of the page, and its model is
                        // appended to the page's e-flow fields so the cached template matches the
                        // views.
                        resultRegionView = TodoViewFactory.createTodoView(mContext, region, pageView);
                        pageView.addView(resultRegionView);
                        // 缓存起来
                        if (pageView.getmModel() instanceof TodoEFlowModel) {
                            TodoEFlowModel eflowModel = (TodoEFlowModel) pageView.getmModel();
                            eflowModel.getFields().add(region);
                        }
                    } else {
                        // 遍历该区域所有元素json
                        for (int j = 0; j < region.getOperations().size(); j++) {
                            TodoViewModel resultTodoViewModel = region.getOperations().get(j);
                            // Controls are matched by name, so entries with an empty name are
                            // skipped.
                            if (!TextUtils.isEmpty(resultTodoViewModel.getName())) {
                                TodoView findViewWithTag = TodoUtility.findTodoViewByName(resultRegionView,
                                        resultTodoViewModel.getName());
                                if (null == findViewWithTag) {
                                    // A control missing from the region is created, appended to
                                    // the region view and its model appended to the region's
                                    // operations.
                                    findViewWithTag = TodoViewFactory.createTodoView(mContext, resultTodoViewModel,
                                            resultRegionView);
                                    resultRegionView.addView(findViewWithTag);
                                    // 缓存起来
                                    List<TodoViewModel> operations = resultRegionView.getmModel().getOperations();
                                    operations.add(resultTodoViewModel);
                                } else {
                                    // 操作父类
                                    TodoViewModel parentModel = findViewWithTag.getParentView().getmModel();
                                    // The old model is swapped for the new one at the same index
                                    // in its own parent's operations, which may sit below the
                                    // region, keeping template order: [a,b,c] with b replaced
                                    // becomes [a,b',c].
                                    int index = parentModel.getOperations().indexOf(findViewWithTag.getmModel());
                                    parentModel.getOperations().remove(findViewWithTag.getmModel());
                                    parentModel.getOperations().add(index, resultTodoViewModel);
                                    // 本身model更新
                                    findViewWithTag.setmModel(resultTodoViewModel);
                                    // dataUpdate runs after setmModel so the view redraws from the
                                    // new model.
                                    findViewWithTag.dataUpdate();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新单个区域的json
     * 
     * @param resultArray
     * @throws JSONException
     */
    private void updateSingleRegion(JSONArray resultArray) throws JSONException {
        if (null == resultArray || resultArray.length() == 0) {
            LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] updateSingleRegion resultArray is null!");
        } else {
            // 父控件
            TodoView parentView = todoView.getParentView();
            // Works within the parent of the changed control; with no parent, or a parent whose
            // operations are null or empty, nothing happens.
            if (null != parentView) {
                List<TodoViewModel> operations = parentView.getmModel().getOperations();
                if (null != operations && operations.size() != 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        // parsetoViewModel
                        TodoViewModel resultTodoViewModel = JsonUtils.parseJson2Object(resultArray.getJSONObject(i)
                                .toString(), TodoViewModel.class);
                        // 判断每一个模版元素的下标
                        for (int j = 0; j < operations.size(); j++) {
                            TodoViewModel model = operations.get(j);
                            // name为空则结束查找
                            if (TextUtils.isEmpty(model.getName())) {
                                // An unnamed model ends the scan before the last-index check, so
                                // no new control is added for this entry either.
                                break;
                            }
                            // 模版已存在 count大于1
                            if (model.getName().equals(resultTodoViewModel.getName())
                                    && model.getType().equals(resultTodoViewModel.getType())) {

                                // 通过tag(tomodel) 找每一个元素的控件
                                TodoView findViewWithTag = (TodoView) parentView.findViewWithTag(model);
                                // Views are tagged with their own model, so findViewWithTag(model)
                                // finds the view for this template entry; if none is found the
                                // model list is left unchanged.
                                if (null != findViewWithTag) {
                                    // Inserting at j before removing the old model leaves the new
                                    // one at index j: [a,b,c] with j=1 becomes [a,b',b,c] and then
                                    // [a,b',c].
                                    operations.add(j, resultTodoViewModel);
                                    operations.remove(model);
                                    // 本身model更新
                                    findViewWithTag.setmModel(resultTodoViewModel);
                                    findViewWithTag.dataUpdate();
                                }
                                break;
                                // 不存在则添加 model
                            } else {
                                // 每一个TodoView控件都是有一个 tomodel的
                                if (!TextUtils.isEmpty(model.getName()) && !model.getName().equals(resultTodoViewModel.getName()))
                                    if (j == operations.size() - 1) {

                                        // A control is added only when the scan reaches the last
                                        // entry without a name match; the view is appended to the
                                        // parent and the model to the end of operations.
                                        TodoView resultTodoView = TodoViewFactory.createTodoView(mContext,
                                                resultTodoViewModel, parentView);
                                        // The factory result is checked for null before adding it
                                        // as a child, while the model is appended either way.
                                        if (null != resultTodoView) {
                                            parentView.addView(resultTodoView);
                                        }
                                        operations.add(resultTodoViewModel);
                                    }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 更新单个区域json
     * 
     * @param changeData
     * @throws JSONException
     */
    private void updateSingleRegion(TodoChangeDataModel changeData) throws JSONException {
        // Unlike the JSONArray overload, entries arrive already parsed, a match needs only the
        // name, and unnamed models are passed over instead of ending the scan, though an unnamed
        // last entry still means no control is added.
        if (null == changeData.getOperations() || changeData.getOperations().size() == 0) {
            LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] updateSingleRegion resultArray is null!");
        } else {
            // 父控件
            TodoView parentView = todoView.getParentView();
            if (null != parentView) {
                List<TodoViewModel> operations = parentView.getmModel().getOperations();
                if (null != operations && operations.size() != 0) {
                    for (int i = 0; i < changeData.getOperations().size(); i++) {
                        TodoViewModel resultTodoViewModel = changeData.getOperations().get(i);
                        // 判断每一个模版元素的下标
                        for (int j = 0; j < operations.size(); j++) {
                            TodoViewModel model = operations.get(j);
                            // 模版已存在 count大于1
                            if (!TextUtils.isEmpty(model.getName())
                                    && model.getName().equals(resultTodoViewModel.getName())) {

                                // 通过tag(tomodel) 找每一个元素的控件
                                TodoView findViewWithTag = (TodoView) parentView.findViewWithTag(model);
                                if (null != findViewWithTag) {
                                    // Same swap as the other overload, keeping the replaced model
                                    // at index j and then refreshing the matching view.
                                    operations.add(j, resultTodoViewModel);
                                    operations.remove(model);
                                    // 本身model更新
                                    findViewWithTag.setmModel(resultTodoViewModel);
                                    findViewWithTag.dataUpdate();
                                }
                                break;
                                // 不存在则添加 model
                            } else {
                                // 每一个TodoView控件都是有一个 tomodel的
                                if (!TextUtils.isEmpty(model.getName()) && !model.getName().equals(resultTodoViewModel.getName()))
                                    if (j == operations.size() - 1) {

                                        // Reached only at the last index with no earlier name
                                        // match; the new view goes to the end of the parent.
                                        TodoView resultTodoView = TodoViewFactory.createTodoView(mContext,
                                                resultTodoViewModel, parentView);
                                        if (null != resultTodoView) {
                                            parentView.addView(resultTodoView);
                                        }
                                        operations.add(resultTodoViewModel);
                                    }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 获取提交到本地数据的key
     * 
     * @return key:"localValue&&changeParams"
     * @throws JSONException
     */
    public String getLocalKey() throws JSONException {

        // Joins the current value with each change-param name using "&&": value "A" with
        // changeParams ["x","y"] gives "A&&x&&y". If changeParams fails isArrayDataCorrect, the
        // key is just the value.
        String value = todoView.getmModel().getValue();
        if (TodoUtility.isArrayDataCorrect(todoView.getmModel().getChangeParams())) {
            JSONArray jsonArray = new JSONArray(todoView.getmModel().getChangeParams());
            for (int i = 0; i < jsonArray.length(); i++) {
                value += "&&" + jsonArray.getString(i);
            }
        }
        return value;
    }

    /**
     * 变换后的接口请求参数（适用于已有的单个控件模版更新接口）
     * 
     * @return
     * @throws JSONException
     */
    public JSONObject getRequestParams() throws JSONException {
        // The body's requestParams holds, for each name in changeParams, the value found in the
        // page's template, plus this control's submit value under its own name.
        JSONObject requestParam = new JSONObject();
        JSONObject params = new JSONObject();
        // 获取点击项需要上传的名称
        String changeParams = todoView.getmModel().getChangeParams();

        // The page's whole template model comes from the details activity; if it is null, an empty
        // object is logged and returned.
        TodoViewModel todoViewModel = ((TodoDetailsActivity) mContext).getTodoViewModel();
        // 当前总模版
        if (null == todoViewModel) {
            LogTools.e("Todo_log", "[TodoItemViewClickRequestListener]  getRequestParams todoViewModel is null!");
        } else {

            if (!TextUtils.isEmpty(changeParams)) {
                // 这个只能是json数组的格式,解析数组取改变列表
                try {
                    // A changeParams string that is not a JSON array is caught and logged, and
                    // names read before the error stay in params.
                    JSONArray nameArray = new JSONArray(changeParams);
                    for (int i = 0; i < nameArray.length(); i++) {
                        String name = nameArray.getString(i);
                        Object value = TodoUtility.getValueByName(todoViewModel, name);
                        if (null == value) {
                            LogTools.w("Todo_log",
                                    "[TodoItemViewValueChangeListener] dont find view by name = " + name);
                            // A name with no value is still sent, as an empty string, so the
                            // server always receives every listed key.
                            value = "";
                        }
                        params.put(name, value);
                    }
                } catch (Exception e) {
                    LogTools.d("Todo_log",
                            "[TodoItemViewValueChangeListener] getReqeustParams switch to jsonArray exception!");
                    e.printStackTrace();
                }
            }
            try {
                // This is put after the loop, so the control's own submit value wins if its name
                // also appears in changeParams.
                if (null != todoView.getmModel().getSubmitValue()) {
                    params.put(todoView.getmModel().getName(), todoView.getmModel().getSubmitValue());
                }
                if (mContext instanceof TodoDeptChooseActivity) {
                    params.put("upperCode", todoView.getmModel().getSubmitValue());
                }
            } catch (JSONException e) {
                LogTools.e("Todo_log", "[TodoItemViewValueChangeListener] getReqeustParams json exception");
                e.printStackTrace();
            }
            requestParam.put("requestParams", params);
            requestParam.put("requestTplID", todoView.getmModel().getChangeTplID());
            // flagType is sent only when it is non-empty.
            if(!TextUtils.isEmpty(todoView.getmModel().getFlagType())){
                requestParam.put("flagType", todoView.getmModel().getFlagType());
            }
            // appId and hiddenInfo are read from App's current e-flow at call time, not from the
            // eFlowModel field.
            requestParam.put("appId", App.getInstance().getCurrentEFlow().getAppId());
            requestParam.put("lan", Commons.getLanguage(mContext));
            requestParam.put("hiddenInfo", App.getInstance().getCurrentEFlow().getHiddenInfo());
            LogTools.w("Todo_log", "[TodoItemViewChangeListener] getReqeustParams requestParam = "
                    + requestParam);
        }
        // Returns an empty object when the page template model was null, otherwise the full body
        // with requestParams, requestTplID, appId, lan and hiddenInfo.
        return requestParam;
    }
}

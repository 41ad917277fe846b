/*
 * Presents one level of a hierarchical choice as a list and starts new instances of itself for
 * deeper levels. Each instance receives the field's model and loads its options from local info
 * ("-1"), from a request built from the model ("-2"), or from a template request, then shows them
 * under the breadcrumb passed in. Picking an option records it in the model's JSON value and show
 * string. If the level has no change template, the model is returned with result code 103;
 * otherwise a new instance is started for the next level, with the choice as preName/preValue.
 * Each parent passes its child's result up as 103 and finishes, so the stack unwinds to the
 * original caller.
 */
package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.control.service.TodoGetLevelRequestService;
import huawei.w3.localapp.apply.model.details.TodoChangeDataModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoLevelOptionsActivity extends TodoApplyBaseActivity {
    
    protected ListView mLVOptions;
    protected OptionsAdapter optionsAdapter;
    private TextView mTVOptions;
    
    /**
     * True only for the instance opened first. It selects the options template over the change
     * template and resets the show string.
     */
    private boolean isFirst;
    /**
     * Breadcrumb of the choices made so far, each followed by " - "; it is shown above the list
     * and extended for the next level.
     */
    private String levelNavigation;
    
    // used to get level data
    private String preName;
    /**
     * Paired with preName: when both are non-empty they go into requestParams, replacing any entry
     * with the same name.
     */
    private String preValue;

    /**
     * Options currently listed. The OptionsAdapter constructor sets this list, and both the
     * adapter and getItemByIndex read it.
     */
    private List<TodoLevelOptionModel> items;

    protected RelativeLayout mContainerRL;
    
    /**
     * The field being filled in. It is carried to every level and accumulates the JSON value, the
     * show string and the next change template.
     */
    private TodoViewModel originalModel;
    
    /**
     * Level model from the last reply. It supplies the name each choice is stored under and the
     * change template for the next level.
     */
    private TodoViewModel newModel;
    
    private TodoLevelOptionModel option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setNavigationBarVisiable(true);
        
        mContainerRL = (RelativeLayout)View.inflate(TodoLevelOptionsActivity.this, CR.getLayoutId(this, "todo_apply_level_options_activity_layout"), null);
        mLVOptions = (ListView) mContainerRL.findViewById(CR.getIdId(this, "lv_todo_apply_level_options"));
        mTVOptions = (TextView) mContainerRL.findViewById(CR.getIdId(this, "tv_todo_apply_level_options"));
        
        setContentView(mContainerRL);
        init();
        if (originalModel != null && !TextUtils.isEmpty(originalModel.getKey())) {
            setBarTitleText(originalModel.getKey());
        }
    }

    /**
     * Reads the extras, sets up the breadcrumb and starts loading this level's options.
     */
    private void init() {
        Intent intent = getIntent();
        isFirst = intent.getBooleanExtra("isFirst", false);
        preName = intent.getStringExtra("preName");
        preValue = intent.getStringExtra("preValue");
        levelNavigation = intent.getStringExtra("optionDetails");
        if (StringUtils.isEmpty(levelNavigation)) {
            levelNavigation = "";
            mTVOptions.setVisibility(View.GONE);
        } else {
            mTVOptions.setText(levelNavigation);
            mTVOptions.setVisibility(View.VISIBLE);
        }
        originalModel = (TodoViewModel) intent.getSerializableExtra("originalModel");
        if (originalModel != null) {
            try {
                // "-1": options from the local info, "-2": request built from the model itself
                if ("-1".equals(originalModel.getOptionsTplID())) {
                    if (!TodoUtility.getLocalInfo().has(originalModel.getName())) {
                        LogTools.w("Todo_log", "[TodoLevelOptionsActivity] init localInfo dont have " + originalModel.getName());
                    } else {
                        JSONObject optionJson = TodoUtility.getLocalInfo().getJSONObject(originalModel.getName());
                        option = JsonUtils.parseJson2Object(optionJson.toString(), TodoLevelOptionModel.class);
                        if (option == null) {
                            LogTools.d("Todo_log", "[TodoLevelOptionsActivity]init option is null");
                        } else {
                            optionsAdapter = new OptionsAdapter(option.getChildrenOptions());
                            mLVOptions.setAdapter(optionsAdapter);
                            mLVOptions.setOnItemClickListener(new OptionItemClickListener());
                            optionsAdapter.notifyDataSetChanged();
                        }
                    }
                } else if ("-2".equals(originalModel.getOptionsTplID())) {
                    TodoGetLevelRequestService service = new TodoGetLevelRequestService(this);
                    // This overload takes the model itself and no HTTP error handler.
                    service.getLevelData(originalModel, levelClickRequestHandler);
                } else {
                    TodoGetLevelRequestService service = new TodoGetLevelRequestService(this);
                    service.getLevelData(getRequestParams(isFirst, originalModel), this.getHttpErrorHandler(), levelClickRequestHandler);
                }
            } catch (JSONException e) {
                LogTools.d("Todo_log", "[TodoLevelOptionsActivity] init optionModel json error");
            }
        }
    }
    
    private Handler levelClickRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TodoChangeDataModel model = (TodoChangeDataModel) msg.obj;
            if (model.getOperations() == null || model.getOperations().isEmpty()) {
                LogTools.e("Todo_log", "[TodoLevelOptionsActivity] levelClickRequestHandler handleMessage model.getOperations() is null");
            } else {
                newModel = model.getOperations().get(0);
                if (newModel == null) {
                    LogTools.e("Todo_log", "[TodoLevelOptionsActivity] levelClickRequestHandler handleMessage newModel is null");
                } else if (!TodoUtility.isArrayDataCorrect(newModel.getChildrenOptions())) {
                    // finish() only schedules the close, so the log lines after it still run.
                    Intent data = new Intent();
                    data.putExtra("resultValue", originalModel);
                    setResult(103, data);
                    finish();
                    LogTools.w("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener  originalModel value = " + originalModel.getValue());
                    LogTools.w("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener  originalModel showString = " + originalModel.getShowString());
                } else if (newModel.getTodoType() == TodoViewType.TYPE_VIEW_LEVEL) {
                    if (!TextUtils.isEmpty(newModel.getKey())) {
                        setBarTitleText(newModel.getKey());
                    }
                    option = TodoUtility.getlevelOptionByTodoModel(newModel);
                    optionsAdapter = new OptionsAdapter(option.getChildrenOptions());
                    mLVOptions.setAdapter(optionsAdapter);
                    mLVOptions.setOnItemClickListener(new OptionItemClickListener());
                    optionsAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    /**
     * Builds the request body. The first level uses the options template and parameter names;
     * later levels use the change template and the names copied from the previous level's reply.
     * For example, changeParams ["region"] with preName "country" and preValue "CN" gives
     * requestParams {"region": <e-flow value>, "country": "CN"}. flagType is sent only when set,
     * and the app id comes from the e-flow.
     */
    public JSONObject getRequestParams(boolean isFirst, TodoViewModel model) throws JSONException {
        JSONObject requestParam = new JSONObject();
        String rParams;
        TodoEFlowModel currentEFlow = App.getInstance().getCurrentEFlow();
        if (isFirst) {
            requestParam.put("requestTplID", model.getOptionsTplID());
            rParams = model.getOptionsParams();
        } else {
            requestParam.put("requestTplID", model.getChangeTplID());
            rParams = model.getChangeParams();
        }
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(rParams)) {
            try {
                JSONArray nameArray = new JSONArray(rParams);
                for (int i = 0; i < nameArray.length(); i++) {
                    String name = nameArray.getString(i);
                    params.put(name, TodoUtility.getValueByName(currentEFlow, name));
                }
            } catch (Exception e) {
                LogTools.d("Todo_log", "[TodoLevelOptionsActivity] getReqeustParams switch to jsonArray exception!");
                e.printStackTrace();
            }
        }
        
        // The previous level's choice is added after the e-flow values, so it overrides an entry
        // with the same name.
        if (!TextUtils.isEmpty(preName) && !TextUtils.isEmpty(preValue)) {
            params.put(preName, preValue);
        }
        requestParam.put("requestParams", params);
        if (!TextUtils.isEmpty(model.getFlagType())){
            requestParam.put("flagType", model.getFlagType());
        } 
        
        requestParam.put("appId", App.getInstance().getCurrentEFlow().getAppId());
        requestParam.put("lan", Commons.getLanguage(this));
        requestParam.put("hiddenInfo", App.getInstance().getCurrentEFlow().getHiddenInfo());
        LogTools.w("Todo_log", "[TodoLevelOptionsActivity] getReqeustParams requestParam = " + requestParam);
        return requestParam;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            setResult(103, data);
            finish();
    }

    /**
     * Prefixes showStr with the accumulated show string, separated by a space, so "Asia" then
     * "China" gives "Asia China". On the first level the old show string is cleared first so a new
     * pick starts over, which changes originalModel as a side effect.
     */
    protected String getShowString(String showStr) {
        if (isFirst) {
            originalModel.setShowString("");
        }
        return !TextUtils.isEmpty(originalModel.getShowString()) ? originalModel.getShowString() + " " + showStr : showStr;
    }

    class ViewHolder {
        TextView text;
    }

    /**
     * Lists option models. The constructor stores the list in the activity's items field, which
     * getItemByIndex also reads, so creating a new adapter replaces both.
     */
    class OptionsAdapter extends BaseAdapter {
        public OptionsAdapter(List<TodoLevelOptionModel> items) {
            TodoLevelOptionsActivity.this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(
                        TodoLevelOptionsActivity.this,
                        CR.getLayoutId(TodoLevelOptionsActivity.this,
                                "todo_apply_level_options_item_layout"),
                        null);
                holder.text = (TextView) convertView
                        .findViewById(CR.getIdId(TodoLevelOptionsActivity.this,
                                "tv_todo_apply_level_option_item_text"));
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder kept in the tag, avoiding a findViewById call on
                // every bind.
                holder = (ViewHolder) convertView.getTag();
            }
            TodoLevelOptionModel todoLevelOptionModel = items.get(position);
            // Option keys join display text and value with "|"; only the text before the first "|"
            // is shown, so "Red|r1" shows "Red".
            holder.text.setText(todoLevelOptionModel.getOptionKey().split("\\|")[0]);
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (items != null && position < items.size()) ? items.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id equals the position, which lets the click listener pass it straight to
            // getItemByIndex.
            return position;
        }
    }
    
    /**
     * Returns the listed option at the index, or null when there is no list or the index is past
     * its end.
     */
    public TodoLevelOptionModel getItemByIndex(int id) {
        return (items != null && id < items.size()) ? items.get(id) : null;
    }
    
    class OptionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Without newModel there is no name to store the choice under and no change template
            // to follow, so the click is ignored.
            if (newModel == null) {
                LogTools.w("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener onItemClick todoViewModel is null!");
                return;
            }
            TodoLevelOptionModel item = getItemByIndex((int)id);
            if (item != null) {
                Intent intent = new Intent(TodoLevelOptionsActivity.this,
                        TodoLevelOptionsActivity.class);
                String showkey = item.getOptionKey().split("\\|")[0];
                try {
                    JSONObject resultjson;
                    // The value holds one entry per level. An empty value starts a new object, so
                    // {} becomes {"color":"r1"} when level "color" picks "Red|r1".
                    if (TextUtils.isEmpty(originalModel.getValue())) {
                        resultjson = new JSONObject();
                    } else {
                        resultjson = new JSONObject(originalModel.getValue());
                    }
                    
                    if (!TextUtils.isEmpty(newModel.getName())) {
                        // The part after "|" is stored under the level's name, both in the
                        // accumulated object and on newModel, so it can be passed on as preValue.
                        resultjson.put(newModel.getName(), item.getOptionKey().split("\\|")[1]);
                        newModel.setValue(item.getOptionKey().split("\\|")[1]);
                    } 
                    
                    originalModel.setValue(resultjson.toString());
                    // The next level's request uses the change template and parameters carried on
                    // originalModel.
                    originalModel.setChangeParams(newModel.getChangeParams());
                    originalModel.setChangeTplID(newModel.getChangeTplID());
                    originalModel.setShowString(getShowString(item.getOptionKey().split("\\|")[0]));
                    // No change template means this is the last level, so the result is returned
                    // instead of opening another level.
                    if (TextUtils.isEmpty(newModel.getChangeTplID())) {
                        Intent data = new Intent();
                        data.putExtra("resultValue", originalModel);
                        setResult(103, data);
                        finish();
                        LogTools.w("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener  originalModel value = " + originalModel.getValue());
                        LogTools.w("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener  originalModel showString = " + originalModel.getShowString());
                        return;
                    }
                } catch (JSONException e) {
                    LogTools.e("Todo_log", "[TodoLevelOptionsActivity] OptionItemClickListener newModel.getValue() error!");
                    e.printStackTrace();
                }
                
                // Extends the breadcrumb; for example "" becomes "Red - ".
                levelNavigation = levelNavigation + showkey + " - ";
                
                intent.putExtra("optionDetails", levelNavigation);
                intent.putExtra("originalModel", originalModel);
                // Later levels use the change template and keep the accumulated show string.
                intent.putExtra("isFirst", false);
                // The choice is passed on only when both the level name and its value are set.
                if (!TextUtils.isEmpty(newModel.getName()) && !TextUtils.isEmpty(newModel.getValue())) {
                    intent.putExtra("preValue", newModel.getValue());
                    intent.putExtra("preName", newModel.getName());
                }
                // The request code is not checked in onActivityResult.
                startActivityForResult(intent, 0);
            }
        }
    }
    
}

package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.common.TodoViewType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Todo多区域数据存储实体，支持多级解析。
 * 
 */
public class TodoViewModel implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -6149974213232879894L;


    /** 多级解析中接口联动所需的key字段 */
    protected String key;

    /** 表单元素的名字 */
    protected String name;

    /** 类型标识，用于选定控件 */
    protected String type;

    /** 是否隐藏字段 */
    private String hidden;

    /**
     * When this is "1", updateDataRowKey leaves the control out of both summary strings, in the
     * same way as hidden.
     */
    private String unShow;

    /** 嵌套表单时，二阶控件列表 */
    protected List<TodoViewModel> operations;

    /** 复合控件的二层控件列表,三阶控控件 */
    protected List<TodoRegionModel> children;

    /** 列表型控件的子控件，每行一组 */
    protected List<List<TodoViewModel>> listModels;

    /** 是否可复制，用于支持多区域复制 */
    protected String hasCopy;

    /** 是否需要校验 */
    private String validate;

    /**
     * Only stored, returned and printed by toString in this class; no check here reads it.
     */
    private String validateType;

    /** 值改变点击触发请求的id - 请求模板的id。从serice.xml配置中可以取得 */
    private String changeTplID;

    /** 值改变点击触发请求的参数 */
    private String changeParams;

    /** 值改变点击触发请求的id - 请求模板的id。从serice.xml配置中可以取得 */
    private String clickRequestTplID;

    /** 值改变点击触发请求的参数 */
    private String clickRequestParams;

    /** 获取子选项的id - 请求模板的id。从serice.xml配置中可以取得 */
    private String optionsTplID;

    /** 获取子选项的参数 */
    private String optionsParams;

    /** 表单元素的值 */
    private String value;

    /* 控件是否可以修改属性 */
    private String changeless;

    /* 与业务规则库标准一致 若为内部人员为0 若为供应商为1 */
    private String scope;

    /** 最小值 */
    private String minValue;

    /** 是否为临时区域 */
    private boolean isTemp = false;

    /** item 是item返回 1，否返回 0 */
    private String isItem;

    /** 表单元素是否显示可编辑 */
    private String display;

    /** 表单元素是否显示头像 */
    private String showHeadIcon;

    /**
     * 三阶数据解析老工作流迁移来的时候用到的选项规则：选项内容&&选项值&&...
     * 例：中国&&2&&美国&&3... <br />
     * 这种规则在todo后续的工作上已经不用了，但是这里为了兼容原工作的部分偏僻流程还是留着。只有老版本的此种模式提交的流程才从这里取得选项值，这时isItem为0
     */
    private String selective;

    /**
     * 三阶数据默认的选项内容，多选选择框多个值以&&进行区分，原型：选项值1&&选项值2&&...
     * 在控件显示出来的时候应该选中这些值对应的选项，同时在模板经过js完整编译后，选项内容就可以直接从创建的optionModel的text参数中直接拿到，相应的isItem为1
     */
    private String event;

    /**
     * 规则库中的效用，原型：最大长度值,最小长度值 <br />
     * 针对文本输入框这里代表了内容长度 <br />
     * 针对日期选择，这里代表了日期的范围，原型：开始日期-服务器日期&&结束日期-服务器日期
     */
    private String hint;

    /** 选项列表 */
    private List<TodoOptionModel> optionModels;

    /** upperCode= "1"说明第一列的值需要向上传递改变值*/
    private String upperCode;


    /** 最大长度限制：虽然保存在这里，不过在业务规则库中不叫这个名字 **/
    private String maxlength;

    /** 最大值 */
    private String maxValue;



    /** 一级选项，针对三阶的修改模式，表单元素在三阶的数据源配置中根据key可取得备分数据 */
    private TodoLevelOptionModel levelOption;

    /** 控件的显示背景，有模板配置提供 */
    private String background;

    /** 用于显示的字符串 */
    private String showString;

    /** 控件显示列数 */
    private int rowCounts;

    /** 三阶部门和类别控件的私有参数,用于标记是一级区域，还是二级区域，在三阶直接赋值，用于数据源中查找子选项 */
    private String childrenOptions;

    /** 上下级联动控件根据不同的内容改变后顶层控件显示的不同类型的值 */
    private String showType;

    /** 业务规则库的值类型 */
    private String valueType;

    /** 最新增加的行内容展示 */
    private String lineHidden;

    /** 控件的显示内容是否设置为空 */
    private String setEmpty;

    /**
     * Only stored and returned; toString leaves this field out.
     */
    private String flagType;

    /**
     * 获得子选项列表。
     * 
     * @return 子选项列表。
     */
    public List<List<TodoViewModel>> getListModels() {
        return listModels;
    }

    /**
     * 设置子选项列表。
     * 
     * @param list 子选项列表。
     */
    public void setListModels(List<List<TodoViewModel>> list) {
        // Stores the caller's list by reference, so later changes to that list show up in this
        // model.
        this.listModels = list;
    }

    /**
     * 获得类型标识。
     * 
     * @return 类型标识。
     */
    public String getType() {
        return type;
    }

    /**
     * 设置类型标识。
     * 
     * @param todoType
     *            类型标识。
     */
    public void setType(String todoType) {
        // getTodoType parses this string again on every call, so a change here takes effect at
        // once in every method that branches on the kind.
        this.type = todoType;
    }

    /**
     * 获得列数。
     * 
     * @return 列数。
     */
    public int getRowCounts() {
        return rowCounts;
    }

    /**
     * 设置列数信息。
     * 
     * @param rowCounts
     *            列数。
     */
    public void setRowCounts(int rowCounts) {
        this.rowCounts = rowCounts;
    }

    /**
     * 获得对应控件的值。
     * 
     * @return 对应控件的值。
     */
    public String getValue() {
        // The raw value used for submission. For checkboxes it holds option values joined by "&&".
        // For dept controls with valueType "3" or "4" it holds JSON object or JSON array text.
        return value;
    }

    /**
     * 设置控件值。
     * 
     * @param value
     *            控件值。
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 根据type的内容解析得到类型。
     * 
     * @return todo表单控件类型。
     */
    public TodoViewType getTodoType() {
        // A non-empty operations list passes true as the second argument, so the same type string
        // can parse to a different kind once sub-controls exist. A null or empty list passes
        // false.
        if (operations != null && operations.size() > 0) {
            return TodoViewType.parseTodoViewType(type, true, false,false);
        } else {
            return TodoViewType.parseTodoViewType(type, false, false,false);
        }
    }

    /**
     * 获得二阶操作列表。
     * 
     * @return 二阶操作列表。
     */
    public List<TodoViewModel> getOperations() {
        return operations;
    }

    /**
     * 设置二阶操作列表。
     * 
     * @param operations
     *            二阶操作列表。
     */
    public void setOperations(List<TodoViewModel> operations) {
        // Setting a non-empty list changes the flag getTodoType passes, and with it the kind seen
        // by getShowString, getSubmitValue and the tree walks.
        this.operations = operations;
    }

    /**
     * 获得表单控件的名称。
     * 
     * @return 表单控件的名称。
     */
    public String getName() {
        return name;
    }

    /**
     * 设置表单控件的名称。
     * 
     * @param name
     *            表单控件的名称。
     */
    public void setName(String name) {
        // getSubmitValue uses name as the JSON field name. Models with an empty name are left out
        // of submissions and out of the required-field check.
        this.name = name;
    }

    /**
     * 获得控件的子控件数组。
     * 
     * @return 控件的子控件数组。
     */
    public List<TodoRegionModel> getChildren() {
        return children;
    }

    /**
     * 设置子控件数组。
     * 
     * @param children
     *            子控件数组。
     */
    public void setChildren(List<TodoRegionModel> children) {
        // Only stored, returned and printed here; none of the tree walks in this class visit
        // children.
        this.children = children;
    }

    /**
     * 获得控件的key。key用于加载子选项是存放选定时对应的id值。
     * 
     * @return 控件的key
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置控件的key值。
     * 
     * @param key
     *            控件key值。
     */
    public void setKey(String key) {
        // updateDataRowKey appends key, not name, as the label text in the summary.
        this.key = key;
    }

    /**
     * 获得显示状态。
     * 
     * @return 显示状态。
     */
    public String getDisplay() {
        return display;
    }

    /**
     * 设置显示状态。
     * 
     * @param display
     *            显示状态。
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * 是否需要校验。
     * 
     * @return 是否需要校验。
     */
    public String getValidate() {
        return validate;
    }

    /**
     * 设置校验状态。
     * 
     * @param validate
     *            校验状态。
     */
    public void setValidate(String validate) {
        // "1" marks the control as required. findValueNullModel reports it when its value is
        // blank, and updateDataRowKey puts a red asterisk after its key.
        this.validate = validate;
    }

    /**
     * 获得selective信息。
     * 
     * @return selective信息。
     */
    public String getSelective() {
        return selective;
    }

    /**
     * 设置selective值，并据此生成选项列表。
     * 
     * @param selective
     *            selective值。
     */
    public void setSelective(String selective) {
        this.selective = selective;
        if (!TextUtils.isEmpty(selective)) {
            String[] optionStrs = selective.split("&&");
            optionModels = new ArrayList<TodoOptionModel>();
            for (String optionStr : optionStrs) {
                TodoOptionModel model = new TodoOptionModel(false, optionStr);
                optionModels.add(model);
            }
        }
    }

    /**
     * 要展示的内容列表。
     * 
     * @return 展示的内容列表。
     */
    public List<TodoOptionModel> getOptionModel() {
        // Returns null when neither setSelective with a non-empty string nor setOptionModel has
        // run; getShowString checks for that before looking up options.
        return optionModels;
    }

    /**
     * 设置选项内容列表。
     * 
     * @param optionModel
     *            选项内容列表。
     */
    public void setOptionModel(List<TodoOptionModel> optionModel) {
        // Replaces the list that setSelective built, so the order of the two calls decides which
        // list is kept.
        this.optionModels = optionModel;
    }

    /**
     * 是否隐藏。
     * 
     * @return 是否隐藏。
     */
    public String getHidden() {
        return hidden;
    }

    /**
     * 设置是否隐藏。
     * 
     * @param hidden
     *            是否隐藏。
     */
    public void setHidden(String hidden) {
        // "1" hides the control. findValueNullModel returns null at once, updateDataRowKey appends
        // nothing, and a parent container's getSubmitValue skips it among operations.
        this.hidden = hidden;
    }


    /**
     * 获取改变事件说明。
     * 
     * @return 改变事件说明。
     */
    public String getEvent() {
        return event;
    }

    /**
     * 设置改变事件说明。
     * 
     * @param event
     *            改变事件说明。
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * 获得提示信息。
     * 
     * @return 提示信息。
     */
    public String getHint() {
        return hint;
    }

    /**
     * 设置提示信息。
     * 
     * @param hint
     *            提示信息。
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * 获得点击改变是触发的请求id。
     * 
     * @return 点击改变是触发的请求id。
     */
    public String getChangeTplID() {
        return changeTplID;
    }

    /**
     * 设置点击改变是触发的请求id。
     * 
     * @param changeReqUrl
     *            点击改变是触发的请求id。
     */
    public void setChangeTplID(String changeReqUrl) {
        this.changeTplID = changeReqUrl;
    }

    /**
     * 获得点击改变是触发的请求参数。
     * 
     * @return 点击改变是触发的请求参数。
     */
    public String getChangeParams() {
        return changeParams;
    }

    /**
     * 设置点击改变是触发的请求参数。
     * 
     * @param changeReqParams
     *            点击改变是触发的请求参数。
     */
    public void setChangeParams(String changeReqParams) {
        this.changeParams = changeReqParams;
    }

    /**
     * 转为JSON字符串。
     * 
     * @return JSON字符串。
     */
    public String switch2JsonString() {

        String jsonStr = JsonUtils.parseObject2Json(this);

        return jsonStr;
    }

    /**
     * 获得levelOption内容。
     * 
     * @return levelOption内容。
     */
    public TodoLevelOptionModel getLevelOption() {
        // childrenOptions数据正确时，根据当前控件重新生成levelOption
        if (getChildrenOptions() != null && TodoUtility.isArrayDataCorrect(getChildrenOptions()) ) {
            levelOption = TodoUtility.getlevelOptionByTodoModel(this);
        }
        return levelOption;
    }

    /**
     * 设置levelOption内容。
     * 
     * @param levelOption
     *            levelOption内容。
     */
    public void setLevelOption(TodoLevelOptionModel levelOption) {
        this.levelOption = levelOption;
    }

    /**
     * 获得进入显示的数据是否是二级详情选项的标识。
     * 
     * @return 进入显示的数据是否是二级详情选项的标识。
     */
    public String getIsItem() {
        return isItem;
    }

    /**
     * 设置进入显示的数据是否是二级详情选项的标识。
     * 
     * @param item
     *            进入显示的数据是否是二级详情选项的标识。
     */
    public void setIsItem(String item) {
        this.isItem = item;
    }

    /**
     * 获得获取子选项的id - 请求模板的id。从serice.xml配置中可以取得。
     * 
     * @return 获取子选项的id - 请求模板的id。
     */
    public String getOptionsTplID() {
        return optionsTplID;
    }

    /**
     * 设置获取子选项的id - 请求模板的id。
     * 
     * @param optionsTplID
     *            获取子选项的id - 请求模板的id。
     */
    public void setOptionsTplID(String optionsTplID) {
        this.optionsTplID = optionsTplID;
    }

    /**
     * 获得获取子选项的参数。
     * 
     * @return 获取子选项的参数。
     */
    public String getOptionsParams() {
        return optionsParams;
    }

    /**
     * 设置获取子选项的参数。
     * 
     * @param optionsParams
     *            获取子选项的参数。
     */
    public void setOptionsParams(String optionsParams) {
        this.optionsParams = optionsParams;
    }

    /**
     * 获得值改变点击触发请求的id。
     * 
     * @return 点击触发请求的id
     */
    public String getClickRequestTplID() {
        return clickRequestTplID;
    }

    /**
     * 设置点击触发请求的id。
     * 
     * @param clickRequestTplID
     *            点击触发请求的id
     */
    public void setClickRequestTplID(String clickRequestTplID) {
        this.clickRequestTplID = clickRequestTplID;
    }

    /**
     * 获得点击触发请求的参数。
     * 
     * @return 点击触发请求的参数
     */
    public String getClickRequestParams() {
        return clickRequestParams;
    }

    /**
     * 设置点击触发请求的参数。
     * 
     * @param clickRequestParams
     *            点击触发请求的参数
     */
    public void setClickRequestParams(String clickRequestParams) {
        this.clickRequestParams = clickRequestParams;
    }

    /**
     * 获得用于显示的该表单元素的最终值。
     * 
     * @return 用于显示的该表单元素的最终值。
     */
    public String getShowString() {
        // Chooses the display text by control kind. Plain kinds return value. A radio maps value
        // to the matching option's text. A checkbox maps each "&&"-separated value to option text
        // joined by ";". Dept values are parsed as JSON to read hrName. Anything else falls back
        // to showString, or to value when showString is empty.
        TodoViewType todoType = getTodoType();
        if (TodoViewType.TYPE_VIEW_LABEL == todoType || TodoViewType.TYPE_VIEW_TEXT == todoType
            || TodoViewType.TYPE_VIEW_TEXT_AREA == todoType || TodoViewType.TYPE_VIEW_DATE == todoType
            || TodoViewType.TYPE_VIEW_TIME == todoType || TodoViewType.TYPE_VIEW_RADIOWHEEL == todoType) {

            // These kinds show the raw value unchanged, even when it is null, and never touch
            // showString.
            return this.value;
        } else if (TodoViewType.TYPE_VIEW_RADIO == todoType) {

            // Returns the text of the first option whose value equals value. With no match or no
            // options, control falls through to the dept check and then to the showString
            // fallback.
            if (optionModels != null && optionModels.size() > 0) {
                for (int i = 0; i < optionModels.size(); i++) {
                    if (optionModels.get(i).value.equals(this.value)) {
                        return optionModels.get(i).text;
                    }
                }
            }

        } else if (TodoViewType.TYPE_VIEW_CHECK_BOX == todoType) {

            // A null value gives no values to look up, so the branch is skipped and control falls
            // through.
            String[] realValues = this.value == null ? null : this.value.split("&&");

            if (optionModels != null && optionModels.size() > 0 && realValues != null) {
                StringBuffer showStr = new StringBuffer();
                // Each selected value is matched against the options in order, stopping at the
                // first match; a value with no matching option adds nothing. Example: value "2&&3"
                // with options (2,A) and (3,B) gives "A;B".
                for (int i = 0, t = realValues.length; i < t; i++) {
                    for (int j = 0, k = optionModels.size(); j < k; j++) {
                        if (optionModels.get(j).value.equals(realValues[i])) {
                            showStr.append(optionModels.get(j).text);
                            // The ";" goes after every matched value except one taken from the
                            // last position among the selected values.
                            if (i != t - 1) {
                                showStr.append(";");
                            }
                            break;
                        }
                    }
                }
                // Returns here even when nothing matched, giving an empty string, so a checkbox
                // with options and a value never reaches the showString fallback.
                return showStr.toString();
            }
        }  else {
            // A level control with no stored showString shows an empty string instead of falling
            // back to value.
            if (TextUtils.isEmpty(showString) && getTodoType() == TodoViewType.TYPE_VIEW_LEVEL) {
                return "";

            }
        }

        // 部门选择返回值为json,截取name
        try {
            // Reached by unmatched radios, checkboxes without options or value, and the remaining
            // kinds. Only dept controls with a non-empty value and valueType "3" or "4" go on to
            // parse JSON.
            if (getTodoType() == TodoViewType.TYPE_VIEW_DEPT && !TextUtils.isEmpty(this.value)
                && "3".equals(getValueType())) {
                // For valueType "3", value is one JSON object. Its hrName, or an empty string when
                // the field is absent, becomes the stored showString.
                JSONObject object = new JSONObject(value);
                setShowString(object.optString("hrName"));
                return showString;
            } else if (getTodoType() == TodoViewType.TYPE_VIEW_DEPT && !TextUtils.isEmpty(this.value)
                && "4".equals(getValueType())) {
                StringBuffer deptBuffer = new StringBuffer();
                // For valueType "4", value is a JSON array of department objects.
                JSONArray array = new JSONArray(value);
                // showType为4 说明字符串需要用/加起来
                if ("4".equals(getShowType())) {
                    // With showType "4", the hrName values are joined by "/" in array order,
                    // skipping entries whose hrName is empty. For example, [{hrName:A},{hrName:B}]
                    // gives "A/B".
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject deptJson = array.getJSONObject(i);
                        if (deptJson != null && !TextUtils.isEmpty(deptJson.optString("hrName"))) {
                            deptBuffer.append(deptJson.optString("hrName"));
                            if (i != array.length() - 1) {
                                deptBuffer.append("/");
                            }
                        }
                    }
                    setShowString(deptBuffer.toString());
                return showString;
                } else {
                    // Any other showType shows only the last element's hrName. An empty array
                    // makes getJSONObject throw, and the catch below handles it.
                    JSONObject jsonObj = array.getJSONObject(array.length() - 1); // 异常时不刷新显示
                setShowString(jsonObj.optString("hrName"));
                return showString;
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged, and the method goes on to the showString/value fallback, so
            // malformed JSON still shows some text.
            LogTools.w("Todo_log", "[DepartmentView] dataInit JSONException ", e);
        }

        // Copying value into showString stores it, so later calls for these kinds return the
        // stored copy even if value changes, until showString is reset.
        if (TextUtils.isEmpty(showString)) {
            setShowString(this.value);
            return this.value;
        }
        return showString;
    }

    /**
     * 设置要显示的值。
     * 
     * @param showString
     *            要显示的值。
     */
    public void setShowString(String showString) {
        // Setting null or an empty string lets the next getShowString call fall back to value
        // again.
        this.showString = showString;
    }

    /**
     * 得到有规律的三阶树形结构等需要父item的控件的规律子选项.
     * 
     * @return childrenOpitons
     */
    public String getChildrenOptions() {
        return childrenOptions;
    }

    /**
     * 設置子選項.
     * 
     * @param childrenOptions
     *            选项
     */
    public void setChildrenOptions(String childrenOptions) {
        this.childrenOptions = childrenOptions;
    }

    /**
     * 得到校验的类型.
     * 
     * @return
     */
    public String getValidateType() {
        return validateType;
    }

    /**
     * 校验类型
     * @param validateType
     */
    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    /**
     * 是否可复制
     * @return
     */
    public String getHasCopy() {
        return hasCopy;
    }

    /**
     * 设置是否可复制
     * @param hasCopy
     */
    public void setHasCopy(String hasCopy) {
        this.hasCopy = hasCopy;
    }

    /**
     * 是否显示头像
     * @return
     */
    public String getShowHeadIcon() {
        return showHeadIcon;
    }

    /**
     * 设置是否显示头像
     * @param showHeadIcon
     */
    public void setShowHeadIcon(String showHeadIcon) {
        this.showHeadIcon = showHeadIcon;
    }

    /**
     * 是否为临时布局
     * @return
     */
    public boolean isTemp() {
        return isTemp;
    }

    /**
     * 设置是否为临时布局
     * @param isTemp
     */
    public void setTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    /**
     * 当前字段是否不显示在控件上
     * @return
     */
    public String getUnShow() {
        return unShow;
    }

    /**
     * 设置当前字段是否显示
     * @param unShow 0为显示，1为不显示
     */
    public void setUnShow(String unShow) {
        this.unShow = unShow;
    }

    /**
     * 得到背景色.
     * 
     * @return 背景色
     */
    public String getBackground() {
        return background;
    }

    /**
     * 设置背景色.
     * @param background 背景色
     *            background
     */
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * 获取控件的showType值.
     * @return showType
     */
    public String getShowType() {
        return showType;
    }

    /**
     * 设置控件的showType.
     * 
     * @param showType
     *            showType
     */
    public void setShowType(String showType) {
        // getShowString reads "4" here to join all department names with "/" instead of showing
        // only the last one.
        this.showType = showType;
    }

    /**
     * 获取添加区域 lineHidden(动态布局控件配置).
     * @return  lineHidden
     */
    public String getLineHidden() {
        return lineHidden;
    }

    /**
     * 设置 lineHidden(动态布局控件配置)
     * @param lineHidden lineHidden
     */
    public void setLineHidden(String lineHidden) {
        this.lineHidden = lineHidden;
    }

    /**
     * 获取值的类型.
     * @return  valueType
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * 设置控件的valueType值
     * @param valueType valueType类型
     */
    public void setValueType(String valueType) {
        // "3" and "4" decide whether a dept value is parsed as a JSON object or a JSON array, in
        // both getShowString and getSubmitValue.
        this.valueType = valueType;
    }

    /**
     * upperCode, maxlength, maxValue, minValue, scope and changeless are stored and returned
     * without being read by any logic in this class; toString includes them.
     */
    public String getUpperCode() {
        return upperCode;
    }

    public void setUpperCode(String upperCode) {
        this.upperCode = upperCode;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getChangeless() {
        return changeless;
    }

    public void setChangeless(String changeless) {
        this.changeless = changeless;
    }

    /**
     * 提交表单使用 控件可输入情况值
     * @return
     * @throws JSONException
     */
    public Object getSubmitValue() throws JSONException {
        // Builds the value sent for this control. Rows give a JSON array of row objects,
        // operations give a JSON object of sub-control values, level and dept controls give parsed
        // JSON, and everything else gives the string value.
        Object submitValue = null;
        // Rows take priority: a container or region with non-null listModels never reaches the
        // operations branch, even if it also has operations.
        if ((getTodoType().isContainer() || getTodoType().isRegion()) && listModels != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < listModels.size(); i++) {
                JSONObject json = new JSONObject();
                List<TodoViewModel> list = listModels.get(i);
                for (int j = 0; j < list.size(); j++) {
                    TodoViewModel todoViewModel = list.get(j);
                    // Only sub-controls with both a name and a non-empty value enter the row
                    // object. Their raw value is used rather than their own getSubmitValue. A row
                    // with nothing filled in still adds an empty object, which keeps row
                    // positions.
                    if ( !TextUtils.isEmpty(todoViewModel.getName()) && !TextUtils.isEmpty(todoViewModel.getValue())) {
                        // A repeated name within one row overwrites the earlier value, following
                        // JSONObject.put.
                        json.put(todoViewModel.getName(), todoViewModel.getValue());
                    }
                }
                array.put(json);
            }
            submitValue = array;
        } else if (getTodoType().isContainer() && operations != null) {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < operations.size(); i++) {
                TodoViewModel viewModel = operations.get(i);
                // Hidden or unnamed sub-controls are left out. The others recurse, and a null
                // result is sent as an empty string so the name is still present.
                if ("1".equals(viewModel.getHidden()) || TextUtils.isEmpty(viewModel.getName())) {
                    continue;
                }
                jsonObject.put(viewModel.getName(), viewModel.getSubmitValue() == null ? "" : viewModel
                    .getSubmitValue());
            }
            submitValue = jsonObject;
        } else if (getTodoType() == TodoViewType.TYPE_VIEW_LEVEL && !TextUtils.isEmpty(value)) {
            // A level control's value must be JSON object text; malformed text throws
            // JSONException to the caller.
            JSONObject jsonObject = new JSONObject(value);
            submitValue = jsonObject;
        } else {
            if (getTodoType() == TodoViewType.TYPE_VIEW_DEPT && !TextUtils.isEmpty(value)) {

                // Dept values return parsed JSON at once and skip the newline removal below. Other
                // valueTypes fall through to the string path.
                if ("3".equals(getValueType())) {
                    JSONObject jsonObject = new JSONObject(value);
                    return jsonObject;
                } else if ("4".equals(getValueType())) {
                    JSONArray array = new JSONArray(value);
                    return array;
                }

            }

            // 根据规则 文本值如果有回车需要去掉
            submitValue = value;
            if (!TextUtils.isEmpty(value) && value != null) {
                if (getTodoType() == TodoViewType.TYPE_VIEW_TEXT
                    || getTodoType() == TodoViewType.TYPE_VIEW_TEXT_AREA) {
                    // Text inputs drop every line feed, so "a\nb" becomes "ab". replaceAll takes a
                    // regex, and "\n" matches only the line feed character.
                    submitValue = value.replaceAll("\n", "");
                }
            }
        }

        return submitValue;
    }

    /**
     * 查找value值为null表单
     */
    public TodoViewModel findValueNullModel() {

        // Returns the first required control, depth first, whose value is null or blank, or null
        // if there is none. A hidden control and everything under it are skipped.
        if("1".equals(getHidden())){
            return null;
        }
        // 表单
        if (getTodoType().isContainer() || getTodoType().isRegion()) {
            // Rows are searched before operations, and each sub-model is searched with the same
            // rules recursively.
            if (listModels != null) {
                for (int i = 0; i < listModels.size(); i++) {
                    List<TodoViewModel> list = listModels.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        TodoViewModel todoViewModel = list.get(j);
                        TodoViewModel nullModel = todoViewModel.findValueNullModel();
                        if (nullModel != null) {
                            return nullModel;
                        }

                    }
                }
            }
        }
        // A container with operations is searched only through its sub-models. Its own validate
        // flag is checked only when operations is null, as for any non-container.
        if (getTodoType().isContainer() && operations != null) {
            for (int i = 0; i < operations.size(); i++) {
                TodoViewModel todoViewModel = operations.get(i);
                TodoViewModel nullModel = todoViewModel.findValueNullModel();
                if (nullModel != null) {
                    return nullModel;
                }
            }
        } else {

            if ("1".equals(getValidate()) && !TextUtils.isEmpty(getName())) {
                // Whitespace-only values count as empty because of trim, so a value of "  " is
                // reported.
                if (getValue()==null || TextUtils.isEmpty(getValue().trim())) {
                    return this;
                }
            }
        }
        return null;
    }

    /**
     * 获取提交时数据的 key
     * @param showKey
     * @param showValue
     * @param isEnd
     */
    public void updateDataRowKey(StringBuffer showKey, StringBuffer showValue, boolean isEnd) {

        // Appends labels to showKey and values to showValue, with "/" after each entry unless
        // isEnd is true, and a red asterisk in HTML font markup after required labels. A hidden
        // model appends nothing.
        if("1".equals(getHidden())){
            return;
        }

        // 表单
        if (getTodoType().isContainer() && (this instanceof TodoTableRowModel)) {

            TodoTableRowModel tableRowView = (TodoTableRowModel) this;

            List<List<TodoViewModel>> listModels = tableRowView.getListModels();
            if (listModels != null) {
                for (int j = 0; j < listModels.size(); j++) {
                    List<TodoViewModel> todoViewModels = listModels.get(j);

                    for (int i = 0; i < todoViewModels.size(); i++) {
                        TodoViewModel todoViewModel = todoViewModels.get(i);
                        // In the row and operations branches, only required, shown and non-hidden
                        // sub-controls are listed, and every listed label gets the asterisk. An
                        // empty value adds nothing to showValue, not even a separator.
                        if (("1").equals(todoViewModel.getValidate()) && !("1").equals(todoViewModel.getUnShow())
                            && !("1").equals(todoViewModel.getHidden())) {
                            showKey.append(todoViewModel.getKey() + "<font color = 'red'>*</font>");
                            // isEnd applies to every entry this call appends, not only to the last
                            // one.
                            if (!isEnd) {
                                showKey.append("/");
                            }
                            if (("1").equals(todoViewModel.getValidate())
                                && !TextUtils.isEmpty(todoViewModel.getValue())) {
                                showValue.append(todoViewModel.getValue());
                                if (!isEnd) {
                                    showValue.append("/");
                                }
                            }
                        }
                    }
                }
            }
        } else if (getTodoType().isContainer() && getOperations() != null && getOperations().size() > 0) {
            for (int i = 0; i < getOperations().size(); i++) {
                TodoViewModel todoViewModel = getOperations().get(i);
                if (("1").equals(todoViewModel.getValidate()) && !("1").equals(todoViewModel.getUnShow())
                    && !("1").equals(todoViewModel.getHidden())) {
                    showKey.append(todoViewModel.getKey() + "<font color = 'red'>*</font>");
                    if (!isEnd) {
                        showKey.append("/");
                    }
                    if (("1").equals(todoViewModel.getValidate())
                        && !TextUtils.isEmpty(todoViewModel.getValue())
                        ) {
                        showValue.append(todoViewModel.getValue());
                        if (!isEnd) {
                            showValue.append("/");
                        }
                    }
                }

            }

        } else if (getTodoType() == TodoViewType.TYPE_VIEW_DEPT || getTodoType() == TodoViewType.TYPE_VIEW_ID
            || getTodoType() == TodoViewType.TYPE_VIEW_IDS) {
               // Dept and id kinds list the text from getShowString instead of value, so
               // department JSON appears as names.
               if ( !("1").equals(getUnShow()) && !("1").equals(getHidden())) {
                showKey.append(getKey());
                if (("1").equals(getValidate())) {
                    showKey.append("<font color = 'red'>*</font>");
                }
                if (!isEnd) {
                    showKey.append("/");
                }
            if (!TextUtils.isEmpty(getShowString())) {
                showValue.append(getShowString());

                if (!isEnd) {
                    showValue.append("/");
                }
            } else if(!isEnd){
                // An empty display value still writes " /" when isEnd is false, keeping values
                // lined up with labels; when isEnd is true it writes nothing.
                showValue.append(" /");
            }
               }
        } else {
            // Other kinds list the raw value. Here the asterisk is added only when validate is
            // "1", while hidden and unShow still exclude the control.
            if ( !("1").equals(getUnShow()) && !("1").equals(getHidden())) {
                showKey.append(getKey());
                if (("1").equals(getValidate())) {
                    showKey.append("<font color = 'red'>*</font>");
                }
                if (!isEnd) {
                    showKey.append("/");
                }
            if (!TextUtils.isEmpty(getValue())) {
                showValue.append(getValue());
               if(!isEnd){
                showValue.append("/");
               }
            }else{
                if(!isEnd){
                    showValue.append(" /");
                }

            }
               }
        }
    }

    /**
     * 获取控件的显示内容是否设置为空
     *
     * @return setEmpty
     */
    public String getSetEmpty() {
        return setEmpty;
    }

    /**
     * 设置控件的显示内容是否设置为空
     * @param setEmpty
     */
    public void setSetEmpty(String setEmpty) {
        // Only stored, returned and printed by toString here.
        this.setEmpty = setEmpty;
    }

    /**
     *toString.
     * @return String
     */
    @Override
    public String toString() {
        // Prints the raw fields, so showString and levelOption appear as stored, without the
        // recomputation their getters do. Nested operations, children and listModels print through
        // their own toString.
        return "TodoViewModel [key=" + key + ", name=" + name + ", type=" + type + ", hidden=" + hidden
            + ", operations=" + operations + ", children=" + children + ", hasCopy=" + hasCopy + ", validate="
            + validate + ", validateType=" + validateType + ", changeTplID=" + changeTplID + ", changeParams="
            + changeParams + ", clickRequestTplID=" + clickRequestTplID + ", clickRequestParams="
            + clickRequestParams + ", optionsTplID=" + optionsTplID + ", optionsParams=" + optionsParams + ", value="
            + value + ", display=" + display + ", selective=" + selective + ", event=" + event + ", optionModels="
            + optionModels + ", hint=" + hint + ", levelOption=" + levelOption + ", isItem=" + isItem + ", rowCounts="
            + rowCounts + ", childrenOptions=" + childrenOptions + ", showHeadIcon=" + showHeadIcon + ", isTemp="
            + isTemp + ", unShow=" + unShow + ", showType=" + showType + ", valueType=" + valueType + ", background="
            + background + ", upperCode=" + upperCode + ", lineHidden=" + lineHidden + ", maxlength=" + maxlength
            + ", showString=" + showString + ", maxValue=" + maxValue + ", minValue=" + minValue + ", listModels="
            + listModels + ", scope=" + scope + ", changeless=" + changeless + ", setEmpty=" + setEmpty + "]";
    }

    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

}

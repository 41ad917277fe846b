package huawei.w3.localapp.apply.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.App;
import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoTableRowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.item.ItemView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoUtility {

    /**
     * if no network is connected show error info
     *
     * @param mContext Context
     * @return boolean
     */
    public static boolean getAlertOfNetWork(Context mContext) {
        // Shows the "network_alert" toast as a side effect when no network is connected, then
        // returns false; when connected it returns true and shows nothing.
        boolean is_avliable = true;

        if (!isConnectivityAvailable(mContext)) {
            showToast(mContext, CR.getStringsId(mContext, "network_alert"));
            is_avliable = false;
        }
        return is_avliable;
    }

    /**
     * Scans every network reported by the ConnectivityManager and returns true on the first one
     * whose state is CONNECTED; a missing ConnectivityManager yields false.
     */
    public static boolean isConnectivityAvailable(Context mContext) {
        boolean yes = false;
        ConnectivityManager con = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con != null) {
            NetworkInfo[] networkInfos = con.getAllNetworkInfo();

            for (int i = 0; i < networkInfos.length; i++) {
                if (NetworkInfo.State.CONNECTED == networkInfos[i].getState()) {
                    yes = true;
                    break;
                }
            }
        }
        return yes;
    }

    /**
     * Builds a custom toast from the "toast_net_unavliable" layout with the given string resource
     * as its message, then shows it centred with long duration.
     */
    public static void showToast(Context mContext, int resouceId) {

        View toastView = LayoutInflater.from(mContext).inflate(
                CR.getLayoutId(mContext, "toast_net_unavliable"), null);
        TextView textView = (TextView) toastView.findViewById(CR.getIdId(
                mContext, "toast_message_tv"));
        textView.setText(mContext.getResources().getString(resouceId));
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();

    }

    /**
     * 判断传入的字符串是否为"null"，如果是则返回空字符串
     */
    public static String checkStr(String str) {
        String reStr = "";

        // Both the bare text null and the same text wrapped in double quotes become "", while a
        // real null reference passes through unchanged as null.
        if ("\"null\"".equals(str) || "null".equals(str)) {
            reStr = "";
        } else {
            reStr = str;
        }
        return reStr;
    }

    /**
     * Three cases drive the recursion: an EFlow model descends into its fields, a region or
     * container with operations descends into those, and any other model has its placeholders
     * filled.
     */
    public static void loadPubInfo(TodoViewModel todoViewMdoel) throws JSONException {
        if (todoViewMdoel instanceof TodoEFlowModel) {
            TodoEFlowModel eflowModel = (TodoEFlowModel) todoViewMdoel;
            if (eflowModel.getFields() != null) {
                for (int i = 0; i < eflowModel.getFields().size(); i++) {
                    TodoViewModel todoModel = eflowModel.getFields().get(i);
                    loadPubInfo(todoModel);
                }
            }

        } else if (((todoViewMdoel instanceof TodoRegionModel) || (todoViewMdoel.getTodoType()
                .isContainer())) && todoViewMdoel.getOperations() != null) {
            for (int i = 0; i < todoViewMdoel.getOperations().size(); i++) {
                TodoViewModel childModel = todoViewMdoel.getOperations().get(i);
                loadPubInfo(childModel);
            }
        } else {
            // With no current EFlow there is no pub info to read, so leaf values are left
            // untouched.
            if (App.getInstance().getCurrentEFlow() == null) {
                return;
            }
            JSONObject mPubInfo = App.getInstance().getCurrentEFlow().getPubInfo();
            if (mPubInfo != null && todoViewMdoel.getValue() != null && todoViewMdoel.getValue().contains("<pub>") && !TextUtils.isEmpty(todoViewMdoel.getValue())) {
                String[] pubInfoKeyArr = getPubInfoKey(todoViewMdoel.getValue());
                if (pubInfoKeyArr != null) {
                    for (String key : pubInfoKeyArr) {
                        // Example: value "Dept: <pub>dept</pub>" with pub info {"dept":"R&D"}
                        // becomes "Dept: R&D". getString throws JSONException when a key is
                        // absent, and that exception propagates to the caller.
                        todoViewMdoel.setValue(todoViewMdoel.getValue().replace("<pub>" + key + "</pub>", mPubInfo.getString(key)));
                    }
                }
            }
        }
    }

    /**
     * Reads an asset file fully into a String in 4 KB chunks. Any failure while opening or reading
     * returns null, and the finally block closes the reader on both paths.
     */
    public static String file2String(Context context, String file) {
        Writer wr = new StringWriter();
        InputStreamReader fr = null;
        AssetManager assets = context.getResources().getAssets();
        char[] buff = new char[1024 * 4];
        int len = 0;
        try {
            fr = new InputStreamReader(assets.open(file));

            while (-1 != (len = fr.read(buff))) {
                wr.write(buff, 0, len);
            }
            return wr.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static String[] getPubInfoKey(String val) {
        // The reluctant ".*?" stops at the nearest "</pub>", so "<pub>a</pub>x<pub>b</pub>" gives
        // two matches, not one spanning both.
        String pattern = "<pub.*?</pub>";
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(val);
        ArrayList<String> keys = new ArrayList<>();
        while (m.find()) {
            keys.add(m.group());
        }
        String[] results_key = null;
        // Returns null rather than an empty array when nothing matches, so callers must
        // null-check.
        if (keys.size() == 0) {
            return null;
        } else {
            results_key = new String[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                results_key[i] = getShowText(keys.get(i));
            }
            return results_key;
        }
    }

    /**
     * Strips the literal "<pub>" and "</pub>" tags, turning "<pub>dept</pub>" into "dept".
     */
    public static String getShowText(String srcText) {
        String replaceAllStart = srcText.replaceAll("<pub" + ">", "");
        String replaceAllEnd = replaceAllStart.replaceAll("</pub>", "");
        return replaceAllEnd;
    }

    public static boolean isArrayDataCorrect(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // Rejects only the exact text "[]": the length test uses the untrimmed string, so " []"
        // (length 3) still counts as correct.
        if (data.trim().contains("[]") && data.length() == 2) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no EFlow is current; otherwise returns whatever local info that EFlow
     * holds.
     */
    public static JSONObject getLocalInfo() {
        if (App.getInstance().getCurrentEFlow() != null) {
            JSONObject localInfo = App.getInstance().getCurrentEFlow().getLocalInfo();
            return localInfo;
        }
        return null;
    }

    /**
     * 获取选项的下级选项参数
     */
    public static List<TodoOptionModel> getOptChildOpts(TodoLevelOptionModel levelOpt) {
        // Returns null, not an empty list, when the option or its children are null; otherwise it
        // converts each child in order.
        List<TodoOptionModel> optChildOpts = null;
        if (null != levelOpt && null != levelOpt.getChildrenOptions()) {
            optChildOpts = new ArrayList<TodoOptionModel>();
            for (int i = 0; i < levelOpt.getChildrenOptions().size(); i++) {
                TodoLevelOptionModel childOpt = levelOpt.getChildrenOptions().get(i);
                TodoOptionModel temp = getOptByLevelOpt(childOpt);
                optChildOpts.add(temp);
            }

        }
        return optChildOpts;
    }

    /**
     * 根据 TodoLevelOptionModel 转成 TodoOptionModel
     */
    public static TodoOptionModel getOptByLevelOpt(TodoLevelOptionModel opt) {
        // Only the option key carries over; the other constructor argument is always false.
        TodoOptionModel opt1 = new TodoOptionModel(false, opt.getOptionKey());
        return opt1;
    }

    /**
     * 根据 TodoViewModel 获取 TodoLevelOptionModel
     */
    public static TodoLevelOptionModel getlevelOptionByTodoModel(TodoViewModel todoModel) {
        TodoLevelOptionModel result = new TodoLevelOptionModel();
        // The children options are held as JSON text on the view model, and this step parses them
        // into typed level options.
        List<TodoLevelOptionModel> levelChildren = JsonUtils.parseJson2List(todoModel.getChildrenOptions(), TodoLevelOptionModel.class);
        result.setChildrenOptions(levelChildren);

        return result;
    }

    /**
     * Resolves a name to a model by searching from this view's own model, then finds the child
     * view tagged with that model object. Each failure is logged and returns null.
     */
    public static TodoView findTodoViewByName(TodoView todoView, String name) {
        TodoView result = null;
        // 当前上下文部分的EFlowModel
        TodoViewModel todoModel = findModelFromEFlow(todoView.getmModel(), name);

        if (todoModel == null) {
            LogTools.w("Todo_log","[TodoUtility] findTodoViewByName resultModel is null , dont find model by name ="+name);
            return result;
        }

        result = (TodoView) todoView.findViewWithTag(todoModel);

        if (result == null) {
            LogTools.w("Todo_log","[TodoUtility] findTodoViewByName resultView is null , dont find TodoView by resultModel and name ="+name);
        }
        return result;
    }

    /**
     * Depth-first search that returns the first model whose name equals exp. Regions compare their
     * own name before their operations, containers only search their children, and other models
     * are matched directly.
     */
    public static TodoViewModel findModelFromEFlow(TodoViewModel todoModel, String exp) {
        TodoViewModel result = null;
        if (TextUtils.isEmpty(exp)) {
            return result;
        }
        if (todoModel == null) {
            return result;
        }
        // 如果是EFLowModel
        if (todoModel instanceof TodoEFlowModel) {
            TodoEFlowModel eflowModel = (TodoEFlowModel) todoModel;
            // Fields are not null-checked here, unlike the operations branches below.
            int size = eflowModel.getFields().size();
            for (int i = 0; i < size; i++) {
                result = findModelFromEFlow((TodoViewModel) eflowModel.getFields().get(i), exp);
                if (result != null) {
                    return result;
                }
            }
        } else if (todoModel instanceof TodoRegionModel) {
            TodoRegionModel regionModel = (TodoRegionModel) todoModel;
            // 比较模型的名称
            if (exp.equals(regionModel.getName())) {
                return regionModel;
            }
            // 获取模型的List
            for (int i = 0; regionModel.getOperations() != null && i < regionModel.getOperations().size(); i++) {
                result = findModelFromEFlow(regionModel.getOperations().get(i), exp);
                if (result != null) {
                    return result;
                }
            }

        } else if (todoModel.getTodoType().isContainer() && todoModel.getOperations() != null
                && todoModel.getOperations().size() > 0) {
            for (int i = 0; i < todoModel.getOperations().size(); i++) {
                result = findModelFromEFlow(todoModel.getOperations().get(i), exp);
                if (result != null) {
                    return result;
                }
            }
        } else {
            if (todoModel != null) {// 基础组件
                if (exp.equals(todoModel.getName())) {
                    return todoModel;
                } else {
                    return result;
                }
            }
        }

        return result;
    }

    public static String getUserIconUrl(Context mContext, String account) {
        if (account == null) {
            return "";
        }
        // Example: account "abc" gives proxy +
        // "/m/Service/PersonServlet?method=GETPHOTO&empNo=abc&photoSize=120". A null account
        // returns "" instead of a URL.
        String utl = MPUtils.getProxy(mContext) + String.format("/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=%s", account, "120");
        return utl;
    }

    public static String getUserEmployeeId(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmedName = name.trim();
        // Takes the last space-separated token, so "abc 00123" gives "00123". A name with no space
        // returns the whole trimmed name, because lastIndexOf returns -1.
        return trimmedName.substring(trimmedName.lastIndexOf(" ") + 1, trimmedName.length());
    }

    public static String getTodoProxy(Context context) {
        String proxy = MPUtils.getProxy(context);
        StringBuffer sb = new StringBuffer();
        sb.append(proxy);
        // The trailing "&" lets callers append further query parameters directly.
        sb.append("/m/Service/MEAPRESTServlet?service=meflowapply&");
        return sb.toString();
    }

    public static boolean isTodoViewTemp(TodoView todoView) {
        // Treats a null view or a null model as not temp and logs an error; otherwise it returns
        // the model's own flag.
        boolean isTemp = false;
        if (todoView == null) {
            LogTools.e("Todo_log","[TodoUtility] isTodoViewTemp todoView is null");
            return isTemp;
        }
        if (todoView.getmModel() == null) {
            LogTools.e("Todo_log","[TodoUtility] isTodoViewTemp todoView.getmModel()  is null");
            return isTemp;
        }
        isTemp = todoView.getmModel().isTemp();
        return isTemp;
    }

    /**
     * 通过TodoView的name获取TodoViewModel的value
     *
     * @param model
     * @return
     */
    public static Object getValueByName(TodoViewModel model, String name) throws JSONException {
        Object value = null;
        // Regions and containers search their operations. Nested containers recurse, but any other
        // child is matched by name and returns its submit value, not its plain value.
        if ((model.getTodoType().isRegion() || model.getTodoType().isContainer()) && null != model.getOperations()) {
            for (int i = 0; i < model.getOperations().size(); i++) {
                TodoViewModel todoViewModel = model.getOperations().get(i);
                if (todoViewModel.getTodoType().isContainer() && todoViewModel.getOperations() != null) {
                    value = getValueByName(todoViewModel, name);
                    // A null result just means "not found in this branch", so the loop continues
                    // with the next sibling.
                    if (value != null) {
                        return value;
                    }
                } else {
                    if (name.equals(todoViewModel.getName())) {
                        value = todoViewModel.getSubmitValue();
                        return value;
                    }
                }
            }

        } else if (model instanceof TodoEFlowModel && ((TodoEFlowModel) model).getFields() != null) {
            for (int i = 0; i < ((TodoEFlowModel) model).getFields().size(); i++) {
                TodoRegionModel regionModel = ((TodoEFlowModel) model).getFields().get(i);
                if (regionModel.getOperations() != null) {
                    value = getValueByName(regionModel, name);
                    if (value != null) {
                        return value;
                    }
                }
            }
        } else {
            // Reached only when the top-level model is a leaf; this branch returns getValue,
            // unlike the getSubmitValue used for matched children above.
            if (name.equals(model.getName())) {
                value = model.getValue();
            }
        }

        return value;
    }

    /**
     * 将TodoViewModel转换成TableRowModel
     *
     * @param model
     * @return
     */
    public static TodoTableRowModel todoModel2TableRowModel(TodoViewModel model) {
        // Round-trips the model through JSON text to build a new object of the other class rather
        // than casting.
        String modelStr = JsonUtils.parseObject2Json(model);
        TodoTableRowModel rowModel = JsonUtils.parseJson2Object(modelStr, TodoTableRowModel.class);
        return rowModel;
    }

    /**
     * 将TodoRegionModel转换成AddRegionModel
     *
     * @param regionModel
     * @return
     */
    public static TodoAddRegionModel regionModel2AddRegionModel(TodoRegionModel regionModel) {
        // Builds an add-region model by serializing the region to JSON and parsing the text back
        // as the other class.
        String modelStr = JsonUtils.parseObject2Json(regionModel);
        TodoAddRegionModel addRegionModel = JsonUtils.parseJson2Object(modelStr, TodoAddRegionModel.class);
        return addRegionModel;
    }

    /**
     * 根据设置控件的setEmpty，设置组件值为空
     *
     * @param model
     */
    public static void setTodoViewsEmpty(Context context, TodoViewModel model) {
        // A container applies the setEmpty list of each direct operation; any other model applies
        // its own list. Grandchildren are not visited.
        if (model.getTodoType().isContainer() && model.getOperations() != null) {
            for (int i = 0; i < model.getOperations().size(); i++) {
                TodoViewModel todoViewModel = model.getOperations().get(i);
                if (!TextUtils.isEmpty(todoViewModel.getSetEmpty())) {
                    String names = todoViewModel.getSetEmpty();
                    setTodoViewsEmpty(context, names);
                }
            }
        } else {
            if (!TextUtils.isEmpty(model.getSetEmpty())) {
                String names = model.getSetEmpty();
                setTodoViewsEmpty(context, names);
            }
        }
    }

    /**
     * 根据设置控件的setEmpty，设置组件值为空
     *
     * @param names
     */
    public static void setTodoViewsEmpty(Context context, String names) {
        String[] reSets = names.split(",");
        for (int i = 0; i < reSets.length; i++) {
            TodoView childTodoView = findTodoViewByName(((TodoDetailsActivity) context).getTodoView(), reSets[i]);
            if (childTodoView != null) {
                // Clears both the stored value and its display string, so neither the submit data
                // nor the shown text keeps the old entry.
                childTodoView.getmModel().setValue(null);
                childTodoView.getmModel().setShowString(null);

                // Only ItemView exposes a value text view to clear; other view types keep their
                // displayed text.
                if (childTodoView instanceof ItemView) {
                    ((ItemView) childTodoView).setMValueViewText("");
                }
                LogTools.w("Todo_log","[TodoUtility] setTodoViewsEmpty 已置空组件 name ="+reSets[i]);
            } else {
                LogTools.w("Todo_log","[TodoUtility] setTodoViewsEmpty 未找到 name ="+reSets[i]);
            }
        }
    }

    public static boolean isCorrectData(String str) {
        // Null, empty and whitespace-only strings are rejected first, so the trim calls below are
        // never made on null.
        if (str == null || TextUtils.isEmpty(str.trim())) {
            return false;
        }

        // Rejects exactly "[]" and "{}"; the untrimmed length must be 2, so padded forms such as "
        // {}" still return true.
        if (str.length() == 2 && ("[]".equals(str.trim()) || "{}".equals(str.trim()))) {
            return false;
        }
        return true;
    }

}

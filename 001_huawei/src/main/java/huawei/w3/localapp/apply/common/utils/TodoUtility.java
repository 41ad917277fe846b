package huawei.w3.localapp.apply.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.common.App;
import huawei.w3.localapp.apply.model.ContactVO;
import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoTableRowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyWebViewActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.item.ItemView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoUtility {


    /**
     * Guard for callers before a request: returns true when some network is connected; otherwise
     * shows the network_alert toast and returns false.
     */
    public static boolean getAlertOfNetWork(Context c){
        boolean netWork = true;
        if (!TodoUtility.isConnectivityAvailable(c)) {
            TodoUtility.showToast(c, R.string.network_alert);
            netWork = false;
        }
        return netWork;
    }

    /**
     * Scans every NetworkInfo from getAllNetworkInfo and returns true at the first one in
     * CONNECTED state; a null manager or no connected entry gives false.
     */
    public static boolean isConnectivityAvailable(Context context) {
        boolean available = false;

        // get connectivity manager.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager) {
            NetworkInfo[] infos = connManager.getAllNetworkInfo();
            for (int i = 0; i < infos.length; i++) {
                if (NetworkInfo.State.CONNECTED == infos[i].getState()) {
                    return true;
                }
            }
        }
        return available;
    }


    /**
     * display toast with message string.
     *
     * @param resouceId
     *            message string resource id.
     */
    public static void showToast(Context c, int resouceId) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // Inflated without a parent because the view is handed to the Toast below rather than
        // added to a layout.
        View view1 = inflater.inflate(R.layout.toast_net_unavliable, null);
        TextView toast_message_content = (TextView) view1
                .findViewById(R.id.toast_message_tv);
        toast_message_content.setText(c.getResources().getString(resouceId));
        Toast toast = new Toast(c);
        // The custom view is shown centred on screen for the long duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view1);
        toast.show();
    }


    /**
     * Maps the literal text null, bare or wrapped in double quotes, to an empty string; any other
     * input, including a real null reference, comes back unchanged.
     */
    public static String checkStr(String checkString) {
        if ("\"null\"".equals(checkString)||"null".equals(checkString)) {
            return "";
        }

        return checkString;
    }





    /**
     * Copies a whole asset into a String through a 4096-char buffer, decoding with the platform
     * default charset since no charset is passed to the reader. The reader is closed in the
     * finally block on both the success and failure paths.
     */
    public static String file2String(Context context, String fileName){

        InputStreamReader inputReader = null;
        String resultString = null;
        StringWriter writer = new StringWriter();
        AssetManager am = context.getResources().getAssets();
        try
        {
            inputReader = new InputStreamReader(am.open(fileName));
            char[] buffer = new char[1024 * 4];
            int n = 0;
            while (-1 != (n = inputReader.read(buffer)))
            {
                writer.write(buffer, 0, n);
            }
        }

        catch (Exception e)
        {
            // Any failure while opening or reading, such as a missing asset, yields null, never a
            // partial text.
            return resultString;
        }
        finally
        {
            if (inputReader != null)
            {
                try
                {
                    inputReader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after the loop has copied the stream to its end.
        resultString = writer.toString();
        return resultString;
    }

    /**
     * True when the text is non-empty and either its trimmed form does not contain [] or its
     * untrimmed length is not 2. Traced: "[]" gives false, "[1]" gives true, and " [] " gives true
     * because its length is 4.
     */
    public static boolean isArrayDataCorrect(String mString) { // 初步验证下
        if (!TextUtils.isEmpty(mString) && (!mString.trim().contains("[]") || mString.length()!=2)) {
            return true;
        }
        return false;
    }


    /**
     * Reads the current e-flow from the App singleton twice, once for the null check and once for
     * getLocalInfo, and returns null when no flow is set.
     */
    public static JSONObject getLocalInfo() {
        return ((App) App.getInstance()).getCurrentEFlow() != null ? ((App) App.getInstance()).getCurrentEFlow().getLocalInfo() : null;
    }


    public static List<TodoOptionModel> getOptChildOpts(TodoLevelOptionModel levelOptionModel) {
        List<TodoOptionModel> optionModels = null;
        if (levelOptionModel != null && levelOptionModel.getChildrenOptions() != null) {
            optionModels = new ArrayList<TodoOptionModel>();
            TodoOptionModel model = null;
            TodoLevelOptionModel level = null;
            for (int i = 0; i < levelOptionModel.getChildrenOptions().size(); i++) {
                level = levelOptionModel.getChildrenOptions().get(i);
                model = getOptByLevelOpt(level);
                optionModels.add(model);
            }
        }
        return optionModels;
    }


    /**
     * Builds the option from the level option's key with false as the first constructor argument;
     * a null argument throws NullPointerException.
     */
    public static TodoOptionModel getOptByLevelOpt(TodoLevelOptionModel levelOptionModel) {
        String key;
        key = levelOptionModel.getOptionKey();
           TodoOptionModel  optionModel = new TodoOptionModel(false, key);
        return optionModel;
    }


    public static TodoLevelOptionModel getlevelOptionByTodoModel(TodoViewModel models) {
        TodoLevelOptionModel optionModel = new TodoLevelOptionModel();
        List<TodoLevelOptionModel> levelOptionModels = null;
        levelOptionModels = JsonUtils.parseJson2List(models.getChildrenOptions(), TodoLevelOptionModel.class);
        optionModel.setChildrenOptions(levelOptionModels);

        return optionModel;
    }



    /**
     * 根据name和tag 找到指定的 view
     *
     * @param targetName
     * @return if not exsites or null
     */
    public static TodoView findTodoViewByName(TodoView descendantView, String targetName) {

        TodoView view = null;
        // The model search starts at descendantView's own model, and the tag lookup below only
        // covers descendantView and its subtree. Either step failing logs a warning and leaves the
        // result null.
        TodoViewModel resultModel=findModelFromEFlow(descendantView.getmModel(),targetName);
        if ((resultModel) == null) {
            LogTools.w("Todo_log" , "[TodoUtility] findTodoViewByName resultModel is null , dont find model by name ="+targetName );
        }else {
            view = (TodoView) descendantView.findViewWithTag(resultModel); // 以此为范围点向下找
            if (view == null) {
                LogTools.w("Todo_log" , "[TodoUtility] findTodoViewByName resultView is null , dont find TodoView by resultModel and name ="+targetName );
            }
        }

        return view;
    }

    /**
     * 根据 name 从flowModel中 把Model找出来
     * @param eFlow
     * @param targetName
     * @return
     */
    public static TodoViewModel findModelFromEFlow(TodoViewModel eFlow, String targetName) {
        // Depth-first search that returns the first node whose name equals targetName, so with
        // duplicate names the earliest in traversal order wins. The branch order matters: an
        // e-flow searches its fields, a region checks its own name before its operations, and a
        // container with operations is searched through its children only, so its own name never
        // matches. Any other node is matched by its own name. An empty name or null tree gives
        // null.
        TodoViewModel result = null;
        if (TextUtils.isEmpty(targetName)) {
            return result;
        }
        if (eFlow == null) {
            return result;
        }
        if (eFlow instanceof TodoEFlowModel) {
            TodoEFlowModel model = (TodoEFlowModel) eFlow;
            // Needs getFields() to be non-null; only operations lists get a null check in this
            // method.
            for (int i = 0; i < model.getFields().size(); i++) {
                TodoViewModel current = model.getFields().get(i);
                result = findModelFromEFlow(current, targetName);
                if (result != null) {
                    return result;                                // 提前返回
                }
            }
        } else if (eFlow instanceof TodoRegionModel) {

            TodoRegionModel model = (TodoRegionModel) eFlow;

            String str = model.getName();
            if (targetName.equals(str)) {
                result = model;
                return result;
            } else {
                for (int i = 0; model.getOperations() != null && i < model.getOperations().size(); i++) {
                    TodoViewModel current = model.getOperations().get(i);
                    result = findModelFromEFlow(current, targetName);
                    if (result != null) {
                        return result;                       // 提前返回
                    }
                }
            }

        } else if (eFlow.getTodoType().isContainer() && eFlow.getOperations() != null
                && eFlow.getOperations().size() > 0) {
            for (int i = 0; i < eFlow.getOperations().size(); i++) {
                TodoViewModel current = eFlow.getOperations().get(i);
                result = findModelFromEFlow(current, targetName);
                if (result != null) {
                    return result;        // 提前返回
                }
            }
        } else {
            if (eFlow != null && targetName.equals(eFlow.getName())) {
                result = eFlow;
                return result;
            }
        }
        return result;
    }

    /**
     * Appends the PersonServlet GETPHOTO path with photoSize 120 to the proxy prefix from
     * MPUtils.getProxy(). For empNo "123" the result is that prefix followed by
     * "/m/Service/PersonServlet?method=GETPHOTO&empNo=123&photoSize=120"; the number goes in
     * unencoded, the Context is unused and null gives "".
     */
    public static String getUserIconUrl(Context c, String empNo) {
        if(empNo == null) {
            return "";
        } else {
        	StringBuilder buffer = new StringBuilder();
        	buffer.append(MPUtils.getProxy()).append(String.format("/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120", empNo));
            return buffer.toString();
        }
    }

    /**
     * get the part of the account string after its last space
     *
     * @return user employee id
     */
    public static String getUserEmployeeId(String selfUser) {

        if (TextUtils.isEmpty(selfUser)) {
            return "";
        }

        // Keeps what follows the last space of the trimmed text, for example "a b x123" gives
        // "x123". With no space lastIndexOf returns -1, so the whole trimmed text comes back.
        String userAccount = selfUser.trim().substring(selfUser.trim().lastIndexOf(" ") + 1, selfUser.trim().length());

        return userAccount;
    }

    /**
     * get todo service request url proxy part
     *
     * @param context
     * @return mep request request url
     */
    public static String getTodoProxy(Context context) {
        // Ends with "&" so callers can append further query parameters directly; the Context
        // argument is not used.
        StringBuilder builder = new StringBuilder();
        builder.append(MPUtils.getProxy()).append("/m/Service/MEAPRESTServlet?").append("service=meflowapply").append("&");
        return builder.toString();
    }

    public static String getIdSearchRequestUrl() {
        // Ends with "?" so the caller appends the query parameters itself.
        StringBuilder builder = new StringBuilder();
        builder.append(MPUtils.getProxy()).append("/m/Service/PersonServlet?");
        return builder.toString();
    }

    /**
     * A null view or a view without a model is logged as an error and reported as not temporary
     * instead of throwing.
     */
    public static boolean isTodoViewTemp(final TodoView todoView) {
        boolean isTemp = false;
        if (todoView == null) {
            LogTools.e("Todo_log" , "[TodoUtility] isTodoViewTemp todoView is null");
        } else {
            if (todoView.getmModel() == null) {
                LogTools.e("Todo_log" , "[TodoUtility] isTodoViewTemp todoView.getmModel()  is null");
            } else {
                isTemp = todoView.getmModel().isTemp();
            }
        }

        return isTemp;
    }



    /**
     * Looks up a field's value by name. A region or container with operations recurses into child
     * containers that have operations and compares every other child by name, returning that
     * child's getSubmitValue. An e-flow recurses into each field region that has operations. Any
     * other node is compared itself and returns getValue, so a field reached through its parent
     * yields the submit value while a field passed in directly yields the plain value. Null means
     * no match.
     */
    public static Object getValueByName(TodoViewModel todoView, String name) throws JSONException {
        Object obj = null;
        if ((todoView.getTodoType().isRegion() || todoView.getTodoType().isContainer())
                && todoView.getOperations() != null) {
            for (int i = 0; i < todoView.getOperations().size(); i++) {
                TodoViewModel view = todoView.getOperations().get(i);
                if (view.getTodoType().isContainer() && view.getOperations() != null) {
                    obj = getValueByName(view, name);
                    if (obj != null) {
                        return obj;
                    }
                } else {
                    if (name.equals(view.getName())) {
                        return view.getSubmitValue();
                    }
                }
            }
        } else if (todoView instanceof TodoEFlowModel && ((TodoEFlowModel) todoView).getFields() != null) {
            for (int i = 0; i < ((TodoEFlowModel) todoView).getFields().size(); i++) {
                TodoRegionModel regionModel = ((TodoEFlowModel) todoView).getFields().get(i);
                if (regionModel.getOperations() != null) {
                    obj = getValueByName(regionModel, name);
                    if (obj != null) {
                        return obj;
                    }
                }
            }
        } else {
            if (name.equals(todoView.getName())) {
                return todoView.getValue();
            }
        }
        return obj;
    }


    /**
     * [setTodoViewsEmpty 依据置空值的属性值来置空 与之对应的组件] []
     */
    public static void setTodoViewsEmpty(Context context, TodoViewModel model) {
        // For a container only the setEmpty of each direct child is applied; the container's own
        // setEmpty and deeper descendants are not visited. Any other model applies its own
        // setEmpty.
        if (model.getTodoType().isContainer() && model.getOperations() != null) {
            for (int i = 0; i < model.getOperations().size(); i++) {
                TodoViewModel subModel = model.getOperations().get(i);
                if (!TextUtils.isEmpty(subModel.getSetEmpty())) {
                    setTodoViewsEmpty(context, subModel.getSetEmpty());
                }
            }
        } else {
            if (!TextUtils.isEmpty(model.getSetEmpty())) {
                setTodoViewsEmpty(context, model.getSetEmpty());
            }
        }
    }
    /**
     * [setTodoViewsEmpty 依据置空值的属性值来置空 与之对应的组件] []
     */
    public static void setTodoViewsEmpty(Context context, String fieldsRelationStr) {

        String[] fieldsRelationArray = fieldsRelationStr.split(",");
        for (int i = 0; i < fieldsRelationArray.length; i++) {
            TodoView findResultView = findTodoViewByName(((TodoDetailsActivity) context).getTodoView(),
                    fieldsRelationArray[i]);

            if (findResultView != null) {
                findResultView.getmModel().setValue(null);
                findResultView.getmModel().setShowString(null);
                if (findResultView instanceof ItemView) {
                    ((ItemView) (findResultView)).setMValueViewText("");
                }
                LogTools.w("Todo_log" , "[TodoUtility] setTodoViewsEmpty 已置空组件 name ="+fieldsRelationArray[i] );
            }else {
                LogTools.w("Todo_log" , "[TodoUtility] setTodoViewsEmpty 未找到 name ="+fieldsRelationArray[i] );
            }
        }
    }





    public static TodoTableRowModel todoModel2TableRowModel(TodoViewModel subModel) {
        // Converts through a JSON round trip with JsonUtils, so the row model is built from
        // whatever of the source's JSON the target class reads.
        String parseObject2Json = JsonUtils.parseObject2Json(subModel);
        TodoTableRowModel todoTableRowModel = JsonUtils.parseJson2Object(parseObject2Json, TodoTableRowModel.class);
        return todoTableRowModel;
    }



    public static TodoAddRegionModel regionModel2AddRegionModel( TodoRegionModel subModel) {

        // Same JSON round trip as above, turning a region into an add-region model.
        String jsonString = JsonUtils.parseObject2Json(subModel);
        TodoAddRegionModel addRegionModel = JsonUtils.parseJson2Object(jsonString, TodoAddRegionModel.class);
        return addRegionModel;
    }




  



    public static boolean isCorrectData(String mString) { // 初步验证下
        // True for non-null, non-blank text unless it is exactly two characters long and trims to
        // "[]" or "{}". Traced: "{}" gives false, "[1]" gives true, " {}" gives true since its
        // length is 3.
        if (mString != null && !TextUtils.isEmpty(mString.trim())  && (mString.length() != 2 ||(!"[]".equals(mString.trim()) && !"{}".equals(mString.trim())))) {
            return true;
        }
        return false;
    }


    public static void setImageViewUrl(Context context, String commonUrl, ImageView view, Drawable defaultIcon){
        // Glide ties the request to the given context and shows defaultIcon both while loading and
        // when loading fails.
        Glide.with(context).load(commonUrl).placeholder(defaultIcon).error(defaultIcon).into(view);
    }

    public static void cancelLoadImage(Context context){
        // Calls onDestroy on Glide's request manager for this context, ending the requests it
        // tracks.
        Glide.with(context).onDestroy();
    }


    /**
     * @Method: format2EmployeeId
     * @Description: 根据从服务器xml里取得的jid转换出员工号码.
     * @Param: jidOrAccount-原始jid或account
     * @Return: 员工ID
     * @Throws:
     */
    public static String format2EmployeeId(String jidOrAccount) {
        // Strips any "@domain" part, then drops the first character unless the account is a single
        // character or starts with "test", ignoring case. Traced: "x123@host" becomes "x123", then
        // "123"; "Test01@host" stays "Test01".
        String account = format2Account(jidOrAccount);
        if (null != account && account.length() > 1 && !account.toLowerCase(Locale.getDefault()).startsWith("test")) {
            account = account.substring(1);
        }

        return account;
    };

    /**
     * @Method: format2Account
     * @Description: 根据从服务器xml里取得的jid转换出Account或toUser.
     * @Param: jidOrAccount-原始jid或account
     * @Return: account
     * @Throws:
     */
    public static String format2Account(String jidOrAccount) {

        String result = null;

        // Null gives "", text without "@" is returned whole, and "@host" gives "" because the
        // index is 0.
        if (jidOrAccount == null) {
            result = "";
        } else {
            result = jidOrAccount;
            int index = jidOrAccount.indexOf("@");
            if (index >= 0) {
                result = jidOrAccount.substring(0, index);
            }
        }

        return result;
    }

    /**
     * <br>
     * 功能简述:使用account和服务器名组合成成jid <br>
     * 功能详细描述:使用服务器名（域名）和account组合成成jid,如果account或域名为空，则返回空字符串 <br>
     *
     * @param jabberId 用户ID
     * @param domainName 服务器名
     */
    public static String format2SimpleJid(String jabberId, String domainName) {
        // Joins the two parts as jabberId@domainName; if either is null or empty the result is "".
        if (StringUtils.isEmpty(jabberId) || StringUtils.isEmpty(domainName)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(jabberId);
        sb.append("@");
        sb.append(domainName);
        return sb.toString();
    }

    public static String getJid(String domainName, String account) {
        if (TextUtils.isEmpty(domainName)) {
            return "";
        }
        // Takes the domain first, the reverse of format2SimpleJid, and lowercases with the default
        // locale: ("Host", "AB1") gives "ab1@host". An empty account also yields "" through
        // format2SimpleJid.
        return format2SimpleJid(account, domainName).toLowerCase(Locale.getDefault());
    }


    /**
     * True, meaning an error, only when a flag key exists and its string form is not "1"; a
     * missing flag gives false. optString turns a numeric 1 into "1", so that also counts as
     * success.
     */
    public static boolean handleErrorInfo(JSONObject jsonObject) {
        boolean b = false;
        boolean flag = jsonObject.has("flag");
        if (flag) {
            String f = jsonObject.optString("flag");
            if (!"1".equals(f)) {
                return true;
            }
        }
        return b;
    }

    public static boolean isActivityRunning(Context ctx, String mActivityName) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the single most recent task and compares mActivityName with the class name of
        // its top activity, so a fully qualified name is needed for a match.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
            ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
            if (mActivityName.equals(componentInfo.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取审批人 <br>
     */
    public static String getApprover(List<ContactVO> list) {
        // Joins the non-empty w3 accounts with commas in list order, for example "a" and "b" give
        // "a,b"; a null or empty list gives "".
        String approver = "";
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!StringUtils.isEmpty(list.get(i).getW3account())) {
                    if (i == 0) {
                        approver = list.get(i).getW3account();
                    } else {
                        approver += ("," + list.get(i).getW3account());
                    }
                }
            }
        }
        return approver;
    }


    /**
     * Creates each row afresh from the adapter with no recycled view and measures it with both
     * specs 0, which is MeasureSpec.UNSPECIFIED, summing the heights without dividers. A missing
     * adapter gives 0.
     */
    public static int getTotalHeight(ListView listView) {  
        ListAdapter mAdapter = listView.getAdapter();  

        int totalHeight = 0;  
        if(mAdapter == null){
            return totalHeight;
        }
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {  
            View listItem = mAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();
        }  
        return totalHeight;  
    }  

    /**
     *
     * @Description: listview设置高度
     * @param listView
     */

    public static void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Adds one divider per gap between rows: three rows of 40 px with 2 px dividers give 120 +
        // 2 × 2 = 124. An adapter and layout params must already be set, or this throws.
        params.height = getTotalHeight(listView)  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }
    public static void openBrowser(Context context, String url) {
    	Intent intent = new Intent();
        // The action string is the value of Intent.ACTION_VIEW, so the system picks a handler for
        // the parsed URI.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
    public static void openWebView(Context context, String url, String title) {
    	// Opens the in-app web screen, passing the address and title as extras under the keys
    	// "url" and "title".
    	Intent intent = new Intent(context , TodoApplyWebViewActivity.class);
    	intent.putExtra("url", url);
    	intent.putExtra("title", title);
        context.startActivity(intent);
    }

}

package huawei.w3.container.magnet.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.base.App;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.container.magnet.customview.TitleNumberTextView;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.model.TodoInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.TodoDetailsActivity;
import huawei.w3.localapp.todo.TodoMainActivity;
import huawei.w3.localapp.todo.detail.TodoConstant;
import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 待办流任务类
 */
public class MagnetToDo extends MagnetBase
{
    /**
     * 执行查询代办任务
     */
    private MobileTodoTask task;
    
    /**
     * 显示行数
     */
    private int lineCount;
    
    /**
     * 刷新待办数据广播
     */
    public final static String ACTION_REFRESH_TODODATA = "magent_todo_refresh";
    
    /**
     * Scratch buffer for the row and separator views built by updateView. It is cleared after each
     * hand-off to addContentView, so rows never pile up across refreshes.
     */
    private List<View> itemViews = new ArrayList<View>();
    
    private Context magnetContext;
    
    private int todoCount;
    
    /**
     * 磁贴标题
     */
    private TextView mTitleTV;
    
    /**
     * 无信息时显示
     */
    private TextView mNoInfoTV;
    
    /**
     * 请求成功
     */
    private static final int TODO_REQEUST_SUCCESS = 1;
    
    /**
     * 异步查询handler
     */
    @SuppressLint("HandlerLeak")
    private Handler todoAppHandler = new Handler()
    {
        
        // Success is only signalled when onPostExecute received a non-empty list. Null or empty
        // results arrive with what equal to 0 and fall into the failure branch, which shows
        // mNoInfoTV.
        @Override
        public void handleMessage(Message msg)
        {
            // 请求成功
            if (msg != null && msg.what == TODO_REQEUST_SUCCESS)
            {
                setListTodoApp((List)msg.obj);
                if (getListTodoApp() != null && getListTodoApp().size() > 0)
                {
                    updateView();
                }
                else
                {
                    if (getListTodoApp() == null)
                    {
                        addContentView(mNoInfoTV);
                    }
                }
            }
            // 请求失败
            else
            {
                if (mNoInfoTV != null)
                {
                    addContentView(mNoInfoTV);
                }
            }
            // Runs on every path, success or failure, so the bar shown by requestNewData is always
            // hidden again.
            showLoadProgressBar(false);
        }
        
    };

    private List<TodoAppItemModel> listTodoApp;
    
    public List<TodoAppItemModel> getListTodoApp()
    {
        return listTodoApp;
    }
    
    public void setListTodoApp(List<TodoAppItemModel> listTodoApp)
    {
        this.listTodoApp = listTodoApp;
    }
    
    /**
     * 构造函数
     *
     * @param context
     */
    public MagnetToDo(Context context)
    {
        super(context);
        this.magnetContext = context;
        // Shows the inflated no-info view as the initial content until the first result arrives.
        init();
        // 刷新待办数据广播注册，只接收本应用发出的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it. It is registered on the application context
            // rather than the activity.
            App.getAppContext().registerReceiver(refreshTodoDataReceiver,
                    new IntentFilter(ACTION_REFRESH_TODODATA), Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            // Older releases lack that flag, so the receiver instead requires broadcasters to hold
            // the named permission.
            App.getAppContext().registerReceiver(refreshTodoDataReceiver,
                    new IntentFilter(ACTION_REFRESH_TODODATA), "huawei.w3.permission.MAGNET_REFRESH", null);
        }
    }
    
    private void init()
    {
        mTitleTV = getTitleView();
        // Inflated with no parent, and the layout's root must be a TextView for the cast to
        // succeed.
        mNoInfoTV = (TextView)LayoutInflater.from(getContext()).inflate(CR.getLayoutId(magnetContext, "magnet_view_todo"),
                null);
        addContentView(mNoInfoTV);
        setToolBarRightText(magnetContext.getString(CR.getStringsId(magnetContext, "todo_magnet_enter")));
        setListener();
    }
    
    /**
     * 查询待办数据
     */
    public void requestNewData()
    {
        this.showLoadProgressBar(true);
        // Cancels the previous query before replacing the reference, so a stale task is not left
        // running under this tile.
        if (task != null)
        {
            Commons.cancelAsyncTask(task);
        }
        // magnetContext must be a W3SBaseFragmentActivity to supply the error handler; any other
        // Context fails this cast.
        task = new MobileTodoTask(magnetContext,
                ((W3SBaseFragmentActivity)magnetContext).getHttpErrorHandler(),
                todoAppHandler);
        
        // Fixed query parameters; only "lang" varies, taken from RLUtility for the current
        // context.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("method", "getToDoApp");
        params.put("flag", "mobileToDo");
        params.put("lang", RLUtility.getLanguage(magnetContext));
        params.put("from", "all");
        task.execute(params);
    }
    
    @Override
    public void refresh()
    {
        super.refresh();
        // Every base refresh is followed by a fresh query.
        requestNewData();
    }
    
    /*
     * 工具栏左侧刷新、右侧进入按钮的监听
     */
    private void setListener()
    {
        this.getToolBarLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tags the model's refresh action type with "1" for this manual refresh before
                // querying again.
                getModel().setRefreshActionType("1");
                requestNewData();
            }
        });
        this.getToolBarRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openTodoMainActivity();
            }
        });
    }
    
    /**
     * 跳转到全量待办界面
     */
    private void openTodoMainActivity()
    {
        // Opens the full to-do list only when the model has a non-empty attached app id and
        // MagnetCommonUtils reports that app as installed. Otherwise the tap does nothing.
        MagnetInfo magnetInfo = this.getModel();
        if (null != magnetInfo)
        {
            String appId = magnetInfo.getAttachedAppId();
            String appName = magnetInfo.getName(getContext());
            if (!StringUtils.isEmptyOrNull(appId)
                    && MagnetCommonUtils.isAppInstalled(this.getMagnetContext(),
                            appId,
                            appName))
            {
                Intent intent = new Intent(magnetContext, TodoMainActivity.class);
                intent.putExtra("isFromMagnet", true);
                magnetContext.startActivity(intent);
                
            }
            
        }
    }
    
    /**
     * 更新UI
     */
    protected void updateView()
    {
        // Requires listTodoApp to be non-null; both callers set it from a successful parse first.
        if (getModel() != null)
        {
            Object bindModel = getModel().getBindModel();
            lineCount = getListTodoApp().size();
            int defautLineCount = 5;
            
            if (bindModel instanceof TodoInfo)
            {
                TodoInfo todoInfo = (TodoInfo)bindModel;
                if (todoInfo.getTodoShowNum() < lineCount)
                {
                    lineCount = todoInfo.getTodoShowNum();
                }
            }
            else
            {
                defautLineCount = defautLineCount >= getListTodoApp().size() ? getListTodoApp().size()
                        : defautLineCount;
                lineCount = defautLineCount;
            }

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(magnetContext, 35));
            TableRow.LayoutParams lineLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
            itemLayoutParams.weight = 1;
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Each shown item adds two views, a clickable row and a one-pixel separator, so 3 rows
            // produce 6 views.
            for (int i = 0; i < lineCount; i++)
            {
                if (i < getListTodoApp().size())
                {
                    TodoAppItemModel leftTodoItem = getListTodoApp().get(i);
                    TitleNumberTextView styleTitleNumber = (TitleNumberTextView)LayoutInflater.from(getContext())
                            .inflate(
                                    CR.getLayoutId(magnetContext, "magnet_item_style_a"),
                                    null);
                    styleTitleNumber.setBackgroundResource(CR.getDrawableId(magnetContext,
                            "magnet_todo_item_selector"));
                    // Each row captures its own item, so the listener can find that item's index
                    // when tapped.
                    styleTitleNumber.setOnClickListener(new TodoTextViewOnclickListener(leftTodoItem));
                    styleTitleNumber.setText(leftTodoItem.getAppName(),
                            String.valueOf(leftTodoItem.getAppNum()));
                    itemViews.add(styleTitleNumber);
                    
                    View seperateLine = new View(magnetContext);
                    seperateLine.setLayoutParams(lineLayoutParams);
                    seperateLine.setBackgroundColor(Color.parseColor("#dddddd"));
                    itemViews.add(seperateLine);
                }
            }
            addContentView(itemViews);
            // Cleared after the hand-off so the next updateView starts from an empty buffer.
            itemViews.clear();
        }
    }
    
    /**
     * 获取待办总数
     *
     * @return 待办总数
     */
    private int getTotalTodoCount()
    {
        // A null list counts as 0. Otherwise app numbers are summed, e.g. items with 2 and 5 give
        // 7.
        int todoCount = 0;
        if (getListTodoApp() == null)
        {
            todoCount = 0;
        }
        else
        {
            for (TodoAppItemModel todoApp : getListTodoApp())
            {
                todoCount += todoApp.getAppNum();
            }
        }
        return todoCount;
    }
    
    /**
     * 设置头部内容
     *
     * @param todoCount
     */
    private void setTitleString(int todoCount)
    {
        if (getModel() != null)
        {
            // Renders the model name followed by the count in coloured brackets, e.g. a count of 7
            // shows "[7]" after the name.
            mTitleTV.setText(Html.fromHtml(getModel().getName(magnetContext)
                    + " <font color='#ff8100'>["
                    + todoCount + "]</font>"));
        }
    }
    
    /**
     * 待办服务异步请求类
     */
    private class MobileTodoTask extends W3AsyncTask<List<TodoAppItemModel>>
    {
        
        /**
         * 结果处理handler
         */
        Handler resHandler;
        
        /**
         * @param context
         * @param httpErrorHandler
         * @param responseHandler
         */
        public MobileTodoTask(Context context, IHttpErrorHandler httpErrorHandler,
                Handler responseHandler)
        {
            super(context, MagnetToDo.this.getRequestUrl(), httpErrorHandler, null, 1);
            // Handler that receives the result Message once the task finishes.
            resHandler = responseHandler;
        }
        
        @Override
        protected List<TodoAppItemModel> parseRequestResult(MPHttpResult httpResult,
                JSONObject jsonResult)
        {
            // Keeps the raw response so the click listener can read per-item fields such as
            // "type", "isMobile" and "appURL" by index.
            currentJson = jsonResult;
            return parseResult(jsonResult);
        }
        
        @Override
        protected void onPostExecute(List<TodoAppItemModel> result)
        {
            super.onPostExecute(result);
            Message msg = new Message();
            if (result != null && result.size() > 0)
            {
                msg.obj = result;
                msg.what = TODO_REQEUST_SUCCESS;
            }
            // A Message is sent even for null or empty results, so the handler can still show the
            // no-info view and hide the progress bar.
            resHandler.sendMessage(msg);
        }
        
    }
    
    private JSONObject currentJson;
    
    /**
     * 解析json数据
     *
     * @param jsonObjects json对象
     * @return
     */
    private List<TodoAppItemModel> parseResult(JSONObject jsonObjects)
    {
        List<TodoAppItemModel> todoAppItems = new ArrayList<TodoAppItemModel>();
        todoCount = 0;
        try
        {
            if (jsonObjects != null)
            {
                JSONArray jsonArray = jsonObjects.optJSONArray("List");
                if (jsonArray == null)
                {
                    todoAppItems = null;
                }
                else
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TodoAppItemModel todoAppItem = TodoConstant.getTodoAppItemByJson(jsonObject);
                        todoCount += todoAppItem.getAppNum();
                        todoAppItems.add(todoAppItem);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogTools.e(e);
        }
        
        return todoAppItems;
    }
    
    /**
     * 获取请求地址
     *
     * @return
     */
    private String getRequestUrl()
    {
        // Reuses the survey service's request URL for the to-do query.
        return SurveyConstant.getSurveyRequestURL(magnetContext);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregistering a receiver that is not registered throws, so the failure is only logged
        // and detaching can go on.
        try
        {
            App.getAppContext().unregisterReceiver(refreshTodoDataReceiver);
        }
        catch (Exception e)
        {
            LogTools.e("MagnetToDo", "广播未注册，无法注销此广播!");
        }
    }

    @Override
    public void setMagnetContext(Context context)
    {
        super.setMagnetContext(context);
    }

    /**
     * 刷新代办数据 BroadcastReceiver
     */
    private BroadcastReceiver refreshTodoDataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                try
                {
                    // A null extra or an empty array shows the no-info view. Otherwise the array
                    // is wrapped as {"List": [...]} so parseResult and the click listener see the
                    // same shape as a server response. Malformed JSON is caught and logged.
                    String appDataArray = intent.getStringExtra("appDataArray");
                    if (null == appDataArray)
                    {
                        addContentView(mNoInfoTV);
                    }
                    else
                    {
                        JSONArray jsonArray = new JSONArray(appDataArray);
                        if (jsonArray.length() == 0)
                        {
                            addContentView(mNoInfoTV);
                        }
                        else
                        {
                            LogTools.d("MagnetToDo", "appDataArray:" + appDataArray);
                            JSONObject todoJson = new JSONObject();
                            // currentJson points at the same object that gets "List" on the next
                            // line, so it already holds the array when clicks read it.
                            currentJson = todoJson;
                            
                            todoJson.put("List", new JSONArray(appDataArray));
                            List<TodoAppItemModel> newTodoAppItems = parseResult(todoJson);
                            setListTodoApp(newTodoAppItems);
                            updateView();
                        }
                    }
                }
                catch (Exception e)
                {
                    LogTools.d("MagNetTodo", "数据异常");
                }
            }
        }
    };
    
    /**
     * Bound to one to-do item, and resolves that item's position in listTodoApp when the row is
     * tapped.
     */
    private class TodoTextViewOnclickListener implements View.OnClickListener
    {
        
        TodoAppItemModel appItem;
        
        public TodoTextViewOnclickListener(TodoAppItemModel leftTodoItem)
        {
            this.appItem = leftTodoItem;
        }
        
        @Override
        public void onClick(View v)
        {
            MagnetInfo magnetInfo = MagnetToDo.this.getModel();
            if (null != magnetInfo)
            {
                String appId = magnetInfo.getAttachedAppId();
                String appName = magnetInfo.getName(getContext());
                // Acts only if the attached app is installed and there is a non-empty list, so the
                // index lookup and the details extras have data.
                if (!StringUtils.isEmptyOrNull(appId)
                        && MagnetCommonUtils.isAppInstalled(
                                MagnetToDo.this.getMagnetContext(),
                                appId,
                                appName)
                        && MagnetToDo.this.getListTodoApp() != null
                        && MagnetToDo.this.getListTodoApp().size() > 0)
                {
                    int currentItemIndex = MagnetToDo.this.getListTodoApp()
                            .indexOf(this.appItem);
                    try
                    {
                        if (currentJson != null && currentJson.has("List"))
                        {
                            // Fetches the raw JSON entry at the same index as the tapped model.
                            JSONObject itemJsonObject = (JSONObject)currentJson.getJSONArray("List")
                                    .get(currentItemIndex);
                            
                            // Direct launch path: the entry must have a string "type" of "1" and
                            // an integer "isMobile" of 1. "type" is compared as a String, so a
                            // numeric 1 does not match.
                            if (itemJsonObject != null
                                    && itemJsonObject.has("type")
                                    && itemJsonObject.get("type")
                                        .equals("1")
                                    && itemJsonObject.has("isMobile")
                                    && itemJsonObject.getInt("isMobile") == 1)
                            {
                                String appURL = itemJsonObject.getString("appURL");
                                System.out.println("appURL:" + appURL);
                                if (!TextUtils.isEmpty(appURL)
                                        && appURL.contains(";"))
                                {
                                    // The intent action is the text before the first ";", e.g.
                                    // "a.b.ACTION;rest" gives "a.b.ACTION". The return skips the
                                    // details screen.
                                    String actionName = appURL.substring(0,
                                            appURL.indexOf(";"));
                                    System.out.println("actionNam:"
                                            + actionName);
                                    Intent approveIntent = new Intent(
                                            actionName);
                                    magnetContext.startActivity(approveIntent);
                                    return;
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Fallback when the direct path does not apply or reading the JSON fails:
                    // opens the details screen.
                    Intent todoIntent = new Intent(magnetContext,
                            TodoDetailsActivity.class);
                    
                    // Encodes every item as name#count joined by commas, e.g. "A"/2 and "B"/5 give
                    // "A#2,B#5".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < getListTodoApp().size(); i++)
                    {
                        sb.append(getListTodoApp().get(i).getAppName()
                                + "#"
                                + getListTodoApp().get(i).getAppNum());
                        if (i != getListTodoApp().size() - 1)
                        {
                            sb.append(",");
                        }
                    }
                    todoIntent.putExtra("adapterItems", sb.toString());
                    todoIntent.putExtra("currentAppIndex", currentItemIndex);
                    todoIntent.putExtra("appCount", this.appItem.getAppNum());
                    todoIntent.putExtra("showTab", false);
                    todoIntent.putExtra("todoCount", todoCount);
                    todoIntent.putExtra("isFormMagnet", true);
                    if (currentJson != null)
                    {
                        todoIntent.putExtra("currentJson",
                                currentJson.toString());
                    }
                    if (this.appItem.getFrom() != null)
                    {
                        todoIntent.putExtra("from", this.appItem.getFrom());
                    }
                    magnetContext.startActivity(todoIntent);
                }
            }

        }
    };
}

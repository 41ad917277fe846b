package huawei.w3.localapp.todo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.detail.TodoConstant;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.common.StringUtils;
import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.PullToRefreshListViewPlus;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.localapp.todo.survey.SurveyBeginActivity;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.util.DataUtil;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ToDo审批事项列表详细页面
 */
public class TodoDetailsActivity extends BaseFragmentActivity {


    private final static String TAG = "TodoDetailsActivity";

    /**
     * Request code used for the survey and new-task screens. onActivityResult acts on a submitted
     * result only when it carries this code and RESULT_OK.
     */
    private final static int FROMREQUESTCODE = 0x00;

    /**
     * The row last tapped. updataCache removes this same object from the current page's cache
     * slot, so the removal only works while the instance is still in that list.
     */
    private TodoTaskItemModel currentTodoTaskItem;


    /*
     * 移动审批标签
     */
    private final int MOBILE_APPROVAL_FLAG = 1;
    /*
    * 我的待办标签
    */
    private final int MY_TODO_FLAG = 2;
    /*
    * 我的申请标签
    */
    private final int MY_APPLICATION_FLAG = 3;

    private ViewPager viewPager;                        //左右滑动切换应用
    private MyViewPagerAdapter myPagerAdapter;          //pageAdapter  左右滑动切换应用

    /**
     * Once a returned bundle sets this to true it stays true, because onActivityResult only reads
     * "submit" while the flag is false. goToDoMain and goBack report it back to the caller.
     */
    public boolean updateFlag = false;                  //是否更新
    /**
     * Selects the servlet method in requestTodoDetailList, the row layout in ListTodoAdapter, and
     * whether rows can be opened at all.
     */
    private int todo_type = MOBILE_APPROVAL_FLAG;       //当前todo标签
    private boolean isWebBack = false;                  //记录是否需要更新代办列表标识
    /**
     * Only the latest task is held here. The previous one is passed to Commons.cancelAsyncTask
     * before it is replaced.
     */
    private TodoDetailListTask detailListTask = null;
    /**
     * preTaskUUID and timeTag are used as a pair: the parser drops a row with this UUID if it
     * arrives within 5000 ms of timeTag.
     */
    private String preTaskUUID;                         //上一个审批的单子的taskUUID
    private long timeTag;                               //当前时间戳
    /**
     * Selects which JSON shape the parser reads and how rows are drawn. It is updated on every
     * page change that has app JSON.
     */
    private boolean isSurvey = false;                   //是否是调查类条目的标志
    private int todoCount;                              //代办总数
    private int appCount;                               //应用总个数

    /**
     * Set once any page returns exactly PAGENUM rows and never cleared here. While it is set,
     * updateAppData lowers the stored appNum by one instead of using the cache size.
     */
    private boolean isFull = false;                     //当前应用条目是否全部加载完
    private boolean isFromMagnet = false;               //当前是否从磁贴中跳入列表页面
    /**
     * Page size. It is sent as "num", copied into each list view, and used as the divisor for the
     * total page count.
     */
    private static final int PAGENUM = 30;              //当前页面条目num

    /**
     * A survey with this status is labelled as a draft only when it also allows modification.
     */
    private static final int SURVEY_STATUS_DRAFT = 1; //调查类暂存状态

    /**
     * Each entry has the form "name#count", split from the comma-joined "adapterItems" extra. The
     * name is the title and the appname parameter, and the count sets the total pages; for
     * example, "A#45" gives title "A" and ceil(45/30)=2 pages.
     */
    private String[] itemsArray;
    /**
     * The "List" array from the optional "currentJson" extra, indexed in parallel with itemsArray.
     * It is edited in place and returned by goToDoMain, and it stays null when the extra is
     * missing or malformed.
     */
    private JSONArray appDataArray;
    private String from;
    /**
     * Index of the selected page. It must be a valid index into itemsArray, because it is used
     * directly to index that array and cacheData.
     */
    private int currentIndex;
    private List<TodoAppItemModel> listResult;  // 存储网络数据

    /**
     * One task list per page, created empty in initChildrenView with one slot per itemsArray
     * entry.
     */
    private List<List<TodoTaskItemModel>> cacheData;

    private String todoMainPath;                // 首页跳转URL
    private String thisPath = "";               // 当前条目URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogTools.e("ToDo", updateFlag + "Todo");
        LogTools.d(TAG, "create:" + System.currentTimeMillis());

        // The tab list is required: it is split on commas below without a null check.
        String items = getIntent().getStringExtra("adapterItems");         // tab标题集合
        currentIndex = getIntent().getIntExtra("currentAppIndex", -1);     // 当前属于首页的第几个条目
        isFromMagnet = getIntent().getBooleanExtra("isFormMagnet", false); // 是否是磁贴跳转过来的
        todoCount = getIntent().getIntExtra("todoCount", -1);              // 待办事项条目数量
        appCount = getIntent().getIntExtra("appCount", 0);                 // 应用数量，主要用于Actionbar红点清除
        todo_type = getIntent().getIntExtra("todoAppListFlag", MOBILE_APPROVAL_FLAG);  // 待办事项类型 1：移动审批  2：我的待办  3：我的申请
        from = getIntent().getStringExtra("from");                         // 待办事项类型  null:移动审批和我的待办  others:调研问卷
        // Any casing of "survey" in the "from" extra starts the screen in survey mode.
        if(from!=null&&"survey".equals(from.toLowerCase())){
            isSurvey=true;
        }
        // Malformed JSON is only logged and leaves appDataArray null. The page-change app check
        // and the write-back in goToDoMain then do nothing.
        try {
            if(getIntent().getStringExtra("currentJson") != null){
                JSONObject currentObject = new JSONObject(getIntent().getStringExtra("currentJson"));
                appDataArray = currentObject.getJSONArray("List");
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        itemsArray = items.split(",");
        Log.d("items", itemsArray[currentIndex]);
        todoMainPath = getIntent().getStringExtra("todoMainPath");
        // thisPath keeps the whole "name#count" entry, not just the name.
        if (null != todoMainPath) {
            thisPath = todoMainPath + "/" + itemsArray[this.currentIndex];
        }
        loadView();
    }

    private void loadView() {
        // The order matters: setListener uses the viewPager and the current page's list, and both
        // are created in findViews.
        findViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWebBack) {
            isWebBack = false;
            loginSucceed();
        } else if (isSurvey && SurveyConstant.isNeedRefreshStatus()) {
            SurveyConstant.clearRefreshStatus();
            loadView();
        }

        // A survey count change removes the tapped row locally through updataCache, with no
        // network request.
        if (isSurvey && SurveyConstant.isNeedRefreshSurveyCount()) {
            updataCache();
            SurveyConstant.clearRefreshSurveyCount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refresh() {
        loginSucceed();
    }

    @Override
    public void loginSucceed() {
        super.loginSucceed();
        // Every login or refresh reloads with update type 2, which becomes the message code the
        // list's handler receives.
        requestTodoDetailList(2);
    }

    private void requestTodoDetailList(int listViewUpdateType) {
        // Nothing is sent unless RLUtility.getAlertOfNetWork returns true.
        if (RLUtility.getAlertOfNetWork(this)) {

            Commons.cancelAsyncTask(detailListTask);
            PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView = getPullRefreshListView();
            if (null != pullToRefreshListView) {                     // 只有列表不为空的时候才发送
                // The task captures currentIndex, isSurvey and the current list view when it is
                // built, so a later page change does not redirect its result.
                detailListTask = new TodoDetailListTask(this, getRequestUrl(), getHttpErrorHandler(), pullToRefreshListView.getRefreshHandler());
                detailListTask.setListViewUpdateType(listViewUpdateType);
                HashMap<String, String> params = new HashMap<String, String>();
                if (todo_type == MOBILE_APPROVAL_FLAG) {
                    params.put("flag", "mobileToDo");
                    params.put("method", "getToDoTaskList");
                } else if (todo_type == MY_APPLICATION_FLAG) {
                    params.put("method", "getMyAppTaskList");
                } else if (todo_type == MY_TODO_FLAG) {
                    params.put("method", "getToDoTaskList");
                }
                params.put("type", "2");
                // The app name is the part of the tab entry before '#'.
                params.put("appname", (itemsArray[currentIndex].split("#")[0]));
                // The page number is read from the list view itself, so a caller that sets it to 1
                // first makes this a full reload.
                params.put("curpage", "" + pullToRefreshListView.getCurrentPage());
                params.put("num", "" + PAGENUM);

                params.put("lang", RLUtility.getLanguage(this));    //手机操作系统语言
                // Survey mode also sends From=Survey, and the reply is then parsed in the survey
                // format.
                if (isSurvey) {
                    params.put("From", "Survey");
                }

                detailListTask.execute(params);
            }
        }
    }

    /**
     * 更新数据当前地址
     *
     * @return
     */
    private String getRequestUrl() {
        String proxy = RLUtility.getProxy(this);
        // The endpoint is the proxy returned by RLUtility.getProxy followed by the fixed servlet
        // path.
        return proxy + "/m/Service/W3TaskToDoServlet";
    }

    /**
     * 获取listView
     *
     * @return
     */
    private PullToRefreshListViewPlus<HashMap<String, Object>> getPullRefreshListView() {
        try {
            // getChild swaps a placeholder page for a real list, so this call also creates the
            // current page's list if needed. Any exception, such as an out-of-range index, is
            // logged and null is returned, so callers check for null.
            View child = myPagerAdapter.getChild(currentIndex);
            if (null != child) {
                ViewHolder holder = (ViewHolder) child.getTag();
                return holder.pullToRefreshListView;
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return null;
    }

    /**
     * 找到所有的View
     */
    private void findViews() {
        // This also runs again when a survey refresh calls loadView. It then replaces the layout,
        // pager and cacheData, and discards loaded rows.
        setContentView(CR.getLayoutId(this, "todo_task_list_layout"));
        // listview 所属父布局
        RelativeLayout taskListContainer = (RelativeLayout) findViewById(CR.getIdId(this, "todo_task_list_container"));
        // The pager is created in code and added to the layout container, so each rebuild gets a
        // fresh pager with no listeners attached.
        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setBackgroundColor(Color.TRANSPARENT);
        // Only the page at currentIndex gets a real list now. The other pages hold plain
        // placeholder Views until the adapter first touches them.
        List<View> contentViews = initChildrenView(itemsArray.length);         //添加viewpage的view
        myPagerAdapter = new MyViewPagerAdapter(contentViews);
        viewPager.setAdapter(myPagerAdapter);

        taskListContainer.addView(viewPager);


        // 根据version_info 中的 showTodoDetailGuide 判断是否显示 引导页面
        SharedPreferences share = getSharedPreferences("version_info", MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        // The guide appears only while the preference is true (default false). A tap hides it and
        // stores false, so it is shown once.
        if (share.getBoolean("showTodoDetailGuide", false)) {
            final LinearLayout view = (LinearLayout) findViewById(CR.getIdId(this, "new_character"));
            if (RLUtility.getLanguage(this).equalsIgnoreCase("en")) {
                view.setBackgroundResource(CR.getDrawableId(this, "todo_new_fresh_android_en"));
            } else {
                view.setBackgroundResource(CR.getDrawableId(this, "todo_new_fresh_android_cn"));
            }
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {     // 设置引导页面点击事件
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.INVISIBLE);
                    editor.putBoolean("showTodoDetailGuide", false);    // 改变标识
                    editor.commit();
                }
            });
        }

        // setListener later sets a new listener on this same button that calls goToDoMain. Because
        // loadView runs findViews first, that later listener is the one kept.
        getLeftBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Refresh sets the current page to 1 before requesting, so the parser replaces the cache
        // slot instead of appending to it.
        showRightBarButton(true);
        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新
                try {
                    if (null != getPullRefreshListView()) {
                        getPullRefreshListView().setCurrentPage(1);
                        requestTodoDetailList(2);
                    }
                } catch (Exception e) {
                    LogTools.e(e);
                }
            }
        });
        // The page-change listener is not attached yet at this point, so updateData is called
        // directly to set the title and load the first list.
        viewPager.setCurrentItem(currentIndex);
        //请求数据
        updateData(currentIndex);
    }


    /**
     * 更新数据
     *
     * @param position
     */
    private void updateData(int position) {
        // Sets currentIndex, the title and thisPath for the page. A request is sent only while the
        // page's adapter is empty, so swiping back to a loaded page shows its existing rows.
        currentIndex = position;
        setBarTitleText(itemsArray[currentIndex].split("#")[0]);
        thisPath = todoMainPath + "/" + itemsArray[currentIndex];

        try {
            if (getPullRefreshListView().getRefreshableView().getAdapter().isEmpty()) {   //home页交互进页面时为true
                requestTodoDetailList(2);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * 设置Listener
     */
    private void setListener() {
        // 返回时，通知主页更新
        getLeftBarButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goToDoMain();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageIndex) {
                // Without the optional currentJson there is no app entry to check, so the page
                // just shows its list.
                if (appDataArray == null) {
                    updateData(pageIndex);
                    return;
                }
                try {
                    // The app JSON is read at the same index as the page, which relies on
                    // appDataArray and itemsArray being in the same order.
                    JSONObject object = appDataArray.getJSONObject(pageIndex);
                    TodoAppItemModel item = TodoConstant.getTodoAppItemByJson(object);
                    // 判断是否为调查类条目
                    if (item.getFrom() != null && "survey".equalsIgnoreCase(item.getFrom())) {
                        isSurvey = true;
                    } else {
                        isSurvey = false;
                    }
                    // type为1且appURL不为空时，跳转到appURL指定的界面，否则显示详细列表
                    if ("1".equals(item.getType()) && !TextUtils.isEmpty(item.getAppURL())) {

                        currentIndex = pageIndex;
                        setBarTitleText(itemsArray[currentIndex].split("#")[0]);
                        thisPath = todoMainPath + "/" + itemsArray[currentIndex];


                        String appURL = item.getAppURL();

                        System.out.println("appURL:" + appURL);

                        // The action name is the text before the first ';'; for example,
                        // "a.b.OPEN;x" gives "a.b.OPEN", and this activity then finishes. A URL
                        // with no ';' starts nothing, yet the method still returns without loading
                        // a list.
                        if (!TextUtils.isEmpty(appURL) && appURL.contains(";")) {
                            String actionName = appURL.substring(0, appURL.indexOf(";"));
                            System.out.println("actionNam:" + actionName);
                            Intent approveIntent = new Intent(actionName);
                            startActivity(approveIntent);
                            finish();
                        }

                        return;
                    }
                } catch (JSONException e) {
                    LogTools.e(e);
                }
                updateData(pageIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Refresh listeners are attached only to the list that exists now, which is the current
        // page's. Lists created later by getPullView get none, and they start with pull disabled.
        PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView = getPullRefreshListView();

        if (null != pullToRefreshListView) {
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh() {
                    // Pulling in either direction uses update type 1. Which page is loaded depends
                    // on the page number the list view holds.
                    requestTodoDetailList(1);
                }

                @Override
                public void onPullUpToRefresh() {
                    requestTodoDetailList(1);
                }

            });
        }
    }

    /**
     * 判断是否点击了同意或者拒绝，如果点击了同意或者拒绝，则设置标示，以便刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            final Bundle bundle = data.getExtras();
            // Any returned bundle can set updateFlag, whatever the request code.
            if (!updateFlag && null != bundle) {
                updateFlag = bundle.getBoolean("submit");
            }
            // Only completed results from this activity's own requests, marked with
            // FROMREQUESTCODE and RESULT_OK, are processed further.
            if (requestCode == FROMREQUESTCODE && resultCode == RESULT_OK) {
                if (bundle.getBoolean("submit")) {
                    // 审批完了记录下时间戳，再次请求列表时，过滤掉刚审批过的那条信息
                    timeTag = System.currentTimeMillis();
                    // The parser uses this UUID together with timeTag to hide the approved task
                    // from a reply that arrives within five seconds.
                    preTaskUUID = bundle.getString("taskUUID");
                    LogTools.d(TAG, "审批完成后的时间戳：" + timeTag + " 上一个单子taskuuid：" + preTaskUUID);

                    // 审批过程中，更新审批的红点消息
                    if (todoCount > 0 && appCount > 0) {
                        todoCount--;
                        if (todoCount == 0) {
                            appCount--;
                        }
                        Message msg = new Message();
                        if (todoCount == 0 && appCount == 0) {
                            msg.what = MSG_UPDATE_HANDLER_REMOVE_RED_ICON;
                        } else if (todoCount>0&&appCount == 0) {
                            msg.what = MSG_UPDATE_HANDLER_REFRESH_LIST;
                        }
                        msgUpdateHandler.sendMessage(msg);
                    }
                } else {
                    // A result without a submission reloads the list from the server.
                    refresh();
                }
            }
        }
    }


    /**
     * 更新应用缓存数据
     */
    private void updateAppData() {
        try {
            if (appDataArray != null) {
                // appNum is stored as a string. Example: appNum "45" with 29 cached rows (more
                // than the cache and above PAGENUM) becomes "44"; appNum "5" with 4 cached rows
                // becomes "4".
                JSONObject json = appDataArray.getJSONObject(currentIndex);
                int appNum = Integer.valueOf(json.getString("appNum"));
                if ((appNum > cacheData.get(currentIndex).size() && appNum > PAGENUM) || isFull) {
                    json.put("appNum", appNum - 1 + "");
                } else {
                    json.put("appNum", cacheData.get(currentIndex).size() + "");
                }
                // app列表页应用条目在更新应用数量的时候，也更新应用发起项目
                if(cacheData.get(currentIndex).size()>0){
                    json.put("time", cacheData.get(currentIndex).get(0).getTime());
                    json.put("applicant", cacheData.get(currentIndex).get(0).getApplicant());
                }
                LogTools.d(TAG, "外层app列表中此应用个数:" + json.getString("appNum"));
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }

    /**
     * 每次界面刷新之后，更新缓存数据
     */
    private void updataCache() {
        // Removes the tapped row from the current page's cache and shows the slot in a new
        // adapter. It then updates the app's count in appDataArray.
        LogTools.d(TAG, "当前页下标:" + currentIndex);
        if (cacheData != null) {
            if (cacheData.size() == 0) {
                ToastFactory.showToast(TodoDetailsActivity.this, "缓存数据位空", Toast.LENGTH_SHORT);
            } else {
                LogTools.d(TAG, "当前页面缓存数据为:" + cacheData.get(currentIndex));
            }
            // remove matches with equals, so a row that is no longer in the slot leaves the slot
            // unchanged.
            cacheData.get(currentIndex).remove(currentTodoTaskItem);
            PullToRefreshListViewPlus<HashMap<String, Object>> pullRefreshListView = getPullRefreshListView();
            ListView listView = pullRefreshListView.getRefreshableView();
            ListTodoAdapter adpater = new ListTodoAdapter(this, cacheData.get(currentIndex));
            listView.setAdapter(adpater);
        }
        updateAppData();
    }

    /**
     * 有提交时设置返回结果
     */
    public void goBack() {
        // Without a submission the activity result is left as it is.
        if (updateFlag) {
            Intent data = new Intent();
            data.putExtra("submit", true);
            setResult(RESULT_OK, data);
        }
    }

    /**
     * 填充ViewPager页面集合view
     */
    private List<View> initChildrenView(int count) {
        // cacheData is rebuilt here with one empty slot per page, so its indexes match the page
        // indexes.
        List<View> children = new ArrayList<View>();
        cacheData = new ArrayList<List<TodoTaskItemModel>>();
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                children.add(getPullView());
            } else {
                // A plain View has no ViewHolder tag. MyViewPagerAdapter uses the missing tag to
                // recognise a placeholder and replace it.
                children.add(new View(TodoDetailsActivity.this));
            }
            List<TodoTaskItemModel> singleApp = new ArrayList<TodoTaskItemModel>();
            cacheData.add(singleApp);
        }
        return children;
    }

    /**
     * 填充listView
     *
     * @return
     */
    public View getPullView() {
        // Inflates one page's pull-to-refresh list with pull disabled and PAGENUM copied in. The
        // list's adapter wraps a new empty list rather than a cacheData slot, so updateData sees
        // it as empty and requests data.
        ViewHolder holder = new ViewHolder();
        int layoutId = CR.getLayoutId(this, "todo");
        int viewId = CR.getIdId(this, "ltTodo");
        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(layoutId, null);
        LogTools.d(TAG, "inflater后:" + System.currentTimeMillis());
        PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView = (PullToRefreshListViewPlus<HashMap<String, Object>>) child.findViewById(viewId);
        pullToRefreshListView.setPullToRefreshEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        pullToRefreshListView.setLayoutParams(layoutParams);
        pullToRefreshListView.PAGENUM = PAGENUM;
        ListView todoListView = pullToRefreshListView.getRefreshableView();
        List<TodoTaskItemModel> singleApp = new ArrayList<TodoTaskItemModel>();
        ListTodoAdapter listTodoAdapter = new ListTodoAdapter(this, singleApp);
        todoListView.setAlwaysDrawnWithCacheEnabled(true); // 开启缓存,优化ListView的滑动效果
        todoListView.setCacheColorHint(Color.TRANSPARENT);
        todoListView.setBackgroundColor(Color.TRANSPARENT);
        todoListView.setDivider(null); // 消除指定item的分割线
        // The same click listener is shared by every page's list.
        todoListView.setOnItemClickListener(todoOnItemClickListener);

        todoListView.setAdapter(listTodoAdapter);

        holder.pullToRefreshListView = pullToRefreshListView;
        // The ViewHolder tag marks this view as a real page and gives access to its list.
        child.setTag(holder);
        return child;
    }

    /**
     * 点击返回代办主页动作。更新过：更新当前标签列表；更新App列表条目
     */
    public void goToDoMain() {
        Intent data = new Intent();
        Bundle bu = new Bundle();
        bu.putBoolean("submit", updateFlag);
        bu.putInt("todoCount", todoCount);
        data.putExtra("boudle", bu);
        try {
            if (appDataArray != null && cacheData != null) {
                JSONObject json = appDataArray.getJSONObject(currentIndex);
                if (json != null) {
                    int appNum = Integer.valueOf(json.getString("appNum"));
                    // The count is lowered only when the cache holds at least as many rows as
                    // stored; for example, appNum 3 with 2 cached rows becomes 2, while appNum 45
                    // with 30 cached rows is left as it is. My-application pages keep their time
                    // and applicant.
                    if (appNum <= cacheData.get(currentIndex).size()) {
                        json.put("appNum", cacheData.get(currentIndex).size() + "");
                        if (cacheData.get(currentIndex).size() > 0 && todo_type != MY_APPLICATION_FLAG) {     // 不是我的申请页面，更新App列表条目
                            json.put("time", cacheData.get(currentIndex).get(0).getTime());
                            json.put("applicant", cacheData.get(currentIndex).get(0).getApplicant());
                        }
                    }
                }
                // 在更新数据以后，删除待办数量为0的应用条目
                for (int i = 0; i < appDataArray.length(); i++) {
                    JSONObject jsonObject = appDataArray.getJSONObject(i);
                    if (!TextUtils.isEmpty(jsonObject.optString("appNum"))) {
                        int num = Integer.valueOf(jsonObject.getString("appNum"));
                        if (num <= 0) {
                            appDataArray = removeJsonObj(i, appDataArray);
                            i--;
                        }
                    }

                }

                // The array goes back as a string, and only when both appDataArray and cacheData
                // exist and no exception occurred.
                data.putExtra("appDataArray", appDataArray.toString());
                setResult(RESULT_OK, data);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        // 从磁贴进入时，使用广播通知magnet页面更新数量
        if (isFromMagnet) {
            data.setAction("magent_todo_refresh");
            sendBroadcast(data);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by goToDoMain, which finishes the activity before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToDoMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ViewPager 适配器，每个应用一页
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Holds a placeholder or a real list for each page. Every access through this adapter
         * replaces a placeholder with getPullView, so pages become real on first use and then stay
         * real.
         */
        private List<View> views;

        public MyViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A placeholder is replaced here too, so the view removed from the pager is the same
            // view that instantiateItem added.
            if (!(views.get(position).getTag() instanceof ViewHolder)) {
                views.remove(position);
                views.add(position, getPullView());
            }
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {   // 画view及初始化
            if (!(views.get(position).getTag() instanceof ViewHolder)) {
                views.remove(position);
                views.add(position, getPullView());
            }
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reports the view's index in the list, or -1 when the object is not found.
         */
        @Override
        public int getItemPosition(Object object) {

            return views.indexOf(object);
        }


        /**
         * Used by getPullRefreshListView. It creates the real list for a page that has not been
         * shown yet.
         */
        public View getChild(int Position) {   //返回所在位置的view
            if (!(views.get(Position).getTag() instanceof ViewHolder)) {
                views.remove(Position);
                views.add(Position, getPullView());
            }
            return views.get(Position);
        }
    }

    /**
     * listView 模板
     */
    private class ViewHolder {
        /**
         * Stored as the tag of each real page view.
         */
        public PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView;
    }

    /**
     * 待办任务列表加载Adapter
     */
    class ListTodoAdapter extends BaseListAdapter<TodoTaskItemModel> {

        public ListTodoAdapter(Context context, List<TodoTaskItemModel> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 调查类Adapter处理方式
            if (isSurvey && items.get(position) instanceof SurveyListItemModel) {
                SurveyListItemModel currenItem = (SurveyListItemModel) items.get(position);
                SurveyViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(TodoDetailsActivity.this).inflate(CR.getLayoutId(TodoDetailsActivity.this, "todo_quest_list_item"), null);
                    viewHolder = new SurveyViewHolder();
                    ImageView firstView = (ImageView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemIv"));
                    ImageView lastView = (ImageView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemIv2"));
                    TextView tvTaskDesc = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv"));
                    TextView tvTime = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "tvSurveyListExpireTime"));
                    TextView tvApplicant = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv2"));
                    TextView tvStatus = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "tvSurveyListStatus"));

                    viewHolder.firstView = firstView;
                    viewHolder.lastView = lastView;
                    viewHolder.tvTaskDesc = tvTaskDesc;
                    viewHolder.tvTime = tvTime;
                    viewHolder.tvApplicant = tvApplicant;
                    viewHolder.tvStatus = tvStatus;

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (SurveyViewHolder) convertView.getTag();
                }

                if (todo_type == MY_APPLICATION_FLAG) {
                    viewHolder.firstView.setBackgroundResource(CR.getDrawableId(TodoDetailsActivity.this, "greydot"));
                    viewHolder.lastView.setVisibility(View.GONE);
                } else {
                    viewHolder.firstView.setBackgroundResource(CR.getDrawableId(TodoDetailsActivity.this, "bluedot"));
                    viewHolder.lastView.setVisibility(View.VISIBLE);
                }

                String titleStr = currenItem.getTaskDesc();
                if (TextUtils.isEmpty(titleStr)) {
                    viewHolder.tvTaskDesc.setVisibility(View.GONE);
                } else {
                    viewHolder.tvTaskDesc.setVisibility(View.VISIBLE);
                    viewHolder.tvTaskDesc.setText(titleStr);
                }

                String applicantStr = items.get(position).getApplicant();
                if (TextUtils.isEmpty(applicantStr)) {
                    viewHolder.tvApplicant.setVisibility(View.GONE);
                } else {
                    viewHolder.tvApplicant.setVisibility(View.VISIBLE);
                    viewHolder.tvApplicant.setText(applicantStr);
                }

                String timeStr = currenItem.getExpireTime();
                if (TextUtils.isEmpty(timeStr)) {
                    viewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                    viewHolder.tvTime.setText(timeStr);
                }

                int status = currenItem.getStatus();
                // 调研问卷分草稿状态和待开始状态
                if (SURVEY_STATUS_DRAFT == status && currenItem.getIsAllowModify() == 1) {
                    viewHolder.tvStatus.setText(getString(CR.getStringsId(TodoDetailsActivity.this, "survey_list_item_status_draft")));
                } else {
                    viewHolder.tvStatus.setText(getString(CR.getStringsId(TodoDetailsActivity.this, "survey_list_item_status_un_begin")));
                }

            } else {

                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(TodoDetailsActivity.this);
                    if (todo_type == MY_APPLICATION_FLAG) {
                        convertView = inflater.inflate(CR.getLayoutId(TodoDetailsActivity.this, "todo_list_item_applicant"), null);
                    } else {
                        convertView = inflater.inflate(CR.getLayoutId(TodoDetailsActivity.this, "todo_list_item"), null);
                    }
                }
                ImageView fristView = (ImageView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemIv"));
                ImageView lastView = (ImageView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemIv2"));

                TextView tvTaskDesc = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv"));
                String taskDescStr = items.get(position).getTaskDesc();

                // Only an exactly empty description hides the text view.
                if ("".equals(taskDescStr)) {
                    tvTaskDesc.setVisibility(View.GONE);
                } else {
                    tvTaskDesc.setVisibility(View.VISIBLE);
                    tvTaskDesc.setText(taskDescStr);
                }
                if (todo_type == MY_APPLICATION_FLAG) {
                    fristView.setBackgroundResource(CR.getDrawableId(TodoDetailsActivity.this, "greydot"));
                    lastView.setVisibility(View.GONE);
                    String examine = items.get(position).getHandler();
                    TextView examineTV = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv2"));
                    // The approver line is prefixed with a string resource and filled through
                    // StringUtils.setClickText instead of setText.
                    if (examine != null && !"".equals(examine)) {   // 选人审批，审批人可以有多个
                        String examinStr = getString(CR.getStringsId(TodoDetailsActivity.this, "todo_list_approver")) + examine;
                        new StringUtils().setClickText(examineTV, examinStr);
                        examineTV.setVisibility(View.VISIBLE);
                    } else {
                        examineTV.setVisibility(View.GONE);
                    }
                    String applicantion = items.get(position).getApplicant();
                    TextView applicantTV = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv3"));
                    if (applicantion != null && !"".equals(applicantion)) {
                        String applicantStr = getString(CR.getStringsId(TodoDetailsActivity.this, "todo_list_applicantion")) + applicantion;
                        applicantTV.setVisibility(View.VISIBLE);
                        applicantTV.setText(applicantStr);
                    } else {
                        applicantTV.setVisibility(View.GONE);
                    }
                    TextView applyTimeTV = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv4"));
                    String time = items.get(position).getTime();
                    if (time != null && !"".equals(time)) {
                        applyTimeTV.setText(TodoDetailsActivity.this.getResources().getString(CR.getStringsId(TodoDetailsActivity.this, "todo_list_apply_time")) + time);
                        applyTimeTV.setVisibility(View.VISIBLE);

                    } else {
                        applyTimeTV.setVisibility(View.GONE);
                    }

                } else {
                    // isMobile 1 shows the blue dot and the second icon. Any other value shows the
                    // grey dot and hides the icon.
                    if ( Integer.valueOf(items.get(position).getIsMobile())==1) {
                        fristView.setBackgroundResource(CR.getDrawableId(TodoDetailsActivity.this, "bluedot"));
                        lastView.setVisibility(View.VISIBLE);
                    } else {
                        fristView.setBackgroundResource(CR.getDrawableId(TodoDetailsActivity.this, "greydot"));
                        lastView.setVisibility(View.GONE);
                    }
                    TextView tvApplicant = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv2"));
                    String applicantStr = items.get(position).getApplicant();
                    if ("".equals(applicantStr)) {
                        tvApplicant.setVisibility(View.GONE);
                    } else {
                        tvApplicant.setVisibility(View.VISIBLE);
                        tvApplicant.setText(applicantStr);
                    }
                    TextView tvTime = (TextView) convertView.findViewById(CR.getIdId(TodoDetailsActivity.this, "todoListItemTv3"));
                    // The time view may be absent from the inflated layout, so it is only filled
                    // when found.
                    if (null != tvTime) {
                        String timeStr = items.get(position).getTime();
                        if ("".equals(timeStr)) {
                            tvTime.setVisibility(View.GONE);
                        } else {
                            tvTime.setVisibility(View.VISIBLE);
                            tvTime.setText(timeStr);
                        }
                    }
                }
            }

            return convertView;
        }


        private class SurveyViewHolder {
            ImageView firstView;
            ImageView lastView;
            TextView tvTaskDesc;
            TextView tvTime;
            TextView tvApplicant;
            TextView tvStatus;
        }

    }

    /**
     * 待办列表条目点击入口
     */
    private AdapterView.OnItemClickListener todoOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows on my-application pages never open. They only show a not-supported toast.
            if (TodoDetailsActivity.this.todo_type == TodoDetailsActivity.this.MY_APPLICATION_FLAG) {
                ToastFactory.makeText(TodoDetailsActivity.this,
                        TodoDetailsActivity.this.getString(CR.getStringsId(TodoDetailsActivity.this, "device_not_support")),
                        Toast.LENGTH_SHORT).show();
            } else {
                currentTodoTaskItem = (TodoTaskItemModel) parent.getItemAtPosition(position);
                if (currentTodoTaskItem != null) {
                    if (currentTodoTaskItem.getIsMobile() != 1) {
                        ToastFactory.makeText(TodoDetailsActivity.this,
                                TodoDetailsActivity.this.getString(CR.getStringsId(TodoDetailsActivity.this, "device_not_support")),
                                Toast.LENGTH_SHORT).show();

                    } else if (currentTodoTaskItem instanceof SurveyListItemModel && "survey".equalsIgnoreCase(((SurveyListItemModel) (currentTodoTaskItem)).getFrom())) {
                        //调查类的跳转链接处理
                        SurveyListItemModel item = (SurveyListItemModel) parent.getItemAtPosition(position);
                        if (item != null) {
                            Intent todoIntent = new Intent(TodoDetailsActivity.this, SurveyBeginActivity.class);
                            todoIntent.putExtra("item", item);
                            todoIntent.putExtra("taskPath", thisPath);
                            TodoDetailsActivity.this.startActivityForResult(todoIntent, FROMREQUESTCODE);
                        }

                    } else if ("1".equals(currentTodoTaskItem.getServiceUrl())) {   // 查询表单红点按钮跳转
                        Intent todoTaskIntent = new Intent(TodoDetailsActivity.this, TodoNewTaskActivity.class);
                        todoTaskIntent.putExtra("appID", currentTodoTaskItem.getAppID() + "");
                        todoTaskIntent.putExtra("taskUUID", currentTodoTaskItem.getTaskUUID());
                        todoTaskIntent.putExtra("appName", currentTodoTaskItem.getAppName());
                        todoTaskIntent.putExtra("taskPath", thisPath);
                        TodoDetailsActivity.this.startActivityForResult(todoTaskIntent, FROMREQUESTCODE);
                    } else {
                        Intent todoIntent = new Intent(TodoDetailsActivity.this, TodoDetailActivity.class);
                        // This screen is started without a result, so isWebBack makes the next
                        // onResume reload the list.
                        TodoDetailsActivity.this.isWebBack = true;
                        todoIntent.putExtra("taskURL", currentTodoTaskItem.getTaskURL());
                        todoIntent.putExtra("appName", currentTodoTaskItem.getAppName());
                        todoIntent.putExtra("taskPath", thisPath);
                        TodoDetailsActivity.this.startActivity(todoIntent);
                    }
                }
            }
        }
    };

    /**
     * 请求并解析当前应用的待办任务列表，每页最多PAGENUM条
     */
    class TodoDetailListTask extends W3AsyncTask<List<TodoTaskItemModel>> {

        /**
         * Passed as the message code in sendMessage: 2 comes from reload calls and 1 from pull
         * gestures. It must be set before execute.
         */
        private int ListViewUpdateType = 2;

        // The page this request was made for. A swipe to another page that is already loaded
        // sends no new request, so the result must not follow currentIndex to that page.
        private final int appIndex = currentIndex;
        /**
         * The survey mode and list view are captured at construction time, like appIndex, so the
         * reply is parsed and paged for the page that sent the request.
         */
        private final boolean survey = isSurvey;
        private final PullToRefreshListViewPlus<HashMap<String, Object>> listView = getPullRefreshListView();

        public TodoDetailListTask(Context context, String requestUrl, IHttpErrorHandler errorInterFace, Handler handler) {
            super(context, requestUrl, errorInterFace, handler, 1);
            setProgressStyle(12);
        }


        @Override
        protected List<TodoTaskItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
            List<TodoTaskItemModel> todoItems = new ArrayList<TodoTaskItemModel>();
            try {
                // A survey reply has the form {"List":{"from":..,"surveyList":[..]}}, and each row
                // gets the outer "from" value.
                if (survey) {
                    JSONObject jsonObj = jsonResult.getJSONObject("List");
                    // 调查类解析数据的处理
                    String form = jsonObj.getString("from");
                    JSONArray jsonArray = jsonObj.getJSONArray("surveyList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SurveyListItemModel todoItem = DataUtil.getSurveyListItemByJson(jsonArray.getJSONObject(i));
                        todoItem.setFrom(form);
                        todoItems.add(todoItem);
                    }

                } else {


                    // Other replies carry the rows directly in the "List" array.
                    JSONArray jsonArray = jsonResult.getJSONArray("List");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TodoTaskItemModel todoItem = TodoConstant.getTodoTaskItemByJson(jsonArray.getJSONObject(i));
                        // 审批后5秒内返回的刚审批过的条目不再显示
                        if (preTaskUUID != null && timeTag > 0) {
                            long time = System.currentTimeMillis() - timeTag;
                            LogTools.d(TAG, "当前时间与时间戳时间差:" + time + " 当前taskuuid:" + preTaskUUID);
                            if (time < 5000 && todoItem.getTaskUUID().equals(preTaskUUID)) {
                                continue;
                            }
                        }
                        todoItems.add(todoItem);
                    }
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
            // Page 1 replaces this app's cache slot, and every later page is appended to it, so
            // the cache holds all rows loaded so far for the app at appIndex. The page number
            // is read from the list view, so setting it to 1 before a request is what turns that
            // request into a full reload.
            if (listView.getCurrentPage() != 1) {  // 非第一页时追加到缓存
                List<TodoTaskItemModel> list = cacheData.get(appIndex);
                for (int i = 0; i < todoItems.size(); i++) {
                    list.add(todoItems.get(i));
                }
                cacheData.set(appIndex, list);
            } else {
                cacheData.set(appIndex, todoItems);
            }
            // 本页返回条目数达到每页上限时置满标志
            if (todoItems.size() == PAGENUM) {
                isFull = true;
            }
            return todoItems;
        }

        @Override
        protected void sendMessage(List<TodoTaskItemModel> result) {
            // The update type becomes the message code the list's handler receives.
            setMessageWhat(ListViewUpdateType);
            PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView = listView;
            // Total pages are the count after '#' divided by PAGENUM and rounded up; for example,
            // "A#61" gives ceil(61/30)=3.
            pullToRefreshListView.setTotalPage((int) Math.ceil(new Double(itemsArray[appIndex].split("#")[1])/PAGENUM));
            super.sendMessage(result);
        }

        public void setListViewUpdateType(int listViewRefreshType) {
            ListViewUpdateType = listViewRefreshType;
        }

        public int getListViewRefreshType() {
            return ListViewUpdateType;
        }
    }

    /**
     * 从待办列表里除去数量为0的应用对象
     *
     * @param position      数组下标，需要删除的对象下标
     * @param sourJsonArray JSONArray对象
     * @return JSON对象
     * @throws JSONException
     */
    public JSONArray removeJsonObj(int position, JSONArray sourJsonArray) throws JSONException {
        // Builds a new array with every element except the one at position. A position out of
        // range returns a full copy, and a null source returns null.
        JSONArray jsonArray = new JSONArray();
        if (sourJsonArray != null) {
            for (int i = 0; i < sourJsonArray.length(); i++) {
                if (i != position) {
                    jsonArray.put(sourJsonArray.get(i));
                }
            }
        } else {
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * 刷新列表处理
     */
    private static final int MSG_UPDATE_HANDLER_REFRESH_LIST = 1;
    /**
     * 从缓存中刷新列表处理
     */
    private static final int MSG_UPDATE_HANDLER_REFRESH_LIST_CACHE = 2;

    /**
     * 移除红点状态
     */
    private static final int MSG_UPDATE_HANDLER_REMOVE_RED_ICON = 3;


    /**
     * 刷新列表的handler
     */
    private Handler msgUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message first rebuilds the current page from the cache. REFRESH_LIST then
            // reloads from the server, and REMOVE_RED_ICON calls notifyChange on the parsed
            // content URI with no observer.
            updataCache();

            if (MSG_UPDATE_HANDLER_REFRESH_LIST == msg.what) {
                loginSucceed();
            } else if (MSG_UPDATE_HANDLER_REMOVE_RED_ICON == msg.what) {
                getContentResolver().notifyChange(Uri.parse("content://huawei.w3.todoFinishedMessageContent"), null);

            }
        }
    };
}

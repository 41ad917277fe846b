/*
 * Screen for picking sub-activities from two tabs, a profile list and a searchable list, and
 * sending the picks back to the screen that opened it. Tab changes and search submits call
 * requestData, which goes through ActivityController. Results come back on requestCallbackHandler,
 * are cached per tab tag in activityListMap, and are shown in the expandable list. Checkbox
 * changes from that list and deletes from the drawer list all edit the shared mAddedList by task
 * ID. Each edit then calls refreshView, which updates the button label, the drawer list and the
 * buttons. Items passed in through the intent are marked submitted, count toward mSubmittedCount
 * and survive clearAddedList.
 */
package huawei.w3.localapp.times.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.MPSearchView.OnQueryTextListener;
import com.huawei.mjet.widget.tab.MPTabView;
import com.huawei.mjet.widget.tab.MPTabView.OnTabChangeListener;
import com.huawei.mjet.widget.tab.MPTabView.TabItem;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.activity.adapter.ActivityAddedListAdapter;
import huawei.w3.localapp.times.activity.adapter.ActivityAddedListAdapter.OnItemClickListener;
import huawei.w3.localapp.times.activity.adapter.ActivityExpandableListAdapter;
import huawei.w3.localapp.times.activity.adapter.ActivityExpandableListAdapter.OnChildItemListener;
import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.localapp.times.activity.service.ActivityController;
import huawei.w3.localapp.times.timecard.ui.TimeCardActivity;
import huawei.w3.localapp.times.widget.MultiDirectionSlidingDrawer;
import huawei.w3.localapp.times.widget.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import huawei.w3.localapp.times.widget.MultiDirectionSlidingDrawer.OnDrawerOpenListener;
import huawei.w3.localapp.times.widget.MultiDirectionSlidingDrawer.OnDrawerScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the listener for drawer movement, view clicks, search submits and child checkbox
 * callbacks from the expandable list adapter.
 */
public class ActivitiesActivity extends BaseActivity implements
        OnDrawerCloseListener, OnDrawerOpenListener, OnDrawerScrollListener, OnClickListener,
        OnQueryTextListener, OnChildItemListener {

    public static final String ACTIVITY_SUBMITTED_LIST_INTENT_NAME = "activitiesList";

    /**
     * Also used as a key inside the JSON request parameters built in requestData.
     */
    public static final String ACTIVITY_SUB_PROJECT_ID_INTENT_NAME = "subProjectID";

    public static final String ACTIVITY_SYSTEMID_INTENT_NAME = "systemID";

    private final int CLIDING_DRAWER_OPEN = 0;

    /**
     * Code of the delayed message that mHandler uses to switch the handle icon to its closed image
     * once the drawer has settled.
     */
    private final int CLIDING_DRAWER_CLOSE = 1;

    private MultiDirectionSlidingDrawer mSlidingDrawer;

    private ImageView handle_status_icon;

    /**
     * Tab tags are the tab labels, the keys of activityListMap and the tag passed along with each
     * request so its reply can be cached under it.
     */
    private final String PROFILE_TAG = "Profile Activity";

    private final String SEARCH_TAG = "All Activity";

    private final int PROFILE_TAG_INDEX = 0;

    private final int SEARCH_TAG_INDEX = 1;

    /**
     * Starts at 0, the profile tab, until a tab change sets it.
     */
    private int mCurrTabIndex;

    private Button activity_added_btn;

    private ExpandableListView activity_expand_listview;

    private ListView addedListView;

    private ActivityController controller;

    private ActivityExpandableListAdapter expandListAdapter;

    private ActivityAddedListAdapter addedListAdapter;

    private RelativeLayout parentLayout;

    /**
     * Stays "" when the intent carries no extras, and is sent as-is in every request.
     */
    private String subProjectID = "";

    private String systemID = "";

    private Button clearBtn;

    private Button confirmBtn;

    private MPSearchView searchView;

    /**
     * Holds both the submitted items passed in and the items picked on this screen; entries are
     * matched by task ID.
     */
    private ArrayList<SubActivityEntity> mAddedList = new ArrayList<SubActivityEntity>();

    /**
     * A tab whose cached list is non-empty is not requested again when it is reselected.
     */
    private HashMap<String, List<ActivityEntity>> activityListMap = new HashMap<String, List<ActivityEntity>>();

    /**
     * Set once in initGlobalVar; enableBtn uses it as the baseline for newly added items.
     */
    private int mSubmittedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_activity_list_view);

        // Must run before setupViews, whose final refreshView shows mAddedList and compares it
        // with mSubmittedCount.
        initGlobalVar();

        setupViews();
    }

    @Override
    protected void onPause() {
        if (null != controller) {
            // Cancels any query still running when the screen leaves the foreground.
            controller.cancelRequestData();
        }

        super.onPause();
    }

    private void initGlobalVar() {
        controller = new ActivityController(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, both IDs stay "" and the added list starts empty.
        if (bundle != null && !bundle.isEmpty()) {
            subProjectID = getIntent().getStringExtra(ACTIVITY_SUB_PROJECT_ID_INTENT_NAME);
            systemID = getIntent().getStringExtra(ACTIVITY_SYSTEMID_INTENT_NAME);
            ArrayList<SubActivityEntity> addedList = (ArrayList<SubActivityEntity>) getIntent()
                    .getSerializableExtra(ACTIVITY_SUBMITTED_LIST_INTENT_NAME);
            if (addedList != null) {
                for (SubActivityEntity task : addedList) {
                    // Marking them submitted lets clearAddedList keep them and lets
                    // isItemSubmitted report them to the list adapter.
                    task.setSubmitted(true);
                }
                mAddedList = addedList;
                // For example, three items passed in give mSubmittedCount 3, so the buttons enable
                // only once a fourth item is added.
                mSubmittedCount = addedList.size();
            }

        }
    }

    /**
     * initialize the views
     */
    private void setupViews() {
        searchView = (MPSearchView)findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.times_activity_search_hint));
        parentLayout = (RelativeLayout)findViewById(R.id.parentLayout);
        activity_added_btn = (Button)findViewById(R.id.activity_added_btn);
        ImageView drawer_status_icon = (ImageView)findViewById(R.id.content_open_icon);
        activity_expand_listview = (ExpandableListView)findViewById(R.id.activity_expand_listview);
        addedListView = (ListView)findViewById(R.id.added_listview);
        activity_added_btn.setOnClickListener(this);
        drawer_status_icon.setOnClickListener(this);
        clearBtn = (Button)findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        MPTabView tabView = initTabView();
        tabView.setSelection(PROFILE_TAG_INDEX);
        LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
        // The tab view replaces anything already in the middle of the navigation bar.
        middleLayout.removeAllViews();
        middleLayout.addView(tabView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // 显示左侧navigation button
        showBarButtonLeft(true);
        initSlidingDrawer();
        refreshView();
    }

    private void enableBtn() {
        if (confirmBtn == null || clearBtn == null) {
            return;
        }
        // The check compares counts only. With 2 submitted items and a list size of 2, both
        // buttons are disabled; checking one more gives 3 > 2 and enables them.
        if (mAddedList.size() > mSubmittedCount) {
            confirmBtn.setEnabled(true);
            clearBtn.setEnabled(true);
        } else {
            confirmBtn.setEnabled(false);
            clearBtn.setEnabled(false);
        }
    }

    /**
     * Called after every change to mAddedList so the button label, the drawer list and the button
     * states stay in step.
     */
    private void refreshView() {
        showAddedBtnText();
        showAddedListData(mAddedList);
        enableBtn();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.content_open_icon) {
            // The handle icon only closes the drawer; opening goes through the added button's
            // toggle.
            if (null != mSlidingDrawer && mSlidingDrawer.isOpened()) {
                mSlidingDrawer.animateClose();
            }

        } else if (id == R.id.activity_added_btn) {
            slidingAnimateToggle();

        } else if (id == R.id.clear_btn) {
            clearAddedList();

        } else if (id == R.id.confirm_btn) {
            confirmCommit();

        }
    }

    private void confirmCommit() {
        Intent intent = new Intent(this, TimeCardActivity.class);
        // Sends back the whole list, submitted and newly added entries alike, under the
        // "activityList" extra.
        intent.putExtra("activityList", mAddedList);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private MPTabView initTabView() {
        MPTabView tabView = new MPTabView(this);
        TabItem item1 = initTabItem(PROFILE_TAG);
        item1.setIndex(PROFILE_TAG_INDEX);
        TabItem item2 = initTabItem(SEARCH_TAG);
        item2.setIndex(SEARCH_TAG_INDEX);
        tabView.addTabItem(item1);
        tabView.addTabItem(item2);
        tabView.setIsAverageWidth(true);
        // On each change, the previous tab is restyled to a white background with blue text and
        // the new one to a blue background with white text; the profile tab uses the left-hand
        // drawables and the search tab the right-hand ones.
        OnTabChangeListener changeListener = new OnTabChangeListener() {

            @Override
            public void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex) {
                if (lastTabIndex == PROFILE_TAG_INDEX) {
                    TextView tag1 = (TextView)tabView.getTabItem(lastTabIndex).getContentView();
                    tag1.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    tag1.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
                } else if (lastTabIndex == SEARCH_TAG_INDEX) {
                    TextView tag2 = (TextView)tabView.getTabItem(lastTabIndex).getContentView();
                    tag2.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    tag2.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
                }

                if (currentTabIndex == PROFILE_TAG_INDEX) {

                    TextView tag1 = (TextView)tabView.getTabItem(currentTabIndex).getContentView();
                    tag1.setTextColor(Color.WHITE);
                    tag1.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);

                } else if (currentTabIndex == SEARCH_TAG_INDEX) {
                    TextView tag2 = (TextView)tabView.getTabItem(currentTabIndex).getContentView();
                    tag2.setTextColor(Color.WHITE);
                    tag2.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
                }
                // Content is loaded only after both tabs are restyled.
                showTabContent(currentTabIndex);
            }

        };

        tabView.setOnTabChangeListener(changeListener);

        return tabView;

    }

    private TabItem initTabItem(String tabTag) {
        TextView tag = new TextView(this);
        tag.setTextSize(16);
        tag.setSingleLine();
        tag.setEllipsize(TruncateAt.END);
        // The starting styles match the profile tab being selected: profile in blue, search in
        // white. Each tab is a fixed 120 by 32 dp.
        if (PROFILE_TAG.equals(tabTag)) {
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
        } else if (SEARCH_TAG.equals(tabTag)) {
            tag.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
            tag.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
        }
        tag.setText(tabTag);
        tag.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(this, 120),
                DisplayUtils.dip2px(this, 32));
        tag.setLayoutParams(params);
        TabItem item = new TabItem();
        item.setContentView(tag);

        return item;
    }

    private void showTabContent(int tabIndex) {
        // Closes the drawer so the newly shown list is not covered.
        slidingAnimateClose();
        mCurrTabIndex = tabIndex;

        // fetch initial data
        List<ActivityEntity> datas;
        String tabTag = getTabTagByIndex(mCurrTabIndex);
        // A missing cache entry gives an empty list, which shows an empty list view at once and
        // clears the previous tab's groups.
        if (activityListMap.containsKey(tabTag)) {
            datas = activityListMap.get(tabTag);
        } else {
            datas = new ArrayList<ActivityEntity>();
        }
        String filter = "";
        if (mCurrTabIndex == PROFILE_TAG_INDEX) {
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        } else if (mCurrTabIndex == SEARCH_TAG_INDEX) {
            if (searchView != null) {
                searchView.setVisibility(View.VISIBLE);
                // Only the search tab shows the search box and passes its current text as the
                // filter.
                filter = searchView.getQueryText();
            }
        }
        showListData(datas);

        // A request is made whenever the shown list is empty, including a cached empty reply. For
        // example, opening the search tab for the first time with query "x" shows nothing and
        // requests with queryCondition "x".
        if (datas.size() == 0) {
            requestData(mCurrTabIndex, filter);
        }
    }

    private void showAddedBtnText() {
        String activity_addedString = String.format(
                getString(R.string.times_activity_btn_added), mAddedList.size());

        SpannableString spanStr = new SpannableString(activity_addedString);
        // The spans cover the first digitalCount characters, so the count is highlighted only
        // where the format string puts it first. With 12 items, digitalCount is 2 and characters 0
        // to 2 are styled.
        int digitalCount = String.valueOf(mAddedList.size()).length();
        // color changes of node text
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.times_activity_added_count_text_color));
        spanStr.setSpan(colorSpan, 0, digitalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // size changes of node text
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dip2px(22.5f));
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE表示在spanStr中的第0个到第digitalCounts个字符的范围起作用。
        spanStr.setSpan(sizeSpan, 0, digitalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        activity_added_btn.setText(spanStr);
    }

    @Override
    public void loginSucceed() {
        super.loginSucceed();
        LogTools.i("loginSucceed....... and then request data..");
        // Re-requests the current tab with an empty filter, so any search text is not applied to
        // this request.
        requestData(mCurrTabIndex, "");
    }

    private void initSlidingDrawer() {
        mSlidingDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.sliding_drawer);
        handle_status_icon = (ImageView)findViewById(R.id.handle_status_icon);
        if (null != mSlidingDrawer && activity_added_btn != null && activity_expand_listview != null) {
            mSlidingDrawer.setOnDrawerScrollListener(this);
            mSlidingDrawer.setOnDrawerCloseListener(this);
            mSlidingDrawer.setOnDrawerOpenListener(this);
            // Posting defers the sizing until after layout, when the button and list have real
            // positions and measured sizes.
            parentLayout.post(new Runnable() {

                @Override
                public void run() {
                    // For example, with the button's top at 100 and bottom at 160 at density 2,
                    // the drawer top is 260 − 6 = 254.
                    int slideDrawerTop = (activity_added_btn.getBottom()
                            + activity_added_btn.getTop())
                            - dip2px(3);
                    // The drawer takes the height of the expandable list and the width of the
                    // added button.
                    int slideDrawerHeight = activity_expand_listview.getMeasuredHeight();
                    int slideDrawerWidth = activity_added_btn.getMeasuredWidth();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSlidingDrawer
                            .getLayoutParams();
                    params.width = slideDrawerWidth;
                    params.height = slideDrawerHeight;
                    params.setMargins(params.leftMargin, slideDrawerTop, params.topMargin,
                            params.bottomMargin);
                    mSlidingDrawer.setLayoutParams(params);
                    LogTools.d("----------slideDrawerTop:" + slideDrawerTop + ",slideDrawerHeight:"
                            + slideDrawerHeight);

                }
            });
        }
    }

    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int)(dipValue * scale + 0.5f);

    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onScrollStarted() {
        if (searchView != null) {
            // Hides the keyboard opened by the search box so it does not cover the drawer while it
            // moves.
            hideSoftKeyboard(searchView);
        }
        if (handle_status_icon != null) {
            handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open);
        }

    }

    @Override
    public void onScrollEnded() {
        // The closed icon is set only by the delayed check, which runs 50 ms later and reads the
        // drawer's state once it has settled.
        mHandler.sendEmptyMessageDelayed(CLIDING_DRAWER_CLOSE, 50);
    }

    @Override
    public void onDrawerOpened() {
        // Drops any pending close check so it cannot switch the icon of an open drawer.
        mHandler.removeMessages(CLIDING_DRAWER_CLOSE);
        if (handle_status_icon != null) {
            handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open);
        }
    }

    @Override
    public void onDrawerClosed() {
        // Removing first leaves a single pending check, now 100 ms out, even after an earlier
        // scroll-end check was queued.
        mHandler.removeMessages(CLIDING_DRAWER_CLOSE);
        mHandler.sendEmptyMessageDelayed(CLIDING_DRAWER_CLOSE, 100);
    }

    /**
     * Created while the activity is being built, so its messages run on that thread's looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CLIDING_DRAWER_OPEN:
                    handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open);
                    break;

                case CLIDING_DRAWER_CLOSE:
                    // Reads the drawer state when the message is delivered, so the icon switches
                    // only if the drawer is still closed.
                    if (!mSlidingDrawer.isOpened()) {
                        handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_close);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    private void slidingAnimateToggle() {
        if (null != mSlidingDrawer) {
            mSlidingDrawer.animateToggle();
        }
    }

    private void slidingAnimateClose() {
        // Animates only an open drawer; a missing or already closed drawer is left alone.
        if (null != mSlidingDrawer && mSlidingDrawer.isOpened()) {
            mSlidingDrawer.animateClose();
        }
    }

    /**
     * 请求数据
     * 
     * @param tabIndex
     * @param filter
     */
    private void requestData(int tabIndex, String filter) {

        HashMap<String, String> tempParam = new HashMap<String, String>();

        tempParam.put(ACTIVITY_SUB_PROJECT_ID_INTENT_NAME, subProjectID);
        tempParam.put(ACTIVITY_SYSTEMID_INTENT_NAME, systemID);

        // The filter must be non-null; callers pass "" or the submitted query. On the profile tab
        // the filter is never sent.
        if (tabIndex == SEARCH_TAG_INDEX && !filter.equals("")) {
            tempParam.put("queryCondition", filter);

        }
        // The map becomes one JSON string sent as the single "params" value. A search for "abc"
        // sends the sub-project ID, system ID and queryCondition "abc" inside it.
        JSONObject jsonObj = new JSONObject(tempParam);
        HashMap<String, String> search = new HashMap<String, String>();
        search.put("params", jsonObj.toString());

        if (null != controller) {
            // The tab tag travels with the request so the reply can be cached under the tab that
            // asked for it.
            controller.requestData(getRequestUrl(tabIndex), search, getHttpErrorHandler(),
                    requestCallbackHandler, getTabTagByIndex(tabIndex));
        }
    }

    private String getRequestUrl(int tabIndex) {
        String url = MPUtils.getProxy(this);
        url += "/m/Service/RESTServlet?service=times&rest/wbs";
        // Any index other than the profile tab uses the project-ID query.
        if (tabIndex == PROFILE_TAG_INDEX) {
            url += "/queryWBSByPrf";
        } else {
            url += "/queryWBSByPrjId";
        }
        return url;
    }

    private String getTabTagByIndex(int tabIndex) {

        // Unknown indexes map to "", which also becomes the cache key for their replies.
        return tabIndex == PROFILE_TAG_INDEX ? PROFILE_TAG
                : (tabIndex == SEARCH_TAG_INDEX ? SEARCH_TAG : "");
    }

    private Handler requestCallbackHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // A null result is ignored. An empty one shows the no-data toast but is still cached
            // and displayed, which clears the list.
            List<ActivityEntity> result = (List<ActivityEntity>)msg.obj;
            if (result != null) {
                if (result.size() == 0) {
                    Toast.makeText(ActivitiesActivity.this, R.string.mjet_nodata, Toast.LENGTH_SHORT)
                            .show();
                }
                Bundle data = msg.getData();
                // The reply is cached only if the message bundle carries its tab tag.
                if (data != null && data.containsKey("tabTag")) {
                    String curTag = data.getString("tabTag");
                    activityListMap.put(curTag, result);
                }
                showListData(result);
            }
        };

    };

    /**
     * A null list is ignored. Each group with no sub-list gets an empty child list, so childers
     * stays index-aligned with result.
     */
    private void showListData(List<ActivityEntity> result) {
        if (result != null) {
            // A group with a null sub list adds an empty child entry, so childers stays index
            // aligned with result.
            List<List<SubActivityEntity>> childers = new ArrayList<List<SubActivityEntity>>();
            for (int i = 0; i < result.size(); i++) {
                List<SubActivityEntity> child = result.get(i).getSubWbsList();
                if (child == null) {
                    child = new ArrayList<SubActivityEntity>();
                }
                childers.add(child);
            }
            showExpandListData(result, childers);
        }
    }

    private void showExpandListData(List<ActivityEntity> groups, List<List<SubActivityEntity>> childers) {
        if (activity_expand_listview != null) {
            // The adapter is built once and later calls only swap its data. Registering this
            // activity routes checkbox changes to onChildBoxCheckedChange.
            if (null == expandListAdapter) {
                expandListAdapter = new ActivityExpandableListAdapter(this, groups, childers);
                // 有子选项被选择的时候调用事件
                expandListAdapter.setChildItemListener(this);
                activity_expand_listview.setAdapter(expandListAdapter);
                activity_expand_listview.setGroupIndicator(null);
                activity_expand_listview.setDivider(null);
            } else {
                expandListAdapter.notifyUpdateData(groups, childers);
            }
            // After every data change, the first group is expanded and all the others are
            // collapsed.
            resetExpandListStatus();

        }
    }

    private void resetExpandListStatus() {
        if (expandListAdapter != null && activity_expand_listview != null) {
            for (int i = 0; i < expandListAdapter.getGroupCount(); i++) {
                if (i == 0) {
                    activity_expand_listview.expandGroup(i);
                } else {
                    activity_expand_listview.collapseGroup(i);
                }
            }
        }
    }

    private void showAddedListData(List<SubActivityEntity> datas) {
        // The drawer adapter is built once; later calls pass the same list again to refresh it.
        if (addedListAdapter == null) {
            addedListAdapter = new ActivityAddedListAdapter(this, datas);
            addedListAdapter.setItemClickListener(new OnItemClickListener() {

                @Override
                public void onDelete(SubActivityEntity task) {
                    // A delete unchecks the item by task ID, then notifies the expandable adapter
                    // so the matching checkbox redraws.
                    checkedChange(task, false);
                    expandListAdapter.notifyDataSetChanged();
                }

            });
            addedListView.setAdapter(addedListAdapter);
        } else {
            addedListAdapter.updateListData(datas);
        }
    }

    @Override
    public boolean isItemAdded(SubActivityEntity item) {
        for (SubActivityEntity task : mAddedList) {
            if (task.getTaskID().equals(item.getTaskID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isItemSubmitted(SubActivityEntity item) {
        for (SubActivityEntity subTask : mAddedList) {
            if (subTask.getTaskID().equals(item.getTaskID()) && subTask.isSubmitted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChildBoxCheckedChange(SubActivityEntity item, boolean isChecked) {
        checkedChange(item, isChecked);
    }

    private void checkedChange(SubActivityEntity childTask, boolean isChecked) {
        // Checking adds the item only if no entry with its ID exists, so duplicates are never
        // stored. Unchecking removes the first entry with that ID.
        if (isChecked && !isItemAdded(childTask)) {
            mAddedList.add(childTask);
        } else if (!isChecked) {
            Iterator<SubActivityEntity> itor = mAddedList.iterator();
            while (itor.hasNext()) {
                SubActivityEntity task = itor.next();
                if (task.getTaskID().equals(childTask.getTaskID())) {
                    itor.remove();
                    break;
                }
            }
        }
        refreshView();
    }

    /**
     * Keeps only the submitted entries. With 2 submitted and 3 new items, 2 remain, and the
     * buttons disable since the size now equals mSubmittedCount.
     */
    private void clearAddedList() {
        if (mAddedList == null || addedListAdapter == null || expandListAdapter == null) {

            return;
        }
        Iterator<SubActivityEntity> itor = mAddedList.iterator();
        while (itor.hasNext()) {
            SubActivityEntity task = itor.next();
            if (!task.isSubmitted()) {
                itor.remove();
            }
        }
        // Notifies the list so the checkboxes of the removed items redraw as unchecked.
        expandListAdapter.notifyDataSetChanged();
        refreshView();
    }

    @Override
    public void onQueryTextChange(CharSequence newText) {

    }

    @Override
    public void onQueryTextSubmit(CharSequence query) {
        // Queries the current tab; on the profile tab requestData ignores the text.
        requestData(mCurrTabIndex, query.toString());
    }

}

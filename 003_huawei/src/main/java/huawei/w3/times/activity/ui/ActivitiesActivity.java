/*
 * Lets the user pick sub-activities from two tabs, "My Activity" and "All Activities", gather them
 * in a sliding drawer list and return the selection to the calling screen. initGlobalVar reads the
 * intent first: entries already submitted are marked and counted. setupViews then builds the tab
 * bar, the drawer and the buttons. Switching tabs shows the list cached in activityListMap, or
 * asks ActivityController for it; replies come back through requestCallbackHandler, are cached per
 * tab tag and fed into the expandable list. Checkbox changes and drawer deletions edit mAddedList,
 * then refreshView redraws the count, the drawer list and the button states. Confirm returns the
 * list with result code 301.
 */
package huawei.w3.times.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.w3.ui.widget.MPSearchView;

import huawei.w3.times.R;
import huawei.w3.times.activity.adapter.ActivityAddedListAdapter;
import huawei.w3.times.activity.adapter.ActivityExpandableListAdapter;
import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.times.activity.service.ActivityController;
import huawei.w3.times.base.BaseActivity;
import huawei.w3.times.timecard.ui.TimeCardActivity;
import huawei.w3.localapp.times.widget.MultiDirectionSlidingDrawer;
import com.huawei.mjet.widget.tab.MPTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for drawer, click, search and adapter callbacks; isItemAdded
 * and isItemSubmitted answer the adapter from mAddedList.
 */
public class ActivitiesActivity extends BaseActivity implements 
        MultiDirectionSlidingDrawer.OnDrawerCloseListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener,
        MultiDirectionSlidingDrawer.OnDrawerScrollListener, 
        View.OnClickListener, MPSearchView.OnQueryTextListener, ActivityExpandableListAdapter.OnChildItemListener {
    public static final String ACTIVITY_SUBMITTED_LIST_INTENT_NAME = "activitiesList";
    public static final String ACTIVITY_SUB_PROJECT_ID_INTENT_NAME = "subProjectID";
    public static final String ACTIVITY_SYSTEMID_INTENT_NAME = "systemID";
    /**
     * What codes for mHandler; a CLOSE message swaps the handle icon once the drawer has settled.
     */
    private final int CLIDING_DRAWER_OPEN = 0;
    private final int CLIDING_DRAWER_CLOSE = 1;
    
    /**
     * These strings are the tab labels and also the keys of activityListMap and the tabTag carried
     * in request messages.
     */
    private final String PROFILE_TAG = "My Activity";
    private final String SEARCH_TAG = "All Activities";
    /**
     * These must agree with getTabTagByIndex and getRequestUrl, which test the literals 0 and 1.
     */
    private final int PROFILE_TAG_INDEX = 0;
    private final int SEARCH_TAG_INDEX = 1;
    
    private MPSearchView searchView;
    private RelativeLayout parentLayout;
    private MultiDirectionSlidingDrawer mSlidingDrawer;
    private Button activity_added_btn;
    private Button clearBtn;
    private Button confirmBtn;
    private ExpandableListView activity_expand_listview;
    private ListView addedListView;
    private ImageView handle_status_icon;
    
    /**
     * They stay empty when the intent has no extras, and are sent as they are in every request.
     */
    private String subProjectID = "";
    private String systemID = "";

    /**
     * Starts at 0, is set by showTabContent, and picks the tab that a search submit queries.
     */
    private int mCurrTabIndex;
    /**
     * Starts as the intent's submitted entries, with new picks appended after them; entries are
     * matched by task ID, not by identity.
     */
    private ArrayList<SubActivityEntity> mAddedList = new ArrayList<SubActivityEntity>();
    /**
     * Holds the last result per tab tag; only a tab whose cached list is empty or missing is
     * requested again on a switch.
     */
    private HashMap<String, List<ActivityEntity>> activityListMap = new HashMap<String,
            List<ActivityEntity>>();
    private ActivityExpandableListAdapter expandListAdapter;
    private ActivityAddedListAdapter addedListAdapter;
    /**
     * Example: with 2 entries passed in and 1 picked, the size is 3 and the count is 2, so the
     * buttons are enabled.
     */
    private int mSubmittedCount = 0; // 已经提交的记录数，一旦这条记录需要进行提交到时报时，最多只能删除到等于提交的记录数
    private ActivityController controller;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_activity_list_view);
        initGlobalVar();
        setupViews();
    }
    @Override
    protected void onPause() {
        // Any pending WBS request is cancelled when the screen leaves the foreground; a later tab
        // switch with an empty cache asks again.
        if(controller != null) {
            controller.cancelRequestData();
        }
        super.onPause();
    }
    private void initGlobalVar() {
        controller = new ActivityController(this);
        // Without extras, both IDs stay empty and mAddedList stays the empty list it was created
        // as.
        if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
            subProjectID = getIntent().getStringExtra(ACTIVITY_SUB_PROJECT_ID_INTENT_NAME);
            systemID = getIntent().getStringExtra(ACTIVITY_SYSTEMID_INTENT_NAME);

            @SuppressWarnings("unchecked")
            ArrayList<SubActivityEntity> list = (ArrayList<SubActivityEntity>) 
                    getIntent().getSerializableExtra(ACTIVITY_SUBMITTED_LIST_INTENT_NAME);
            // Entries handed in are flagged submitted, so isItemSubmitted reports them and
            // clearAddedList keeps them. The intent's list itself becomes mAddedList, and its size
            // is the floor that enableBtn compares against.
            if (list != null) {
                for (SubActivityEntity entity : list) {
                    entity.setSubmitted(true);
                }
                mAddedList = list;
                mSubmittedCount = list.size();
            }
        }
    }
    
    private void setupViews() {
        searchView = (MPSearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.times_activity_search_hint));

        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        activity_added_btn = (Button) findViewById(R.id.activity_added_btn);
        ImageView drawer_status_icon = (ImageView) findViewById(R.id.content_open_icon);
        activity_expand_listview = (ExpandableListView) findViewById(R.id.activity_expand_listview);
        addedListView = (ListView) findViewById(R.id.added_listview);

        activity_added_btn.setOnClickListener(this);
        drawer_status_icon.setOnClickListener(this);

        clearBtn = (Button) findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        // set tab VIEW
        MPTabView tabView = initTabView();
        // Starts on My Activity, whose tab item initTabItem has already styled as selected.
        tabView.setSelection(0);
        LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
        middleLayout.removeAllViews();
        middleLayout.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        showBarButtonLeft(true);

        initSlidingDrawer();
        // refreshView draws from mAddedList, so initGlobalVar must run before setupViews, as
        // onCreate does.
        refreshView();
    }

    private void enableBtn() { // 还没有提交的记录，提交按钮才可以使用
        if (confirmBtn != null && clearBtn != null) {
            // Both buttons work only while unsubmitted picks exist: 2 submitted plus 1 new gives 3
            // > 2, enabled; clearing back to the 2 submitted gives 2 > 2, false, so both are
            // disabled.
            if (mAddedList.size() > mSubmittedCount) {
                confirmBtn.setEnabled(true);
                clearBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
                clearBtn.setEnabled(false);
            }
        }
    }

    private void refreshView() {
        showAddedBtnText();
        showAddedListData(mAddedList);
        enableBtn();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The open icon inside the drawer only closes it, while the added-count button toggles it
        // either way.
        if (id == R.id.content_open_icon) {
            if (mSlidingDrawer != null && mSlidingDrawer.isOpened()) {
                mSlidingDrawer.animateClose();
            }
        } else if (id == R.id.activity_added_btn) {
            slidingAnimateToggle();
        } else if (id == R.id.clear_btn) {
            clearAddedList();
        }else if (id == R.id.confirm_btn) {
            confirmCommit();
        }
    }
    
    private void confirmCommit() {
        Intent intent = new Intent(ActivitiesActivity.this, TimeCardActivity.class);
        // The whole list goes back under "activityList", submitted entries included, with result
        // code 301.
        intent.putExtra("activityList", mAddedList);
        setResult(301, intent);
        finish();
    }
    
    private MPTabView initTabView() {
        MPTabView tabView = new MPTabView(this);

        MPTabView.TabItem profileTabItem = initTabItem(PROFILE_TAG);
        profileTabItem.setIndex(PROFILE_TAG_INDEX);

        MPTabView.TabItem searchTabItem = initTabItem(SEARCH_TAG);
        searchTabItem.setIndex(SEARCH_TAG_INDEX);

        tabView.addTabItem(profileTabItem);
        tabView.addTabItem(searchTabItem);
        tabView.setIsAverageWidth(true);
        tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {
            @Override
            public void onTabChanged(MPTabView Owner, int lastIndex, int newIndex) {
                // The tab being left is restyled as unselected (blue text on white) and the new
                // one as selected (white on blue), using the left or right drawable by position;
                // then its content is loaded.
                if (lastIndex == PROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) Owner.getTabItem(lastIndex).getContentView();
                    profileTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
                } else if (lastIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) Owner.getTabItem(lastIndex).getContentView();
                    searchTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
                }

                /** 新开始的页面标题背景 */
                if (newIndex == PROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) Owner.getTabItem(newIndex).getContentView();
                    profileTabView.setTextColor(Color.WHITE);
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
                } else if (newIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) Owner.getTabItem(newIndex).getContentView();
                    searchTabView.setTextColor(Color.WHITE);
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
                }

                showTabContent(newIndex);
            }
        });
        return tabView;
    }

    private MPTabView.TabItem initTabItem(String tabTag) {
        TextView textView = new TextView(this);
        textView.setTextSize(16);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (PROFILE_TAG.equals(tabTag)) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
        } else if (SEARCH_TAG.equals(tabTag)) {
            textView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
            textView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
        }
        textView.setText(tabTag);
        textView.setGravity(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(this, 120), DisplayUtils.dip2px(this, 32));
        textView.setLayoutParams(params);

        MPTabView.TabItem tabItem = new MPTabView.TabItem();
        tabItem.setContentView(textView);
        return tabItem;
    }
    
    private void showTabContent(int index) {
        // The drawer is closed first so the newly loaded list isn't hidden behind it.
        slidingAnimateClose();

        mCurrTabIndex = index;
        List<ActivityEntity> list = null;
        // A missing cache entry and a cached empty list both lead to a request below, so a tab
        // that once returned no data asks again each time it is opened.
        if (activityListMap.containsKey(getTabTagByIndex(mCurrTabIndex))) {
            list = activityListMap.get(getTabTagByIndex(mCurrTabIndex));
        } else {
            list = new ArrayList<ActivityEntity>();
        }
        String queryText = "";
        // The profile tab hides the search box and sends no condition; the search tab shows it and
        // reuses the text already typed.
        if (mCurrTabIndex == PROFILE_TAG_INDEX) { // My Profile
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        } else if (mCurrTabIndex == SEARCH_TAG_INDEX) { // Search
            if (searchView != null) {
                searchView.setVisibility(View.VISIBLE);
                queryText = searchView.getQueryText();
            }
        }
        // The cached or empty list is shown at once, so the previous tab's rows are cleared while
        // the request is running.
        showListData(list);
        if (list.size() == 0) {
            requestData(mCurrTabIndex, queryText);
        }
    }
    
    private void showAddedBtnText() {
        // The span covers the first digitalCount characters, so the string resource must begin
        // with the count for the styling to land on it; for example, 12 added gives 2 digits and
        // styles characters 0 to 2.
        String activity_addedString = String.format(getString(R.string.times_activity_btn_added), mAddedList.size());
        SpannableString spanStr = new SpannableString(activity_addedString);

        int digitalCount = String.valueOf(mAddedList.size()).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.times_activity_added_count_text_color));
        spanStr.setSpan(colorSpan, 0, digitalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dip2px(22.5f));
        spanStr.setSpan(sizeSpan, 0, digitalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        activity_added_btn.setText(spanStr);
    }
    
    private void initSlidingDrawer() {
        mSlidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.sliding_drawer);
        handle_status_icon = (ImageView) findViewById(R.id.handle_status_icon);
        if (mSlidingDrawer != null && activity_added_btn != null && activity_expand_listview != null) {
            mSlidingDrawer.setOnDrawerScrollListener(this);
            mSlidingDrawer.setOnDrawerCloseListener(this);
            mSlidingDrawer.setOnDrawerOpenListener(this);

            // The work is posted so that it runs after layout, when the button's position and the
            // list's measured height are known. The drawer takes the button's width and the list's
            // height, and its top is bottom plus top minus 3 dp: a button spanning 20 to 80 px at
            // density 2 gives 80 + 20 - 6 = 94.
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    int slideDrawerTop = activity_added_btn.getBottom() + activity_added_btn.getTop() - dip2px(3f);
                    int slideDrawerHeight = activity_expand_listview.getMeasuredHeight();
                    int slideDrawerWidth = activity_added_btn.getMeasuredWidth();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlidingDrawer.getLayoutParams();
                    params.width = slideDrawerWidth;
                    params.height = slideDrawerHeight;
                    params.setMargins(params.leftMargin, slideDrawerTop, params.topMargin, params.bottomMargin);
                    mSlidingDrawer.setLayoutParams(params);
                    LogTools.d("----------slideDrawerTop:" + slideDrawerTop + ",slideDrawerHeight:" + slideDrawerHeight);
                }
            });
        }
    }
    
    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 22.5 dp at density 1.5 is
        // 33.75, plus 0.5 is 34.25, giving 34.
        return (int) (dipValue * scale + 0.5f);
    }
    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onScrollEnded() {
        // The closed-icon check is delayed so that it runs after the drawer settles;
        // onDrawerOpened removes it if the drawer ends up open.
        mHandler.sendEmptyMessageDelayed(CLIDING_DRAWER_CLOSE, 50);
    }

    @Override
    public void onScrollStarted() {
        // The keyboard is hidden as soon as the drawer starts moving, so it doesn't cover the
        // drawer.
        if (searchView != null) {
            hideSoftKeyboard(searchView);
        }
        if (handle_status_icon != null) {                                
            handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open);
        }
    }

    @Override
    public void onDrawerOpened() { // Open
        mHandler.removeMessages(CLIDING_DRAWER_CLOSE); // CLOSE
        if (handle_status_icon != null) {
            handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open); // Open
        }
    }

    @Override
    public void onDrawerClosed() { // CLOSED
        // Any earlier pending check is dropped, so only one closed-icon update is queued at a
        // time.
        mHandler.removeMessages(CLIDING_DRAWER_CLOSE);
        mHandler.sendEmptyMessageDelayed(CLIDING_DRAWER_CLOSE, 100);
    }
    private void slidingAnimateToggle() {
        if (mSlidingDrawer != null) {
            mSlidingDrawer.animateToggle();
        }
    }

    private void slidingAnimateClose() {
        if (mSlidingDrawer != null && mSlidingDrawer.isOpened()) {
            mSlidingDrawer.animateClose();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CLIDING_DRAWER_CLOSE:
                    // The closed icon is set only if the drawer is still closed when the delayed
                    // message arrives.
                    if (!mSlidingDrawer.isOpened()) {
                        handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_close);
                    }
                    break;
                case CLIDING_DRAWER_OPEN:
                        handle_status_icon.setImageResource(R.drawable.times_sliding_drawer_open);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Builds the JSON {subProjectID, systemID, optional queryCondition} and sends it as the single
     * form field "params". The condition goes in only on the search tab and only when it is
     * non-empty, and queryCondition must not be null since equals is called on it.
     */
    private void requestData(int index, String queryCondition) {
        HashMap<String, String> tempParam = new HashMap<String, String>();
        tempParam.put("subProjectID", subProjectID);
        tempParam.put("systemID", systemID);
        if (index == SEARCH_TAG_INDEX && !queryCondition.equals("")) {
            tempParam.put("queryCondition", queryCondition);
        }
        JSONObject jsonObj = new JSONObject(tempParam);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("params", jsonObj.toString());
        if(controller != null) {
            controller.requestData(getRequestUrl(index), params, requestCallbackHandler, getTabTagByIndex(index));
        }
    }
    
    /**
     * The URL is the proxy plus a fixed service path; index 0 ends in queryWBSByPrf and any other
     * index ends in queryWBSByPrjId.
     */
    private String getRequestUrl(int index) {
        String url = MPUtils.getProxy();
        url += "/m/Service/RESTServlet?service=times";
        url += "&rest/wbs";
        if (index == 0) {
            url += "/queryWBSByPrf";
        } else {
            url += "/queryWBSByPrjId";
        }
        return url;
    }

    private String getTabTagByIndex(int index) {
        // Any index other than 0 or 1 gives "", which matches no tab.
        return index == 0 ? PROFILE_TAG : (index == 1 ? SEARCH_TAG : "");
    }

    private Handler requestCallbackHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            // A null result changes nothing on screen. An empty one shows a toast but is still
            // cached and shown, which empties the list.
            List<ActivityEntity> result = (List<ActivityEntity>) msg.obj;
            if (result != null) {
                if (result.size() == 0) {
                    Toast.makeText(ActivitiesActivity.this, "No Data Found！", Toast.LENGTH_SHORT).show();
                }
                Bundle data = msg.getData();
                if (data != null && data.containsKey("tabTag")) {
                    String tabTag = data.getString("tabTag");
                    // The result is cached under the tab that made the request, taken from the
                    // message rather than from mCurrTabIndex.
                    activityListMap.put(tabTag, result);
                }
                showListData(result);
            }
        }
    };

    /**
     * A null list is ignored, and whatever list is on screen stays. Groups whose sub-list is null
     * get an empty child list, so childs stays index aligned with groups.
     */
    private void showListData(List<ActivityEntity> result) {
        if (result != null) {
            List<ActivityEntity> groups = result;

            List<List<SubActivityEntity>> childs = new ArrayList<List<SubActivityEntity>>();
            for (int i = 0; i < groups.size(); i++) {
                List<SubActivityEntity> child = groups.get(i).getSubWbsList();
                if (child == null) {
                    child = new ArrayList<SubActivityEntity>();
                }
                childs.add(child);
            }
            showExpandListData(groups, childs);
        }
    }

    private void showExpandListData(List<ActivityEntity> groups, List<List<SubActivityEntity>> childs) {
        if (activity_expand_listview != null) {
            // The adapter is created once, with this activity as its child listener and no group
            // indicator or divider; later calls only swap in the new data.
            if (expandListAdapter == null) {
                expandListAdapter = new ActivityExpandableListAdapter(this, groups, childs);
                expandListAdapter.setChildItemListener(this);
                activity_expand_listview.setAdapter(expandListAdapter);
                activity_expand_listview.setGroupIndicator(null);
                activity_expand_listview.setDivider(null);
            } else {
                expandListAdapter.notifyUpdateData(groups, childs);
            }

            // After every data change the first group is expanded and all the others are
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
        // The drawer adapter is also created once. Its delete callback unchecks the entry through
        // checkedChange and then redraws the expandable list, so the matching checkbox clears too.
        if (addedListAdapter == null) {
            addedListAdapter = new ActivityAddedListAdapter(this, datas);
            addedListAdapter.setItemClickListener(new ActivityAddedListAdapter.OnItemClickListener() {
                @Override
                public void onDelete(SubActivityEntity entity) {
                    checkedChange(entity, false);
                    expandListAdapter.notifyDataSetChanged();
                }
            });
    
            addedListView.setAdapter(addedListAdapter);
        }
        else addedListAdapter.updateListData(datas);
    }
    
    @Override
    public boolean isItemAdded(SubActivityEntity entity) {
        // Entries in mAddedList need a non-null task ID, since equals is called on it.
        for (SubActivityEntity task : mAddedList) {
            if (task.getTaskID().equals(entity.getTaskID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isItemSubmitted(SubActivityEntity entity) {
        for (SubActivityEntity subTask : mAddedList) {
            if (subTask.getTaskID().equals(entity.getTaskID()) && subTask.isSubmitted()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onChildBoxCheckedChange(SubActivityEntity entity, boolean isChecked) {
        checkedChange(entity, isChecked);
    }
    
    private void checkedChange(SubActivityEntity childTask, boolean isChecked) {
        // A check adds the entry only if no listed entry has the same task ID, which keeps the
        // list free of duplicates. An uncheck removes the first match, which is then the only one.
        // Either way refreshView updates the count, the drawer and the buttons.
        if (isChecked && !isItemAdded(childTask)) {
            mAddedList.add(childTask);
        } else if (!isChecked) {
            for (Iterator<SubActivityEntity> itor = mAddedList.iterator(); itor.hasNext();) {
                SubActivityEntity task = itor.next();
                if (task.getTaskID().equals(childTask.getTaskID())) {
                    itor.remove();
                    break;
                }
            }
        }
        refreshView();
    }

    private void clearAddedList() {
        // Nothing happens until both adapters exist.
        if (mAddedList != null && addedListAdapter != null && expandListAdapter != null) {
            // Only unsubmitted entries are removed: 3 submitted plus 2 new leaves 3, and enableBtn
            // then disables both buttons.
            for (Iterator<SubActivityEntity> itor = mAddedList.iterator(); itor.hasNext();) {
                SubActivityEntity task = itor.next();
                if (!task.isSubmitted()) {
                    itor.remove();
                }
            }
            expandListAdapter.notifyDataSetChanged();
            refreshView();
        }
    }
    @Override
    public void onQueryTextChange(CharSequence newText) {
    }
    @Override
    public void onQueryTextSubmit(CharSequence query) {
        // A submit queries the current tab. On the profile tab requestData drops the condition,
        // and the reply replaces that tab's cached list.
        requestData(mCurrTabIndex, query.toString());
    }

}

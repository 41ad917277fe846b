/*
 * Lets the user pick a sub-project for a timesheet, either from a list of profile projects or from
 * search results, and hands the chosen item back to the calling screen through setResult before
 * finishing. onCreate reads the launch extras first, then builds a two-page ViewPager and a
 * two-tab MPTabView, wires the listeners, and finally runs an initial search. The pager and the
 * tabs keep each other in step through their change listeners. The selectedProjects map from the
 * intent is shared by both adapters and by both click handlers. Opening the profile tab loads its
 * list from a page cache, or from the network when the cache is empty. Pending request tasks are
 * cancelled in onDestroy.
 */
package huawei.w3.localapp.times.project.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.adpter.MPPagerAdapter;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPCacheDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshController;
import com.huawei.mjet.widget.tab.MPTabView;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.project.adapter.ProfileProjectListAdapter;
import huawei.w3.localapp.times.project.adapter.SubProjectListAdapter;
import huawei.w3.localapp.times.project.http.ProfileProjectTask;
import huawei.w3.localapp.times.project.http.SubProjectSearchTask;
import huawei.w3.localapp.times.project.manage.ProfileProjectPageCache;
import huawei.w3.localapp.times.project.model.ProfileProjectItem;
import huawei.w3.localapp.times.project.model.SubProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 子项目搜索界面.
 */
public class SubProjectSearchActivity extends BaseActivity {

    //---------------------------------------------------------------
    // Constants - 
    //---------------------------------------------------------------
    /**
     * TimeSheet传送Project Id的参数KEY
     */
    public static final String PROJECT_ID_EXTRA = "projectID";
    
    /**
     * Extra key for the system id; it is read in handleIntentData and sent in both the profile and
     * the search request parameters.
     */
    public static final String SYSTEM_ID_EXTRA = "systemID";
    
    /**
     * Extra key for the start of the selected period; it is passed unchanged into every request
     * built here.
     */
    public static final String START_TIME_EXTRA = "startTime";
    
    /**
     * Extra key for the end of the selected period; it is used the same way as START_TIME_EXTRA.
     */
    public static final String END_TIME_EXTRA = "endTime";
    
    /**
     * Result-intent key under which a picked ProfileProjectItem is returned; it is always paired
     * with PROFILE_RESULT_CODE.
     */
    public static final String PROFILE_PROJECT_EXTRA = "profileProject";
    
    /**
     * Result-intent key under which a picked SubProjectItem is returned; it is always paired with
     * SUBPROJECT_RESULT_CODE.
     */
    public static final String SUBPROJECT_EXTRA = "subProject";
    
    /**
     * Result code for a pick from the profile list, so the caller knows to read
     * PROFILE_PROJECT_EXTRA.
     */
    public static final int PROFILE_RESULT_CODE = 102;
    
    /**
     * Result code for a pick from the search list, so the caller knows to read SUBPROJECT_EXTRA.
     */
    public static final int SUBPROJECT_RESULT_CODE = 136;
    
    //---------------------------------------------------------------
    // Fields - 
    //---------------------------------------------------------------
    // 常用Project的Tag
    private final String RROFILE_TAG = "profile";
    
    // 常用Project搜索的Tag
    private final String SEARCH_TAG = "search";
    
    // 常用Project的Tag的Index
    private final int RROFILE_TAG_INDEX = 0;
    
    // 常用Project搜索的Tag的Index
    private final int SEARCH_TAG_INDEX = 1;
    
    // 选择Task的PagerAdapter
    private MPPagerAdapter pagerAdapter;
    
    // 常用Project选择页面的ViewPager
    private ViewPager viewPager;
    
    // 常用Project列表
    private MPPullToRefreshListView<ProfileProjectItem> pullProfileListView;
    
    // 常用Project搜索结果列表
    private MPPullToRefreshListView<SubProjectItem> searchListView;
    
    // 常用Project的Adapter 
    private ProfileProjectListAdapter profileListAdapter;
    
    // Project搜索结果的Adapter
    private SubProjectListAdapter searchListAdapter;
    
    // 常用Project与搜索结果的TabView
    private MPTabView tabView;
    
    // Project的搜索框
    private MPSearchView searchView;
    
    // 上级Project的Id
    private String projectID = "";
    
    // TimeSheet关联的System的Id
    private String systemID = "";
    
    // TimeSheet当前选择时间段的起始时间
    private String startTime = "";
    
    // TimeSheet当前选择时间段的结束时间
    private String endTime = "";
    
    // 已经选择过的Project
    private HashMap<String, Integer> selectedProjects = null;

    // 搜索结果的数据接口类
    private IPullToRefreshDataController<SubProjectItem> projectListDataInterface = null;
    
    // 搜索结果上拉下拉刷新控制器
    private IPullToRefreshController projectListPullController = null;
    
    // 常用Project列表数据接口类
    private MPCacheDataController<ProfileProjectItem> profileListDataController = null;
    
    // 常用Project列表上拉下拉刷新控制器
    private IPullToRefreshController profileListPullController = null;
    
    //---------------------------------------------------------------
    // Override - BaseActivity
    //---------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar must be visible and present before setupViews puts the tab view into
        // its middle layout.
        setNavigationBarVisiable(true);
        // The layout must be set before setupViews, because initViewPager looks up
        // R.id.project_viewpager in it.
        setContentView(R.layout.times_project_select);
        // Must run before setupViews: both adapters receive selectedProjects while the pages are
        // built, and if this ran later they would get null.
        handleIntentData();
        // Creates searchView, both list views and both adapters, all of which the listeners in the
        // next call dereference.
        setupViews();
        // Listeners are attached before the first search, so the search list's refresh and click
        // handlers are in place when results arrive.
        setListeners();
        // 默认搜索所有子项目
        searchSubProject();
    }
    
    //---------------------------------------------------------------
    // Methods - 
    //---------------------------------------------------------------
    /**
     * 处理启动该界面的意图数据
     */
    private void handleIntentData() {
        // The launching intent must carry extras, because the bundle is used without a null check;
        // a missing string key leaves the matching field null rather than "".
        Bundle extra = getIntent().getExtras();

        // 上级Project的ID
        projectID = extra.getString(PROJECT_ID_EXTRA);

        // TimeSheet关联的System的ID
        systemID = extra.getString(SYSTEM_ID_EXTRA);

        // 起始时间
        startTime = extra.getString(START_TIME_EXTRA);
        
        // 结束时间
        endTime = extra.getString(END_TIME_EXTRA);
        
        // 判断是否有已选择的Tasks
        selectedProjects = (HashMap<String, Integer>) extra.getSerializable("selectedProjects");
        // selectedProjects maps a sub-project id to a state number and is read by an unchecked
        // cast under the literal key "selectedProjects". When it is absent, an empty map is used
        // instead, so the click handlers can call get without a null check and every lookup
        // returns null.
        if (selectedProjects == null) {
            selectedProjects = new HashMap<String, Integer>();
        }
    }
    
    /**
     * 初始化页面View
     */
    private void setupViews() {
        // This runs first because it assigns searchView, which the next line dereferences.
        initViewPager();
        searchView.setQueryHint(getString(R.string.times_sub_project_search_hint));
        tabView = initTabView();
        // Whatever the navigation bar's middle layout held is removed, and the tab view alone
        // takes its place.
        LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
        middleLayout.removeAllViews();
        middleLayout.addView(tabView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 默认选择搜索页面
        tabView.setSelection(1);
    }
    
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The pager's page index doubles as the tab index, so positions 0 and 1 must line up with
        // RROFILE_TAG_INDEX and SEARCH_TAG_INDEX.
        viewPager = (ViewPager) findViewById(R.id.project_viewpager);
        ArrayList<View> pageItemViews = initPagerItemViews();
        pagerAdapter = new MPPagerAdapter(pageItemViews);
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager updates the tab. The tab listener in initTabView moves the pager the
        // other way, and each side acts only when the other differs, so one change settles after a
        // single round.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Example: a swipe to page 0 while tab 1 is selected calls setSelection(0).
                // onTabChanged then finds the pager already at 0, skips setCurrentItem, but still
                // calls requestProfileProjects.
                if (position == RROFILE_TAG_INDEX) {
                    if (SEARCH_TAG_INDEX == tabView.getCurrentTabIndex()) {
                        tabView.setSelection(RROFILE_TAG_INDEX);
                    }
                } else if (position == SEARCH_TAG_INDEX) {
                    // This branch mirrors the one above for the search page; no request is made
                    // here, because the search list is only reloaded on submit or refresh.
                    if (RROFILE_TAG_INDEX == tabView.getCurrentTabIndex()) {
                        tabView.setSelection(SEARCH_TAG_INDEX);
                    }
                }
            }
        });
    }
    
    /**
     * 初始化TabView
     * 
     * @return MPTabView
     */
    private MPTabView initTabView() {
        // This local shadows the tabView field; setupViews assigns the returned object to the
        // field. Inside the listener, the callback's own tabView parameter is the one used.
        MPTabView tabView = new MPTabView(this);
        MPTabView.TabItem profileTabItem = initTabItem(RROFILE_TAG);
        // Each tab's index is set to the matching pager position, which both listeners rely on.
        profileTabItem.setIndex(RROFILE_TAG_INDEX);
        MPTabView.TabItem searchTabItem = initTabItem(SEARCH_TAG);
        searchTabItem.setIndex(SEARCH_TAG_INDEX);
        
        // Tabs are added in index order: profile on the left, search on the right, matching the
        // left and right background drawables.
        tabView.addTabItem(profileTabItem);
        tabView.addTabItem(searchTabItem);
        
        tabView.setIsAverageWidth(true);
        // The previous tab is restyled as unselected (blue text on white) and the new one as
        // selected (white text on blue). The left or right drawable is chosen by position so the
        // pair keeps its rounded ends.
        tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {

            @Override
            public void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex) {
                if (lastTabIndex == RROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) tabView.getTabItem(lastTabIndex).getContentView();
                    profileTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
                } else if (lastTabIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) tabView.getTabItem(lastTabIndex).getContentView();
                    searchTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
                }

                if (currentTabIndex == RROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) tabView.getTabItem(currentTabIndex).getContentView();
                    profileTabView.setTextColor(Color.WHITE);
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
                    if (viewPager.getCurrentItem() != RROFILE_TAG_INDEX) {
                        viewPager.setCurrentItem(RROFILE_TAG_INDEX, true);
                    }
                    // This runs on every switch to the profile tab. requestProfileProjects shows
                    // cached page 1 when it exists, so switching back and forth does not repeat
                    // the network request.
                    requestProfileProjects();
                } else if (currentTabIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) tabView.getTabItem(currentTabIndex).getContentView();
                    searchTabView.setTextColor(Color.WHITE);
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
                    // The pager is moved only if it is not already on the search page; otherwise
                    // the two listeners would keep calling each other.
                    if (viewPager.getCurrentItem() != SEARCH_TAG_INDEX) {
                        viewPager.setCurrentItem(SEARCH_TAG_INDEX, true);
                    }
                }
            }
        });
        return tabView;
    }
    
    /**
     * 初始化TabItem
     * 
     * @param tabTag Tab标识
     * @return TabItem
     */
    private MPTabView.TabItem initTabItem(String tabTag) {
        // The starting look of each tab depends on its tag. The profile tab begins unselected and
        // the search tab selected, which matches setupViews selecting index 1 by default. Any
        // other tag gets no text or color.
        TextView textView = new TextView(SubProjectSearchActivity.this);
        textView.setTextSize(16);
        if (RROFILE_TAG.equals(tabTag)) {
            textView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
            textView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
            textView.setText(getString(R.string.times_profile_project));
        } else if (SEARCH_TAG.equals(tabTag)) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
            textView.setText(getString(R.string.times_all_project));
        }
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();

        // Each tab is a fixed 120 by 32 dp, converted to pixels for the screen density by
        // DisplayUtils.dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 120),
            DisplayUtils.dip2px(this, 32));
        textView.setLayoutParams(params);
        MPTabView.TabItem tabItem = new MPTabView.TabItem();
        tabItem.setContentView(textView);
        return tabItem;
    }
    
    /**
     * 初始化ViewPager中的子页面
     * 
     * @return List<View> 页面集合
     */
    private ArrayList<View> initPagerItemViews() {
        // 常用Project选择页面
        ArrayList<View> pagerItemViews = new ArrayList<View>();
        // The profile page is a list view built in code, while the search page is inflated from a
        // layout that holds both the list and the search box.
        pullProfileListView = new MPPullToRefreshListView<ProfileProjectItem>(SubProjectSearchActivity.this);
        // 去除ListView滚动时的黑色背景
        pullProfileListView.setCacheColorHint(0);
        ViewGroup.LayoutParams profileLVParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        pullProfileListView.setLayoutParams(profileLVParams);

        // The adapter starts with an empty list and is filled later, either from the page cache or
        // from a request task; HTTP errors go to the activity's handler.
        profileListAdapter = new ProfileProjectListAdapter(SubProjectSearchActivity.this,
            new ArrayList<ProfileProjectItem>(), getHttpErrorHandler());
        // The same map instance is given to both adapters and is read by both click handlers, so
        // all of them see the same states.
        profileListAdapter.setSelectedProjects(selectedProjects);
        pullProfileListView.setAdapter(profileListAdapter);
        // 取消上拉操作
        pullProfileListView.setPullToRefreshEnabled(false);
        // 设置Divider
        pullProfileListView.getRefreshableView().setDivider(
            getResources().getDrawable(R.drawable.times_project_list_divider));
        // The pull controller supplies getShowNumPerPage, which sets the page-size parameter in
        // every profile request.
        profileListPullController = new MPPullToRefreshController(SubProjectSearchActivity.this, pullProfileListView);
        pullProfileListView.setPullToRefreshController(profileListPullController);
        // This data controller owns the page cache that requestProfileProjects checks before it
        // goes to the network.
        profileListDataController = new MPCacheDataController<ProfileProjectItem>(
            SubProjectSearchActivity.this, pullProfileListView);
        pullProfileListView.setPullToRefreshDataController(profileListDataController);

        // Project搜索页面
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with no parent, so the layout params it needs in the pager are set
        // explicitly below.
        View projectSearchView = inflater.inflate(R.layout.times_sub_project_search_page, null);
        searchListView = (MPPullToRefreshListView<SubProjectItem>) projectSearchView
            .findViewById(R.id.sub_project_search_list);
        ViewGroup.LayoutParams projectSearchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        projectSearchView.setLayoutParams(projectSearchParams);

        searchListAdapter = new SubProjectListAdapter(SubProjectSearchActivity.this,
            new ArrayList<SubProjectItem>(), getHttpErrorHandler());
        // The search adapter shares selectedProjects with the profile adapter.
        searchListAdapter.setSelectedProjects(selectedProjects);
        searchListView.setAdapter(searchListAdapter);
        searchListView.setCacheColorHint(0);
        // 取消上拉操作
        searchListView.setPullToRefreshEnabled(false);
        // The profile adapter gets the same flag in setListeners rather than here; both are set
        // before either adapter runs a request.
        searchListAdapter.setBindRequestTask(true);
        // 设置Divider
        searchListView.getRefreshableView().setDivider(
            getResources().getDrawable(R.drawable.times_project_list_divider));

        // The page size for search requests comes from this controller, both for the first page in
        // searchSubProject and for later pages in the refresh listener.
        projectListPullController = new MPPullToRefreshController(SubProjectSearchActivity.this, searchListView);
        searchListView.setPullToRefreshController(projectListPullController);

        projectListDataInterface = new MPCacheDataController<SubProjectItem>(SubProjectSearchActivity.this,
            searchListView);
        searchListView.setPullToRefreshDataController(projectListDataInterface);

        // searchView comes from the inflated search page, so it exists only after this method
        // runs; setupViews dereferences it right after initViewPager returns.
        searchView = (MPSearchView) projectSearchView.findViewById(R.id.sub_project_search);

        // The order in which pages are added fixes the pager positions: the profile list at 0 and
        // the search page at 1.
        pagerItemViews.add(pullProfileListView);
        pagerItemViews.add(projectSearchView);
        return pagerItemViews;
    }
    
    /**
     * 页面监听器.
     */
    private void setListeners() {
        profileListAdapter.setBindRequestTask(true);
        // Both pull directions build the same profile parameters, and only the page number
        // differs. Numbers are sent as strings, so page 2 with a page size of 20 gives "2" and
        // "20". The adapter then uses these parameters for its next request.
        pullProfileListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

            @Override
            public void onPullDownToRefresh(int page) {
                // 创建地址请求参数
                HashMap<String, String> params = ProfileProjectTask.createParams(SubProjectSearchActivity.this,
                    systemID, "" + page, "" + profileListPullController.getShowNumPerPage(), startTime, endTime);
                profileListAdapter.setRequestParams(params);
                // The page number is stored in a static field of ProfileProjectPageCache, so it is
                // shared beyond this activity instance.
                ProfileProjectPageCache.currentPage = page;
            }

            @Override
            public void onPullUpToRefresh(int page) {
                // 创建地址请求参数
                HashMap<String, String> params = ProfileProjectTask.createParams(SubProjectSearchActivity.this,
                    systemID, "" + page, "" + profileListPullController.getShowNumPerPage(), startTime, endTime);
                profileListAdapter.setRequestParams(params);
                ProfileProjectPageCache.currentPage = page;
            }
        });

        pullProfileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked item is looked up in selectedProjects by its subProjectID. A null
                // state means it was never selected, and it is returned directly by the code after
                // the switch.
                ProfileProjectItem profileProjectItem = (ProfileProjectItem) profileListAdapter.getItem(position);
                Integer selectedState = selectedProjects.get(profileProjectItem.subProjectID);
                if (selectedState != null) {
                    // The Integer is unboxed here; this is done only after the null check above.
                    switch (selectedState) {
                        // State 0 shows the draft message but still returns the item and closes
                        // the screen.
                        case 0:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_saveas_draft,
                                Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
                            setResult(PROFILE_RESULT_CODE, intent);
                            finish();
                            return;
                        // States 1 and 2 only show a message and return early. No result is set
                        // and the screen stays open, so these items cannot be picked.
                        case 1:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_submit,
                                Toast.LENGTH_SHORT).show();
                            return;
                        case 2:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_approve,
                                Toast.LENGTH_SHORT).show();
                            return;
                        // State 3 behaves like state 0: it shows its message, then returns the
                        // item and finishes.
                        case 3:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_reject,
                                Toast.LENGTH_SHORT).show();

                            Intent rejecttedIntent = new Intent();
                            rejecttedIntent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
                            setResult(PROFILE_RESULT_CODE, rejecttedIntent);
                            finish();
                            return;
                        // Any other state number falls through to the plain return below, with no
                        // message.
                        default:
                            break;
                    }
                }

                // Reached for unselected items and for unknown states: the item goes back under
                // PROFILE_RESULT_CODE.
                Intent intent = new Intent();
                intent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
                setResult(PROFILE_RESULT_CODE, intent);
                finish();
            }
        });

        // Paging reads searchView's current text each time. If the box was edited but not
        // submitted, later pages are requested with the new text, while page 1 still holds results
        // for the old one.
        searchListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

            @Override
            public void onPullUpToRefresh(int page) {
                // 创建地址请求参数
                HashMap<String, String> params = SubProjectSearchTask.createParams(SubProjectSearchActivity.this,
                    searchView.getQueryText(), projectID, systemID, "" + page,
                    "" + projectListPullController.getShowNumPerPage(), startTime, endTime);
                searchListAdapter.setRequestParams(params);
            }

            @Override
            public void onPullDownToRefresh(int page) {
                // 创建地址请求参数
                HashMap<String, String> params = SubProjectSearchTask.createParams(SubProjectSearchActivity.this,
                    searchView.getQueryText(), projectID, systemID, "" + page,
                    "" + projectListPullController.getShowNumPerPage(), startTime, endTime);
                searchListAdapter.setRequestParams(params);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This handler applies the same state rules as the profile list: 0 and 3 return
                // the item after a message, 1 and 2 block the pick. It differs only in returning
                // under SUBPROJECT_EXTRA with SUBPROJECT_RESULT_CODE.
                SubProjectItem subProjectItem = (SubProjectItem) searchListAdapter.getItem(position);
                Integer selectedState = selectedProjects.get(subProjectItem.subProjectID);
                if (selectedState != null) {
                    switch (selectedState) {
                        case 0:
                            Toast.makeText(SubProjectSearchActivity.this,
                                R.string.times_project_has_saveas_draft, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
                            setResult(SUBPROJECT_RESULT_CODE, intent);
                            finish();
                            return;
                        case 1:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_submit,
                                Toast.LENGTH_SHORT).show();
                            return;
                        case 2:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_approve,
                                Toast.LENGTH_SHORT).show();
                            return;
                        case 3:
                            Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_reject,
                                Toast.LENGTH_SHORT).show();

                            Intent rejecttedIntent = new Intent();
                            rejecttedIntent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
                            setResult(SUBPROJECT_RESULT_CODE, rejecttedIntent);
                            finish();
                            return;
                        default:
                            break;
                    }
                }

                // Items with no recorded state, or with a state outside 0 to 3, are returned with
                // no message.
                Intent intent = new Intent();
                intent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
                setResult(SUBPROJECT_RESULT_CODE, intent);
                finish();
            }
        });

        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(CharSequence query) {
                // A null query or one that is only whitespace is rejected with a message and sends
                // no request. For example, "  " trims to "". The initial search in onCreate does
                // not pass through this check.
                if ((query == null) || (("").equals(query.toString().trim()))) {
                    Toast.makeText(SubProjectSearchActivity.this, R.string.times_search_not_blank,
                        Toast.LENGTH_SHORT).show();
                } else {
                    searchSubProject();
                }
            }

            // Typing alone does nothing; a search runs only when the query is submitted.
            @Override
            public void onQueryTextChange(CharSequence newText) {}
        });
    }
    
    /**
     * 搜索所有子项目
     */
    private void searchSubProject() {
        // Everything below is skipped when there is no connection, so the list keeps its previous
        // results and nothing is cleared.
        boolean isConnected = NetworkUtils.getAlertOfNetWork(SubProjectSearchActivity.this);
        if (isConnected) {
            // 关闭输入法
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the search box's window token, so the results are not
            // covered.
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

            // 搜索前先清空原有数据
            searchListAdapter.updateListData(new ArrayList<SubProjectItem>());

            // 搜索前先取消上拉动作
            searchListView.setPullToRefreshEnabled(false);
            // A new search always asks for page "1", so submitting a query restarts paging. The
            // list was cleared just before, so old rows do not mix with new ones.
            HashMap<String, String> params = SubProjectSearchTask.createParams(SubProjectSearchActivity.this,
                searchView.getQueryText(), projectID, systemID, "1", "" + projectListPullController.getShowNumPerPage(),
                startTime, endTime);
            // The request goes through the adapter, which keeps the task so that onDestroy can
            // cancel it.
            searchListAdapter.excuteRequestTask(params, 2);
        }
    }
    
    /**
     * 请求获取常用的Project
     */
    private void requestProfileProjects() {
        // Pull-up loading of more pages is turned on only when the cache already holds pages and
        // the total page count is above 1. For example, 3 total pages enable it, while a single
        // page leaves it off as set when the page was built.
        int cacheTotalPage = profileListDataController.getPageCache().getCurrentCacheTotalPage();
        // 上拉加载下页
        if (cacheTotalPage > 0) {
            // 根据总页数判断是否加载下页数据
            if (profileListDataController.getPageCache().getTotalPage() > 1) {
                pullProfileListView.setPullToRefreshEnabled(true);
            }
        }
        // Page 1 is taken from the cache. If it is non-empty, it is shown without any network
        // call.
        List<ProfileProjectItem> curPageItems = profileListDataController.getPageCache().getPageCache(1);
        // 若缓存中存在当前页，则直接显示
        if (curPageItems != null && !curPageItems.isEmpty()) {
            profileListAdapter.updateListData(curPageItems);
        } else {
            // With no cached page 1 and no connection, nothing is requested and the list stays as
            // it is.
            boolean isConnected = NetworkUtils.getAlertOfNetWork(SubProjectSearchActivity.this);
            // 不存在当前页缓存，且网络已连接
            if (isConnected) {
                // A fresh load always starts at page "1" with the controller's page size, matching
                // the cache lookup above.
                HashMap<String, String> params = ProfileProjectTask.createParams(SubProjectSearchActivity.this,
                    systemID, "1", "" + profileListPullController.getShowNumPerPage(), startTime, endTime);
                profileListAdapter.excuteRequestTask(params, 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending request task of either adapter is cancelled, so results do not arrive for a
        // screen that has been destroyed.
        Commons.cancelAsyncTask(profileListAdapter.getRequestTask());
        Commons.cancelAsyncTask(searchListAdapter.getRequestTask());
    }
}
